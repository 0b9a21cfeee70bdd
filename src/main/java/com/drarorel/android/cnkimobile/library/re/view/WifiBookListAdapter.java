/*
 * Binds Wi-Fi transfer cells to list rows. Each row shows the cell's title plus a status text
 * whose wording and colour depend on the status code. Rows are reused through a ViewHolder kept in
 * the view tag. The data list is stored by reference, and setData does not trigger a redraw on its
 * own.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

public class WifiBookListAdapter extends BaseAdapter {
    /**
     * Null until setData runs; getCount then reports 0 and getItem returns null.
     */
    private List<AbsWifiBookListCell> mData;

    private Context mContext;

    public WifiBookListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list rather than a copy and does not call notifyDataSetChanged.
     */
    public void setData(List<AbsWifiBookListCell> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return null != mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get.
        return null != mData ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but attach=false keeps the parent's layout params without
            // adding the row twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wifi_transfer_list_cell, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.mTitle = (TextView) convertView.findViewById(R.id.wifi_transfer_list_book_name);
            holder.mProgress = (TextView) convertView.findViewById(R.id.wifi_transfer_list_progress);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mData.get(position).getTitle();
        // A null or empty title leaves the TextView unchanged, so a recycled row keeps the title
        // it showed before.
        if (!TextUtils.isEmpty(name))
            holder.mTitle.setText(name);

        // 0: failed, 1: success, 2: in progress
        switch (mData.get(position).getStatus()) {
            case 0:
                holder.mProgress.setText(R.string.wifi_transfer_failed);
                holder.mProgress.setTextColor(0xFFF04D43);
                break;
            case 1:
                holder.mProgress.setText(R.string.wifi_transfer_success);
                holder.mProgress.setTextColor(0xFF999999);
                break;
            // Status 2 formats the cell's current percentage into the progress string; a
            // formatting exception is logged and the old text stays, but the colour is still set.
            // Status codes other than 0, 1 and 2 leave both text and colour as the recycled row
            // had them.
            case 2:
                try {
                    String progressFormat = CnkiApplication.getInstance().getResources().getString(R.string.wifi_transfer_progress);
                    holder.mProgress.setText(String.format(progressFormat, mData.get(position).getProgress()));
                } catch (Exception e) {
                    MyLog.v("wifi_transfer",e.getMessage());
                    e.printStackTrace();
                }
                holder.mProgress.setTextColor(0xFFFFA000);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mTitle;
        TextView mProgress;
    }

}
