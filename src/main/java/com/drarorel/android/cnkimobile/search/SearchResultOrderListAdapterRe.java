/*
 * Lists SearchUISortCell rows for the sort popup of SearchResultOrderHandle, whose click listener
 * casts getItem results back to cells. Each row shows the cell text. Selected rows use a fixed
 * highlight color, others the application's text_normal_light color. isReverse chooses
 * sort_botblue over sort_topblue for the selected row and order_down over order_up for the rest. A
 * null list reads as empty.
 */
package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.List;

public class SearchResultOrderListAdapterRe extends BaseAdapter {
    private Context mContext;
    private List<SearchUISortCell> mData;

    public SearchResultOrderListAdapterRe(Context context, List<SearchUISortCell> data) {
        mContext = context;
        mData = data;
    }

    public List<SearchUISortCell> getmData() {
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
        // Row views are cached in a ViewHolder stored in the tag and reused when a recycled
        // convertView comes back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_popupwindow_cell_re, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.order_type);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.order_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTextView.setText(mData.get(position).getText());

        // Both branches set visibility, color and image, so a recycled row keeps nothing from its
        // earlier position.
        if (mData.get(position).isSelected()) {
            mViewHolder.mImageView.setVisibility(View.VISIBLE);
            mViewHolder.mTextView.setTextColor(-12806663);

            if (mData.get(position).isReverse()) {
                mViewHolder.mImageView.setImageResource(R.mipmap.sort_botblue);
            } else {
                mViewHolder.mImageView.setImageResource(R.mipmap.sort_topblue);
            }
        } else {
            mViewHolder.mImageView.setVisibility(View.VISIBLE);
            mViewHolder.mTextView.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.text_normal_light));

            if (mData.get(position).isReverse()) {
                mViewHolder.mImageView.setImageResource(R.mipmap.order_down);
            } else {
                mViewHolder.mImageView.setImageResource(R.mipmap.order_up);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }
}
