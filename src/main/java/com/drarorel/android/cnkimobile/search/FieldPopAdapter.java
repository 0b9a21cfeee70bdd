package com.drarorel.android.cnkimobile.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The rows of the search field popup: each field's title, the chosen one marked selected.
 */
public class FieldPopAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SearchUIDataCell> mItems;

	public FieldPopAdapter(Context context, List<SearchUIDataCell> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_field_cell, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		SearchUIDataCell item = mItems.get(position);
		title.setText(item == null ? "" : item.getText());
		title.setSelected(item != null && item.isSelected());
		return convertView;
	}
}
