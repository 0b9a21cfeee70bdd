/*
 * Fills rows of adapter_literrature_similar with LiteratureSimilarBean entries, reading the bean's
 * public Title, Creator, Source and Date fields. Each row caches its four TextViews in a
 * ViewHolder stored as the view tag, so reused rows skip the lookups. A field that is null or
 * empty hides its view with GONE, so the row shrinks instead of leaving a blank line.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;

import java.util.ArrayList;

public class Adapter_SimilarLiterrature_ListView extends BaseAdapter {
	private Context context;
	ArrayList<LiteratureSimilarBean> listBean;

	public Adapter_SimilarLiterrature_ListView(Context context,ArrayList<LiteratureSimilarBean> listBean) {
		this.listBean = listBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public LiteratureSimilarBean getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiteratureSimilarBean bean = getItem(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_literrature_similar,null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		// Each of the four blocks sets visibility in both branches because a recycled row may
		// arrive with the view hidden or shown from its last bean. For example, a row first bound
		// to an entry with no Creator and then to one with a Creator must make that view visible
		// again.
		if (!TextUtils.isEmpty(bean.Title)) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(bean.Title);
		}else {
			holder.title.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.Creator)) {
			holder.creator.setVisibility(View.VISIBLE);
			holder.creator.setText(bean.Creator);
		}else {
			holder.creator.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.Source)) {
			holder.source.setVisibility(View.VISIBLE);
			holder.source.setText(bean.Source);
		}else {
			holder.source.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.Date)) {
			holder.issue.setVisibility(View.VISIBLE);
			holder.issue.setText(bean.Date);
		}else {
			holder.issue.setVisibility(View.GONE);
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
