/*
 * Shows PagerDirector_lBean entries in rows of adapter_journal_similar, giving the title, creator,
 * source and a reformatted year-issue. Each row keeps its four TextViews in a ViewHolder attached
 * with setTag, so only newly inflated rows call findViewById. getCount and getItem read the list
 * given to the constructor, which is held by reference.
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

public class Adapter_Similar_document_ListView extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself, not a copy; entries added to or removed from it change what
	 * getCount returns.
	 */
	ArrayList<PagerDirector_lBean> listBean2;

	public Adapter_Similar_document_ListView(Context context,
			ArrayList<PagerDirector_lBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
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
		PagerDirector_lBean bean = getItem(position);
		ViewHolder holder = null;
		// A recycled row comes back with the holder stored on its first inflation, so its
		// TextViews are used as they are.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_journal_similar, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		// For example, year-issue "201203" shows as "2012-03"; a value shorter than six characters
		// is shown as it is.
		holder.title.setText(bean.getTitle());
		// Creator and source are shown as given; only the year-issue below is reformatted.
		holder.creator.setText(bean.getCreator());
		holder.source.setText(bean.getSource());
		// year-issue is "yyyyMM...", shown as "yyyy-MM"
		if(bean.getYearIssue().length() >= 6)
			holder.issue.setText(bean.getYearIssue().substring(0, 4)+"-"+bean.getYearIssue().substring(4, 6));
		else
			holder.issue.setText(bean.getYearIssue());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
