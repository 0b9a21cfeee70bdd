/*
 * Mutable holder for one book's data item plus flags for CAJ and EPUB download completion, which
 * formats to show and a dividual flag; every flag starts false.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public class ReadOption {
    public CnkiTreeMap<String,Object> mDataItem;
    public boolean mCajDownloadComplete=false;
    public boolean mEpubDownloadComplete=false;
    public boolean mShowCaj=false;
    public boolean mShowEpub=false;
    public boolean mShowHtml=false;
    public boolean mDividual=false;
}
