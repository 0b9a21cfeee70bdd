/*
 * Carries the same row state as the RecyclerView base, but for list adapters built on
 * BaseSwipeAdapter. Rows are CnkiTreeMap records in a shared Vector, alongside listeners, an edit
 * flag and a search key that subclasses read. The setters store references only and trigger no
 * refresh. close and onDone are empty hooks to override.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;

import com.drarorel.android.cnkimobile.library.re.ISwipeMenuClickListener;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.IBookListClickListener;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Vector;

public abstract class LibraryListParentAdapter extends BaseSwipeAdapter {

    protected IBookListClickListener mListener;

    protected ISwipeMenuClickListener mSwipeListener;

    protected Vector<CnkiTreeMap<String, Object>> mData;

    protected String TAG = getClass().getSimpleName();

    protected boolean mEdit = false;

    protected String mSearchKey;

    protected Context mContext;

    public LibraryListParentAdapter(Context context) {
        mContext = context;
    }


    public void setData(Vector<CnkiTreeMap<String, Object>> data) {
        mData = data;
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
    public int getCount() {
        // Null data reports zero rows, so the list does not ask for any item.
        return null == mData ? 0 : mData.size();
    }

    @Override
    public CnkiTreeMap<String, Object> getItem(int position) {
        // Null data yields null; a position outside a non-null Vector throws from Vector.get.
        return null == mData ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position rather than the record
        // when the data changes.
        return position;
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
