/*
 * Binds a list of HuiYi_DetailBean entries to rows inflated from adapter_huiyi_similar, one row
 * per entry. getView fetches the bean through getItem, reuses the cached TextViews of a recycled
 * row when one is passed in, and writes title, creator, source and date into them. The adapter
 * keeps the caller's list object itself, so entries added to that list later are counted by
 * getCount the next time the list view asks.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferHuiyi_ListView1 extends BaseAdapter {
	private Context context;
	ArrayList<HuiYi_DetailBean> listBean2;

	public Adapter_ReferHuiyi_ListView1(Context context,
			ArrayList<HuiYi_DetailBean> bean) {
		this.listBean2 = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public HuiYi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuiYi_DetailBean huiyidetailBean = getItem(position);
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, which is set once at inflation
		// below, so findViewById runs only once per row view.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_huiyi_similar,
					null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.creator = (TextView) convertView
					.findViewById(R.id.creator);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);
			viewHolder.issue = (TextView) convertView.findViewById(R.id.issue);

			convertView.setTag(viewHolder);
		}
		viewHolder.title.setText(huiyidetailBean.getTitle());
		viewHolder.creator.setText(huiyidetailBean.getCreator());
		viewHolder.source.setText(huiyidetailBean.getSource());
		// The issue view is filled with the bean's date.
		viewHolder.issue.setText(huiyidetailBean.getDate());

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
