/*
 * Holds a BaseAdapter that subclasses create; notifyDataSetChanged forwards to it and does nothing
 * while none is set.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.widget.BaseAdapter;

public abstract class AbsSearchResultAdapterHolder implements ISearchResultAdapter {
    protected BaseAdapter mAdapter;

    @Override
    public BaseAdapter getAdatper() {
        return mAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
