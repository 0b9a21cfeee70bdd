/*
 * Binds PagerDirector_lBean documents into list rows with title, authors cut to two, source, date,
 * citation and download counts, and summary. Three flag labels are toggled. youxian and hexin
 * depend on the bean's own fields. dujia depends on a parallel str list passed to the constructor
 * and read at the same position. Rows are inflated once and reused through a ViewHolder tag.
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

public class Adapter_Theme_ListView2 extends BaseAdapter {
	private Context context;

	/**
	 * str must be null or hold an entry for every position of listBean2, because getView indexes
	 * it by position.
	 */
	public Adapter_Theme_ListView2(Context context,ArrayList<PagerDirector_lBean> listBean2,ArrayList<String> str) {
		super();
		this.listBean2 = listBean2;
		this.context = context;
		this.str=str;

	}

	ArrayList<PagerDirector_lBean> listBean2;
	ArrayList<String> str;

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
		PagerDirector_lBean Bean = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_homefragment_listview, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			holder.down = (TextView) convertView.findViewById(R.id.down);
			holder.download = (TextView) convertView.findViewById(R.id.download);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			holder.youxian = (TextView) convertView.findViewById(R.id.youxian);
			holder.hexin = (TextView) convertView.findViewById(R.id.hexin);
			holder.dujia = (TextView) convertView.findViewById(R.id.dujia);
			convertView.setTag(holder);
		}
		holder.title.setText(Bean.getTitle());
		String creator = Bean.getCreator();
		// Keeps at most two authors, so "A;B;C" shows as "A;B..." and "A;B" is unchanged.
		if (creator.contains(";")) {
			String[] split = creator.split(";");
			if (split.length > 2) {
				creator = split[0] + ";" + split[1] + "...";
			}
		}
		holder.creator.setText(creator);
		holder.source.setText(Bean.getSource());
		String date2 = Bean.getDate();
		holder.issue.setText(date2);
		// An empty citation count is shown as "0". The download count below is appended as given.
		if (Bean.getCitedTimes().equals("")) {
			holder.down.setText(context.getString(R.string.beiyin) + "0");
		} else {
			holder.down.setText(context.getString(R.string.beiyin) + Bean.getCitedTimes());
		}
		holder.download.setText(context.getString(R.string.xiazai) + Bean.getDownloadedTimes());
		holder.summary.setText("        " + Bean.getSummary());

		// When str is null, dujia keeps the visibility it already has. Otherwise an empty entry
		// hides it and any other text shows it.
		if (str != null) {
			if (str.get(position).isEmpty()) {
				holder.dujia.setVisibility(View.GONE);
			} else {
				holder.dujia.setVisibility(View.VISIBLE);
			}
		}
		// youxian and hexin are shown only when their field is non-null and non-empty. For
		// example, a core-journal value of "" hides hexin.
		if (Bean.getIsPublishAhead() == null || Bean.getIsPublishAhead().isEmpty()) {
			holder.youxian.setVisibility(View.GONE);
		} else {
			holder.youxian.setVisibility(View.VISIBLE);
		}
		if (Bean.getCoreJournal() == null || Bean.getCoreJournal().isEmpty()) {
			holder.hexin.setVisibility(View.GONE);
		} else {
			holder.hexin.setVisibility(View.VISIBLE);
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
		TextView down;
		TextView download;
		TextView summary;

		TextView youxian;
		TextView hexin;
		TextView dujia;
	}
}
