/*
 * Shows each string as one centred, padded TextView row.
 */
package com.drarorel.android.cnkimobile.person.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The choices of the picture source dialog (camera, album, cancel), one centred line each.
 */
public class SelectImageAdapter extends CommonBaseAdapter<String> {

	public SelectImageAdapter(List<String> list, Activity activity) {
		// The constructor takes the list first, but the superclass takes the context first.
		super(activity, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Any recycled TextView is reused. Padding and gravity are set again each time, so both
		// fresh and reused views look the same.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 14 dp in pixels. At density 3.0 that is 42 px.
		int padding = (int) (14 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setText(mDataList.get(position));
		return view;
	}
}
