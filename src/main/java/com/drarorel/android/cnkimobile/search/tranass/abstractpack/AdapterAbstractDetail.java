/*
 * Backs the abstract-detail ListView with a list of AbstractDetailCell items, one row per item.
 * The activity fills the list through getData and then calls notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view's tag. Each row shows the Chinese and English
 * text as HTML and hides whichever part is empty.
 */
package com.drarorel.android.cnkimobile.search.tranass.abstractpack;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter for listview in abstract detail
 **/
public class AdapterAbstractDetail extends BaseAdapter {

    private Context mContext;
    private List<AbstractDetailCell> mData;

    public AdapterAbstractDetail(Context context) {
        mContext = context;
    }

    /**
     * Creates the list on first call and returns the same instance, which callers change directly.
     */
    public List<AbstractDetailCell> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public int getCount() {
        // Reports 0 before getData has created the list, so getView is only asked for rows that
        // exist.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row view is inflated only when the ListView has none to recycle. The holder
            // caches its child views so they are not looked up again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_abstract_detail_cell, parent, false);
            holder = new ViewHolder();
            holder.mEn = (TextView) convertView.findViewById(R.id.layout_abstract_detail_en);
            holder.mCn = (TextView) convertView.findViewById(R.id.layout_abstract_detail_cn);
            holder.mDivider = convertView.findViewById(R.id.layout_abstract_detail_split);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both checks set the divider, and the English check runs last, so its outcome decides.
        // With Chinese text and no English, the divider ends up hidden.
        if (TextUtils.isEmpty(mData.get(position).CnAbstact)) {
            holder.mCn.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mCn.setText(Html.fromHtml(mData.get(position).CnAbstact));
            holder.mCn.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mData.get(position).EnAbstract)) {
            holder.mEn.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mEn.setText(Html.fromHtml(mData.get(position).EnAbstract));
            holder.mEn.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mCn;
        TextView mEn;
        View mDivider;
    }
}
