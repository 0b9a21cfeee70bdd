/*
 * Shows at most the first four NianJian_DetailBean entries of a list as rows inflated from
 * adapter_nianjian_similar. getCount caps the row count, so getItem and getView are asked only for
 * positions below that cap. getView fills title, creator, source and date through a ViewHolder
 * cached in each row view's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;

import java.util.ArrayList;

public class Adapter_ReferNianJian_ListView extends BaseAdapter {
	private Context context;
	ArrayList<NianJian_DetailBean> listBean2;

	public Adapter_ReferNianJian_ListView(Context context,
			ArrayList<NianJian_DetailBean> bean) {
		this.listBean2 = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Caps the rows at four: a list of 10 entries gives 4 rows, a list of 3 gives 3, and an
		// empty list gives none.
		if (listBean2.size() >= 4) {
			return 4;
		} else {
			return listBean2.size();
		}
	}

	@Override
	public NianJian_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NianJian_DetailBean nianjiandetailBean = getItem(position);
		ViewHolder viewHolder;
		// A recycled row brings its ViewHolder in its tag, so the four view lookups happen only
		// when a row is first inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_nianjian_similar, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.creator = (TextView) convertView
					.findViewById(R.id.creator);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);
			viewHolder.issue = (TextView) convertView.findViewById(R.id.issue);

			convertView.setTag(viewHolder);
		}
		viewHolder.title.setText(nianjiandetailBean.getTitle());
		viewHolder.creator.setText(nianjiandetailBean.getCreator());
		viewHolder.source.setText(nianjiandetailBean.getSource());
		// The issue view is filled with the bean's date.
		viewHolder.issue.setText(nianjiandetailBean.getDate());

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

}
