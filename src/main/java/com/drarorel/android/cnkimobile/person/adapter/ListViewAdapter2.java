/*
 * Builds list rows in code: a LinearLayout holding a name TextView and a right-aligned value
 * TextView, filled from ListViewCell1's mName and mContent.
 */
package com.drarorel.android.cnkimobile.person.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * Rows of the personal information list: each field's name, and its value on the right.
 */
public class ListViewAdapter2 extends CommonBaseAdapter<ListViewCell1> {

	public ListViewAdapter2(Context context, List<ListViewCell1> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name;
		TextView content;
		// A recycled row is reused by child position: the name must be child 0 and the value child
		// 1, as built below.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			name = (TextView) row.getChildAt(0);
			content = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(mContext);
			// 12 dp converted to pixels. At density 2.0 the padding is 24 px.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			name = new TextView(mContext);
			content = new TextView(mContext);
			content.setGravity(Gravity.END);
			// Weights 1 and 2 on zero widths split the row one third to the name and two thirds to
			// the value.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		}
		ListViewCell1 cell = mDataList.get(position);
		name.setText(cell.mName);
		content.setText(cell.mContent);
		return row;
	}
}
