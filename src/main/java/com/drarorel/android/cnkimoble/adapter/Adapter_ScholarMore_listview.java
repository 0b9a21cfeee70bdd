/*
 * Lists every PagerDirector_lBean entry as a row inflated from adapter_creator_listview with
 * title, source, download count and cited count. Both counts are prefixed with string resources
 * looked up through the stored context on each bind. Recycled rows reuse the ViewHolder cached in
 * their tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;

public class Adapter_ScholarMore_listview extends BaseAdapter {

	private Context context;
	ArrayList<PagerDirector_lBean> listBean2;

	public Adapter_ScholarMore_listview(Context cxt,
			ArrayList<PagerDirector_lBean> bean) {
		this.listBean2 = bean;
		this.context = cxt;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public PagerDirector_lBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PagerDirector_lBean pagerdirector_lBean = getItem(position);
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_creator_listview, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.creator = (TextView) convertView
					.findViewById(R.id.creator);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);
			viewHolder.issue = (TextView) convertView.findViewById(R.id.issue);

			convertView.setTag(viewHolder);
		}
		viewHolder.title.setText(pagerdirector_lBean.getTitle());
		// The creator view is filled with the bean's source, not a creator value.
		viewHolder.creator.setText(pagerdirector_lBean.getSource());

		// The download count is appended straight after the xiazai string with no separator, so a
		// count of 15 reads as that prefix followed by "15".
		viewHolder.source.setText(context.getString(R.string.xiazai) + pagerdirector_lBean.getDownloadedTimes());
		// An empty cited-times string is shown as the beiyin prefix plus "0", so the label never
		// ends without a number.
		if (!pagerdirector_lBean.getCitedTimes().isEmpty()) {
			viewHolder.issue.setText(context.getString(R.string.beiyin) + pagerdirector_lBean.getCitedTimes());
		} else {
			viewHolder.issue.setText(context.getString(R.string.beiyin) + "0");
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;

	}

}
