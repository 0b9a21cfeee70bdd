package com.drarorel.android.cnkimobile.person.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The choices of the picture source dialog (camera, album, cancel), one centred line each.
 */
public class SelectImageAdapter extends BaseAdapter {
	private final List<String> mList;
	private final Activity mActivity;

	public SelectImageAdapter(List<String> list, Activity activity) {
		mList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
		int padding = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setText(mList.get(position));
		return view;
	}
}
