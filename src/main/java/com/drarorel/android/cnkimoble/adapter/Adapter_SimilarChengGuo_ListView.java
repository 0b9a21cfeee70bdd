/*
 * Shows a list of ChengGuo_DetailBean rows in a ListView, each with a title and an optional
 * creator, source and date. getView reuses a recycled row when the list passes one, getting its
 * four TextViews from the ViewHolder kept in the row's tag. Otherwise it inflates
 * adapter_chengguo_similar and attaches a new holder. The adapter keeps a reference to the
 * caller's list, not a copy, so getCount and getItem follow any later change to it.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;

import java.util.ArrayList;

public class Adapter_SimilarChengGuo_ListView extends BaseAdapter {
	private Context context;
	ArrayList<ChengGuo_DetailBean> listBean2;

	public Adapter_SimilarChengGuo_ListView(Context context,ArrayList<ChengGuo_DetailBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public ChengGuo_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChengGuo_DetailBean bean = getItem(position);
		ViewHolder holder = null;
		// A recycled row carries the ViewHolder that setTag stored when it was first inflated, so
		// the findViewById lookups run once per row, not once per bind.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_chengguo_similar,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		if (bean != null) {
			holder.title.setText(bean.getTitle().trim());
			if (!TextUtils.isEmpty(bean.getCreator())) {
				// Visibility is set back to VISIBLE here because a recycled row may have hidden
				// this view for an earlier bean that had no creator.
				holder.creator.setVisibility(View.VISIBLE);
				holder.creator.setText(bean.getCreator().trim());
			} else {
				holder.creator.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(bean.getSource())) {
				holder.source.setVisibility(View.VISIBLE);
				holder.source.setText(bean.getSource().trim());
			} else {
				holder.source.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getDate())) {
				holder.issue.setVisibility(View.VISIBLE);
				holder.issue.setText(bean.getDate().trim());
			} else {
				holder.issue.setVisibility(View.GONE);
			}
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
