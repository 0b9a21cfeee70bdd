/*
 * Shows Journal_ListBean items, one row each, with the raw Title, Creator and PrintPageNumber
 * fields copied into three TextViews. getView inflates adapter_journallistview only when there is
 * no recycled row, keeps the looked-up views in a ViewHolder stored as the tag, and rebinds all
 * three texts on every call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;

import java.util.ArrayList;

public class Adapter_JournalListView extends BaseAdapter {

	/* 打印类名 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * The caller's list is held by reference, so getCount and getItem follow its current contents.
	 */
	ArrayList<Journal_ListBean> listBean2;
	private Context context;

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView pager_count;

	}

	public Adapter_JournalListView(Context context,
			ArrayList<Journal_ListBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {

		return listBean2.size();
	}

	@Override
	public Journal_ListBean getItem(int position) {

		return listBean2.get(position);
	}

	@Override
	public long getItemId(int id) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Journal_ListBean bean = getItem(position);

		// A recycled row was tagged with its holder when it was first inflated below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.adapter_journallistview, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.pager_count = (TextView) convertView
					.findViewById(R.id.pager_count);

			convertView.setTag(holder);
		}

		// The fields are shown exactly as stored, with no formatting or null handling here.
		holder.title.setText(bean.Title);
		holder.creator.setText(bean.Creator);
		holder.pager_count.setText(bean.PrintPageNumber);

		return convertView;
	}

}
