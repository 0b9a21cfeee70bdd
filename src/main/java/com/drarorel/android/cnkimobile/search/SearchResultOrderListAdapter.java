/*
 * Lists OrderCell rows for an order popup. Each row shows the cell name, and the selection flag
 * picks the text color while, together with ismOrder, it picks the arrow image. A null list reads
 * as empty, with count 0 and getItem null. Rows are reused through a ViewHolder kept in the view's
 * tag, and the divider is hidden on the last row only.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

public class SearchResultOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderCell> mData;

    public SearchResultOrderListAdapter(Context context, List<OrderCell> data) {
        mContext = context;
        mData = data;
    }

    public List<OrderCell> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView inflates a row and caches its three child views in the tag; a
        // recycled row reuses them, so every convertView must come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow_cell, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = convertView.findViewById(R.id.order_type);
            mViewHolder.mTextView = convertView.findViewById(R.id.order_name);
            mViewHolder.dividerLine = convertView.findViewById(R.id.divider_line_item_order_ppw);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTextView.setText(mData.get(position).getmName());
        // Selected rows get the highlight color with sort_topblue or sort_botblue by ismOrder,
        // others the plain color with order_up or order_down; each branch sets color, visibility
        // and image so a recycled row keeps nothing from its earlier position.
        if (mData.get(position).ismSelected()) {
            mViewHolder.mTextView.setTextColor(Color.parseColor("#FF1C7FEE"));
            mViewHolder.mImageView.setVisibility(View.VISIBLE);
            if (mData.get(position).ismOrder()) {
                mViewHolder.mImageView.setImageResource(R.mipmap.sort_topblue);
            } else {
                mViewHolder.mImageView.setImageResource(R.mipmap.sort_botblue);
            }
        } else {
            mViewHolder.mTextView.setTextColor(Color.parseColor("#FF1C2022"));
            mViewHolder.mImageView.setVisibility(View.VISIBLE);
            if (mData.get(position).ismOrder()) {
                mViewHolder.mImageView.setImageResource(R.mipmap.order_up);
            } else {
                mViewHolder.mImageView.setImageResource(R.mipmap.order_down);
            }
        }
        // The divider is set in both cases so that a recycled row which was last before does not
        // keep it hidden.
        if (position == mData.size() - 1) {
            mViewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            mViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        View dividerLine;
    }
}
