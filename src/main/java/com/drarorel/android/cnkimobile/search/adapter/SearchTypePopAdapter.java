/*
 * Backs a list view with SearchUIDataCell items, each drawn as one text row showing the item's
 * text and selected state. Rows are inflated only when no view is recycled, and a ViewHolder kept
 * as the tag avoids repeated lookups. setData replaces the list without notifying observers, so
 * the caller must refresh the list. A null list gives zero rows and null items.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchUIDataCell;

import java.util.List;

public class SearchTypePopAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchUIDataCell> mData;

    public SearchTypePopAdapter(Context context, List<SearchUIDataCell>  data){
        super();
        mContext = context;
        mData = data;
    }
    public void setData(List<SearchUIDataCell>  data) {
        mData = data;
    }

    @Override
    public int getCount() {
        if (null == mData) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public SearchUIDataCell getItem(int position) {
        if (null == mData) {
            return null;
        } else {
            // Positions outside the list make List.get throw; the list view only asks for
            // positions below getCount.
            return mData.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the data list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // 判断可重用参数 convertView 是否已经有值，没值就加载一个
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.layout_textview, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.layout_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 将 SearchUIDataCell 数据与 item 里的组件关联起来
        holder.mTextView.setText(getItem(position).getText());
        // Setting the selected state lets state-based styling on the row show which item is
        // chosen.
        holder.mTextView.setSelected(getItem(position).isSelected());

        return convertView;
    }

    /**
     * Caches the row's TextView so a recycled view skips findViewById.
     */
    private class ViewHolder {

        TextView mTextView;
    }
}
