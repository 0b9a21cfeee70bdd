/*
 * Binds ForeignLiteratureBean entries, read through their public Title, Creator and Source fields,
 * to rows of adapter_journal_listview3 in a ListView. On first use of a row it inflates the
 * layout, finds four TextViews and keeps them in a ViewHolder set as the tag. On reuse it reads
 * that holder back. The caller's list is stored by reference, so getCount and getItem read it as
 * it stands.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;

import java.util.ArrayList;

public class Adapter_Similar_Foreign_ListView extends BaseAdapter {
	private Context context;
	ArrayList<ForeignLiteratureBean> listBean2;

	public Adapter_Similar_Foreign_ListView(Context context,
			ArrayList<ForeignLiteratureBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ForeignLiteratureBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForeignLiteratureBean bean = getItem(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_journal_listview3, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		// These three fields are written on every bind, replacing what a recycled row showed
		// before.
		holder.title.setText(bean.Title);
		holder.creator.setText(bean.Creator);
		holder.source.setText(bean.Source);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
