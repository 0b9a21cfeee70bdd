/*
 * Lists plain suggestion strings, highlighting the current search key in each through
 * TextColorUtil.highlight whenever a key has been set. A fresh row is inflated on every getView
 * call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.ArrayList;

public class Adapter_SearchLink extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	private String mStrSearchKey;

	public Adapter_SearchLink(Context context, ArrayList<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes effect on the next getView calls; a null or empty key shows the strings unhighlighted.
	 */
	public void setSearchKey(String key) {
		mStrSearchKey = key;
	}

	@Override
	public int getCount() {
		return list.size();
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
		String string = list.get(position);
		// Inflates each time, ignoring convertView, so no row state carries over between
		// positions.
		convertView = View.inflate(context, R.layout.adapter_searchlink, null);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// TextUtils.isEmpty covers both null and "", so either one falls through to the plain
		// setText.
		if (!TextUtils.isEmpty(mStrSearchKey)) {
			name.setText(
					TextColorUtil.highlight(
							string,
							mStrSearchKey, context.getResources().getColor(R.color.gray_cc),
							true
					)
			);
		} else {
			name.setText(string);
		}
		return convertView;
	}
}
