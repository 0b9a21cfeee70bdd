/*
 * Swipe-capable counterpart of AbsBaseSearchResultAdapter: it serves rows from a raw List,
 * treating null as empty, and keeps one listener that receives download and collection actions
 * from a row's swipe menu by position. It declares View.OnClickListener without defining onClick,
 * so a concrete subclass must provide it.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

public abstract class BaseSearchResultAdapter extends BaseSwipeAdapter implements View.OnClickListener {

    protected List mDataList = null;

    protected Context mContext;
    protected OnSwipeMenuClickListener mSwipeListener;
    protected Resources mResource = null;

    public BaseSearchResultAdapter(Context context) {
        mContext = context;
        mResource = CnkiApplication.getInstance().getResources();
    }

    public void setDataList(List list) {
        mDataList = list;
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected String getTypeNameByType(String type) {
        if (TextUtils.isEmpty(type)) {
        }
        return null;
    }

    public void setOnSwipeMenuListener(OnSwipeMenuClickListener l) {
        mSwipeListener = l;
    }

    /**
     * Receives the position of the row whose swipe menu item was chosen; each
     * setOnSwipeMenuListener call replaces the held listener.
     */
    public interface OnSwipeMenuClickListener {
        void download(int position);

        void collection(int position);
    }
}
