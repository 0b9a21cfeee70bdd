/*
 * Base for the library screen's RecyclerView list adapters, which hold their rows as a Vector of
 * CnkiTreeMap records. It also keeps click listeners, an edit flag and a search key that
 * subclasses read when binding rows. The setters only store references and never notify the view,
 * so callers must refresh after changing the data or the mode. close and onDone do nothing here
 * and are left for subclasses to override.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.drarorel.android.cnkimobile.library.re.ISwipeMenuClickListener;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.IBookListClickListener;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.Vector;

public abstract class LibraryListModeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerSwipeAdapter<VH> {

    protected IBookListClickListener mListener;

    protected ISwipeMenuClickListener mSwipeListener;

    protected Vector<CnkiTreeMap<String, Object>> mData;

    protected String TAG = getClass().getSimpleName();

    protected boolean mEdit = false;

    protected String mSearchKey;

    protected Context mContext;

    public void setData(Vector<CnkiTreeMap<String, Object>> currentData) {
        mData = currentData;
    }

    public Vector<CnkiTreeMap<String, Object>> getData() {
        return mData;
    }

    public void setClickListener(IBookListClickListener clickListener) {
        mListener = clickListener;
    }

    public void setSwipeClickListener(ISwipeMenuClickListener swipeClickListener) {
        mSwipeListener = swipeClickListener;
    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        return null == mData ? 0 : mData.size();
    }

    public void setEditable(boolean edit) {
        mEdit = edit;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void close() {
    }

    public void onDone() {

    }
}
