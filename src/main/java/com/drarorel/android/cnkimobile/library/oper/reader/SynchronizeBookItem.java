/*
 * Pairs a book map item with a flag telling whether it is synchronized; both fields are public and
 * stored as given.
 */
package com.drarorel.android.cnkimobile.library.oper.reader;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public class SynchronizeBookItem
{
    public CnkiTreeMap<String, Object> item;
    public boolean mSyn;

    public SynchronizeBookItem(CnkiTreeMap<String, Object> item, boolean isSyn)
    {
        this.item = item;
        mSyn = isSyn;
    }
}
