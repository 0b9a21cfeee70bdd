/*
 * Lists ReferBook_Pub_DetailBean entries in adapter_strokeindex rows. Each row shows either a
 * stroke count or an item title, chosen by the indexType fixed in the constructor. Text size is
 * set smaller for longer strings.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class Adapter_StrokeIndex extends BaseAdapter{
	private Context context;
	private ArrayList<ReferBook_Pub_DetailBean> list;
	private String indexType;
	
	public Adapter_StrokeIndex(Context context,ArrayList<ReferBook_Pub_DetailBean> list,String indexType) {
		this.context = context;
		this.list = list;
		this.indexType = indexType;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public ReferBook_Pub_DetailBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so a string shorter than three characters keeps
		// the layout's own text size without needing a reset.
		convertView = View.inflate(context, R.layout.adapter_strokeindex, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_text);

		// index type "0" lists stroke counts, otherwise item titles
		String str = indexType.equals("0") ? getItem(position).firstStroke+context.getString(R.string.stroke) :getItem(position).itemTitle;
		if (!TextUtils.isEmpty(str)) {
			int lenth = str.length();
			// For example, "ABC" gets px2dip of 28, and "ABCD" or anything longer gets px2dip of
			// 22. A null or empty string skips setting text altogether.
			if (lenth == 3)
				tv.setTextSize(ViewUtils.px2dip(context, 28));
			else if (lenth >= 4)
				tv.setTextSize(ViewUtils.px2dip(context, 22));
			tv.setText(str);
		}
		return convertView;
	}
}
