/*
 * Renders a list of work groups, each as a titled four-column GridLayout of business tiles. An
 * empty map in the list marks a title row with its own layout. Any other map supplies "groupName"
 * and a "businesses" list, whose tiles are built by GridLayoutAdapter and added to the grid one by
 * one. setListGridData swaps the list and refreshes.
 */
package com.android.app.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class ListGridLayoutAdapter extends BaseAdapter {
	private Context mContext;

	private List<Map<String, Object>> mListData;

	private LayoutInflater inflater;

	public ListGridLayoutAdapter(Context context, List<Map<String, Object>> listData) {
		this.mContext = context;
		this.mListData = listData;
		inflater = LayoutInflater.from(mContext);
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

	public void setListGridData(List<Map<String, Object>> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> child = mListData.get(position);
		// An empty map is the title row; it is inflated plainly and its holder is never filled or
		// stored.
		if (child.isEmpty()) {
			TitleViewHolder titleViewHolder = new TitleViewHolder();
			convertView = inflater.inflate(R.layout.a_work_list_grid_first, null);
		} else {
			// Every call inflates a fresh view and ignores convertView, so a row of one layout is
			// never rebound as the other; the tag set below is never read back.
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_list_grid, null);
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.workGridLayout = (GridLayout) convertView.findViewById(R.id.work_gridlayout);
			viewHolder.workTitle = (RelativeLayout) convertView.findViewById(R.id.work_title);
			viewHolder.workFoot = (RelativeLayout) convertView.findViewById(R.id.work_foot);
			convertView.setTag(viewHolder);
			viewHolder.workGridLayout.setColumnCount(4);

			viewHolder.groupName.setText(MapUtil.getString(child, "groupName"));
			List<Map<String, String>> listBusiness = MapUtil.getList(child, "businesses");
			GridLayoutAdapter gridAdapter = new GridLayoutAdapter(this, mContext, listBusiness);
			int count = gridAdapter.getCount();
			// Clears the grid before the tiles are added.
			viewHolder.workGridLayout.removeAllViews();
			// With no businesses the title and footer are hidden, but the row itself is still
			// returned.
			if (count == 0) {
				viewHolder.workTitle.setVisibility(View.GONE);
				viewHolder.workFoot.setVisibility(View.GONE);
			}
			for (int i = 0; i < count; i++) {
				// Each tile is built with a null convertView, so every tile is a new view.
				View item = gridAdapter.getView(i, null, viewHolder.workGridLayout);
				viewHolder.workGridLayout.addView(item);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout workTitle;
		public GridLayout workGridLayout;
		public RelativeLayout workFoot;
		public TextView groupName;

	}

	static class TitleViewHolder {
		public ViewPager viewPaper;
	}
}
