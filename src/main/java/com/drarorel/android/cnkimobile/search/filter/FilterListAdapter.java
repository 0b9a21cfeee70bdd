/*
 * Adapter for the list of search conditions, one row per FilterListCell showing the field's text
 * and its chosen condition. The data list is given once in the constructor and held by reference.
 */
package com.drarorel.android.cnkimobile.search.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * 检索条件列表
 *
 *
 */
public class FilterListAdapter extends BaseAdapter {

    private Context mContext;
    private List<FilterListCell> mData;

    public FilterListAdapter(Context context, List<FilterListCell> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public FilterListCell getItem(int position) {
        // Returns null when there is no data; getCount is then zero.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated once per recycled view; the ViewHolder in the tag keeps both text views.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.right_menu_re_list_cell, parent, false);
            holder = new ViewHolder();
            holder.mFilterType = (TextView) convertView.findViewById(R.id.filter_type);
            holder.mFilterCondition = (TextView) convertView.findViewById(R.id.filter_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mFilterType.setText(getItem(position).getUIDataCell().getText());
        // A null or empty condition shows the "all" string resource, so an unset filter reads as
        // no restriction.
        if (TextUtils.isEmpty(getItem(position).getCondition())) {
            holder.mFilterCondition.setText(R.string.text_all);
        } else {
            holder.mFilterCondition.setText(getItem(position).getCondition());
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * 检索字段。
         */
        public TextView mFilterType;
        /**
         * 检索条件
         */
        public TextView mFilterCondition;
    }
}
