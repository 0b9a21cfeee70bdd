/*
 * Shows at most the first four PagerDirector_lBean entries as rows inflated from
 * adapter_journal_listview3. Title, creator and source are copied as they are, while the
 * year-issue string is reformatted before it goes into the issue view. Recycled rows keep their
 * ViewHolder in the view tag, so view lookups happen once per row view.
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

public class Adapter_Referdocument_ListView extends BaseAdapter {
	private Context context;
	ArrayList<PagerDirector_lBean> listBean2;

	public Adapter_Referdocument_ListView(Context context,
			ArrayList<PagerDirector_lBean> bean) {
		this.listBean2 = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the rows at four: 7 entries give 4 rows, 2 entries give 2.
		if (listBean2.size() >= 4) {
			return 4;
		} else {
			return listBean2.size();
		}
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
		PagerDirector_lBean referencebean = getItem(position);
		ViewHolder viewHolder;
		// Reuses the holder stored in a recycled row's tag instead of looking the views up again.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_journal_listview3, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.creator = (TextView) convertView
					.findViewById(R.id.creator);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);
			viewHolder.issue = (TextView) convertView.findViewById(R.id.issue);

			convertView.setTag(viewHolder);
		}
		viewHolder.title.setText(referencebean.getTitle());
		viewHolder.creator.setText(referencebean.getCreator());
		viewHolder.source.setText(referencebean.getSource());
		// A value shorter than 6 characters is shown as it is; an empty value clears the issue
		// view, so a recycled row does not keep the previous row's text.
		if (referencebean.getYearIssue().length() >= 6) {
			// The first four characters and the next two are joined with a dash: "201905" gives
			// "2019-05", and "20190512" also gives "2019-05" because anything after the sixth
			// character is dropped.
			viewHolder.issue.setText(referencebean.getYearIssue().substring(0, 4) + "-"
					+ referencebean.getYearIssue().substring(4, 6));
		} else {
			viewHolder.issue.setText(referencebean.getYearIssue());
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
