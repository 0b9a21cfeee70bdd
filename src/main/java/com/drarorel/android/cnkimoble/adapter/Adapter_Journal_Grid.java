/*
 * Shows a grid of issue strings and gives the entry at selectedPosition the tv_bg background. Each
 * getView call inflates a fresh adapter_jou_grid view.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;

public class Adapter_Journal_Grid extends BaseAdapter {

	private Context context;
	private ArrayList<String> mIssueList;

	public Adapter_Journal_Grid(Context context, ArrayList<String> mIssueList) {
		this.context = context;
		this.mIssueList = mIssueList;
	}

	@Override
	public int getCount() {

		return mIssueList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers must read mIssueList for the string.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Starts at 0, so the first issue is highlighted by default.
	 */
	private int selectedPosition = 0;

	/**
	 * Sets which index is highlighted. Rows change only when the grid redraws.
	 */
	public void clearSelection(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String issue = mIssueList.get(position);

		// Because a fresh view is inflated each time, rows that are not selected keep the layout's
		// default background.
		View inflate = View.inflate(context, R.layout.adapter_jou_grid, null);
		TextView textView = (TextView) inflate.findViewById(R.id.tv);
		textView.setText(issue);

		if (selectedPosition == position) {
			textView.setBackgroundResource(R.drawable.tv_bg);

		}

		return inflate;
	}

}
