/*
 * Shows PagerDirector_lBean items in rows holding the title, creator and page range. getView
 * inflates adapter_journal_listview only when no recycled row is given, keeps the three TextViews
 * in a ViewHolder tag, and rewrites their text on every call.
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

public class Adapter_Journal_ListView extends BaseAdapter {

	/**
	 * The caller's list is held by reference, so getCount and getItem follow its current contents.
	 */
	ArrayList<PagerDirector_lBean> listBean2;
	private Context context;

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView pager_count;

	}

	public Adapter_Journal_ListView(Context context,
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
	public long getItemId(int id) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PagerDirector_lBean bean = getItem(position);

		// A recycled row carries the holder that was tagged when it was first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_journal_listview, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.pager_count = (TextView) convertView
					.findViewById(R.id.pager_count);

			convertView.setTag(holder);
		}

		holder.title.setText(bean.getTitle());
		holder.creator.setText(bean.getCreator());
		// The view with id pager_count shows the bean's page range rather than a single count.
		holder.pager_count.setText(bean.getPageRange());

		return convertView;
	}

}
