/*
 * Shows a reminder's recipients grouped by status, one list row per group. Each row has a title, a
 * status icon and a five-column grid of member cells. Every group map carries a "type" and a
 * "members" JSON array. getView parses the array, builds the title through detailTitle, and fills
 * the grid with views made by a RemindDetailGridLayoutAdapter over that array. Here the grid
 * adapter serves only as a view factory and is not attached to any list.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class RemindDetailAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private List<Map<String, String>> mListData;

    public RemindDetailAdapter(Context context, List<Map<String, String>> listData) {
        this.mcontext = context;
        this.mListData = listData;
        this.inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the group title from a status prefix, the member count and a suffix string; unknown
     * types fall back to the unread prefix. For an "unconfirmedMembers" group of 3 members it
     * yields the not_confirm text, then "3", then the detail_persons text.
     */
    public String detailTitle(Map<String, String> item, String detail_members) {
        String type = MapUtil.getString(item, "type");
        if ("unreceivedMembers".equals(type)) {//未接收
            return mcontext.getResources().getString(R.string.not_receive) + detail_members + mcontext.getResources().getString(R.string.detail_persons);
        } else if ("unconfirmedMembers".equals(type)) {//未确认
            return mcontext.getResources().getString(R.string.not_confirm) + detail_members + mcontext.getResources().getString(R.string.detail_persons);
        } else if ("confirmedMembers".equals(type)) {//已确认
            return mcontext.getResources().getString(R.string.confirm) + detail_members + mcontext.getResources().getString(R.string.detail_persons);
        } else {//其他未读
            return mcontext.getResources().getString(R.string.unread) + detail_members + mcontext.getResources().getString(R.string.detail_persons);
        }
    }

    public void setListGridData(List<Map<String, String>> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = mListData.get(position);
        // A new row view is inflated on every call instead of reusing convertView, so the holder
        // and grid always start fresh.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.a_remind_detail_list_grid, null);
        holder.detailName = (TextView) view.findViewById(R.id.detail_name);
        holder.detailGridLayout = (GridLayout) view.findViewById(R.id.detail_gridlayout);
        holder.unConfirmIcon = (ImageView) view.findViewById(R.id.unConfirm_icon);
        holder.confirmIcon = (ImageView) view.findViewById(R.id.confirm_icon);
        holder.workTitle = (RelativeLayout) view.findViewById(R.id.work_title);
        holder.workFoot = (RelativeLayout) view.findViewById(R.id.work_foot);

        view.setTag(holder);
        holder.detailGridLayout.setColumnCount(5);

        String type = MapUtil.getString(item, "type");
        String members = MapUtil.getString(item, "members");
        // members is a JSON array string of member maps; a missing value parses to null and
        // becomes an empty list, giving a count of 0.
        List<Map<String, String>> remindXiaQuList = (List<Map<String, String>>) (JSON.parse(members));
        if (remindXiaQuList == null) {
            remindXiaQuList = ObjectFactory.newArrayList();
        }

        int number = remindXiaQuList.size();
        String detail_members = String.valueOf(number);
        holder.detailName.setText(detailTitle(item, detail_members));

        // Only unconfirmed and confirmed groups set a status icon; other types keep the layout's
        // default visibility.
        if ("unconfirmedMembers".equals(type)) {//未确认
            holder.unConfirmIcon.setVisibility(View.VISIBLE);
            holder.confirmIcon.setVisibility(View.GONE);
        } else if ("confirmedMembers".equals(type)) {//已确认的标记
            holder.unConfirmIcon.setVisibility(View.GONE);
            holder.confirmIcon.setVisibility(View.VISIBLE);
        }
        RemindDetailGridLayoutAdapter listAdapter = new RemindDetailGridLayoutAdapter(this, mcontext, remindXiaQuList);
        int adapterCount = listAdapter.getCount();

        holder.detailGridLayout.removeAllViews();
        // An empty group hides the work_title and work_foot blocks.
        if (adapterCount == 0) {
            holder.workTitle.setVisibility(View.GONE);
            holder.workFoot.setVisibility(View.GONE);
        }
        // Each member cell is created with a null convertView and added to the grid in list order,
        // five to a line.
        for (int i = 0; i < adapterCount; i++) {
            View local_view = listAdapter.getView(i, null, holder.detailGridLayout);
            holder.detailGridLayout.addView(local_view);
        }
        return view;
    }

    static class ViewHolder {
        public TextView detailName;
        public ImageView unConfirmIcon;
        public ImageView confirmIcon;
        public RelativeLayout workTitle;
        public RelativeLayout workFoot;
        public GridLayout detailGridLayout;
    }
}
