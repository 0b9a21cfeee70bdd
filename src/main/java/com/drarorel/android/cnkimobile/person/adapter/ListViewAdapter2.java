package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the personal information list: each field's name, and its value on the right.
 */
public class ListViewAdapter2 extends BaseAdapter {
	private final Context mContext;
	private final List<ListViewCell1> mList;

	public ListViewAdapter2(Context context, List<ListViewCell1> list) {
		mContext = context;
		mList = list;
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
		LinearLayout row;
		TextView name;
		TextView content;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			name = (TextView) row.getChildAt(0);
			content = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(mContext);
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			name = new TextView(mContext);
			content = new TextView(mContext);
			content.setGravity(Gravity.END);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		}
		ListViewCell1 cell = mList.get(position);
		name.setText(cell.mName);
		content.setText(cell.mContent);
		return row;
	}
}
