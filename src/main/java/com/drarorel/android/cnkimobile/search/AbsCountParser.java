/*
 * Base for IParser implementations that record a count in mCount for getCount.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.search.filter.IParser;

public abstract class AbsCountParser<T> implements IParser<T> {

    public int getCount() {
	return mCount;
    }
    protected int mCount = 0;
}
