/*
 * Feeds a list of text rows from a fixed array of strings and a count passed in at construction.
 * getView makes or reuses one TextView per row and colours it from the single special position,
 * which setSpecitalItem changes. The adapter only reads the array and never copies or changes it.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists strings (page numbers) in white on black, the special item (the current page)
 * highlighted.
 */
public class ListViewArrayStringsAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] mItems;
	/**
	 * The row count comes from the caller, not from mItems.length, so it must not exceed the
	 * array's length or getItem and getView go past its end.
	 */
	private final int mCount;
	/**
	 * -1 matches no position, so no row is highlighted until setSpecitalItem is called.
	 */
	private int mSpecialItem = -1;

	public ListViewArrayStringsAdapter(Context context, String[] items, int count) {
		mContext = context;
		mItems = items;
		mCount = count;
	}

	/**
	 * Changing the position does not redraw any rows; rows show the new colour only when getView
	 * next runs for them.
	 */
	public void setSpecitalItem(int position) {
		mSpecialItem = position;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 8 dp turned into pixels; on a screen of density 2.0 this gives 16 px of padding on every
		// side.
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setText(mItems[position]);
		// Both colours are always set, because a reused view may still carry the yellow of the row
		// it showed before.
		view.setTextColor(position == mSpecialItem ? Color.YELLOW : Color.WHITE);
		return view;
	}
}
