/*
 * Shows a list of year strings in a grid, one adapter_journal_popgridview cell per string with the
 * year as its text.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.ArrayList;

public class Adapter_Almanacs_PopuGridView extends BaseAdapter {
	private Context context;
	private ArrayList<String> yearList;

	public Adapter_Almanacs_PopuGridView(Context context, ArrayList<String> yearList) {
		this.context = context;
		this.yearList = yearList;
	}

	@Override
	public int getCount() {
		// The year list must be non-null, since its size is read directly.
		return yearList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		String s = yearList.get(position);
		// A new cell is inflated on every call and convertView is not reused, so scrolling creates
		// fresh views each time.
		view = View.inflate(context, R.layout.adapter_journal_popgridview, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(s);
		return view;
	}

}
