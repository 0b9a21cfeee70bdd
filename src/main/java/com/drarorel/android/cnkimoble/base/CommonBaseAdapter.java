/*
 * Generic BaseAdapter over a List that maps each position straight to a list index and to an id,
 * and leaves view creation to getItemView in subclasses. Small helpers handle empty strings and
 * resource lookups.
 */
package com.drarorel.android.cnkimoble.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * 公用的Adapter
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    //数据源
    protected List<T> mDataList;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public CommonBaseAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * A null list makes this throw as well.
     */
    @Override
    public int getCount() {
        //不做越界判断,直接抛出异常
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        //不做越界判断,直接抛出异常
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Subclasses supply rows through getItemView; convertView is either null or a recycled row
        // to reuse.
        return getItemView(i, view, viewGroup);
    }

    /**
     * 用来忽略空字符
     *
     * @param str str
     * @return 返回str或""字符
     */
    protected String ignoreEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * 用来忽略空字符
     *
     * @param str str
     * @return 返回str或def字符
     */
    protected String ignoreEmpty(String str, String def) {
        // Example: ignoreEmpty(null, "-") and ignoreEmpty("", "-") both give "-", while
        // ignoreEmpty("abc", "-") gives "abc".
        if (TextUtils.isEmpty(str)) {
            return def;
        }
        return str;
    }


    @Deprecated
    protected String getStringYear() {
        return mContext.getResources().getString(R.string.year);
    }

    @Deprecated
    protected String getStringIssue() {
        return mContext.getResources().getString(R.string.qi);
    }

    /**
     * 获取本界面的string
     *
     * @param res res
     * @return string str
     */
    protected String getMyString(int res) {
        return mContext.getResources().getString(res);
    }

    /**
     * 获得Item的View
     *
     * @param position    位置
     * @param convertView 可复用的View
     * @param parent      父容器
     * @return View
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
