/*
 * Lists BoShi_DetailBean entries using rows of adapter_boshi_similar, with the title, creator,
 * source and date in four TextViews. When the ListView hands back a recycled row, its ViewHolder
 * comes from the tag. Otherwise a row is inflated and a new holder is filled and attached. The
 * adapter holds the caller's list by reference, so getCount and getItem reflect it as it is when
 * called.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;

import java.util.ArrayList;

public class Adapter_Similar_Boshi_ListView extends BaseAdapter {
	private Context context;
	ArrayList<BoShi_DetailBean> listBean2;

	public Adapter_Similar_Boshi_ListView(Context context,
			ArrayList<BoShi_DetailBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public BoShi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoShi_DetailBean bean = getItem(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_boshi_similar, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		// Each bind sets all four fields, so no text from a row's earlier position survives reuse.
		holder.title.setText(bean.getTitle());
		holder.creator.setText(bean.getCreator());
		holder.source.setText(bean.getSource());
		holder.issue.setText(bean.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
