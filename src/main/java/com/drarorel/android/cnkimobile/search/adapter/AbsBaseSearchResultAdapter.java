/*
 * Base list adapter for search results that serves rows from a raw List and leaves building and
 * filling each row to subclasses. getView inflates a row through generateView only when the list
 * gives no recycled view, then always calls fillValues, so a subclass must set every child view
 * each time. Two helpers set a TextView's text and show it, or hide it when the text is empty.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.List;

public abstract class AbsBaseSearchResultAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Raw list set through setDataList; null counts as empty, so getCount returns 0 and getItem
     * returns null.
     */
    protected List mDataList = null;
    protected Resources mResource = null;

    public AbsBaseSearchResultAdapter(Context context) {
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
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        }
        fillValues(position, convertView);
        return convertView;
    }

    /**
     * Must inflate a row and attach whatever fillValues reads back later, such as a tag holder.
     */
    protected abstract View generateView(int position, ViewGroup parent);

    protected abstract void fillValues(int position, View convertView);

    protected void setHtmlTextView(TextView view, String str) {
        String htmlStyleText = CommonUtils.String2HtmlStyle(str);
        // Hides the view with GONE when the converted text is empty, so a row with no value takes
        // no space.
        if (TextUtils.isEmpty(htmlStyleText)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(Html.fromHtml(htmlStyleText));
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setTextView(TextView view, String str) {
        if (TextUtils.isEmpty(str)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(str);
            view.setVisibility(View.VISIBLE);
        }
    }
}
