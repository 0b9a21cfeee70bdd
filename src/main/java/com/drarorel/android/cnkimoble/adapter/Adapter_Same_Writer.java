/*
 * Binds SameWriterBean entries to rows inflated from adapter_same_writer, one row per entry,
 * showing the name, the investigation and the investigation direction. Recycled rows reuse the
 * ViewHolder stored in their tag, so views are looked up only once per row view.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.SameWriterBean;

import java.util.ArrayList;

public class Adapter_Same_Writer extends BaseAdapter {
	private Context context;
	private ArrayList<SameWriterBean> data;

	public Adapter_Same_Writer(Context context, ArrayList<SameWriterBean> list) {
		this.data = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position; getView reads entries straight from data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SameWriterBean bean = data.get(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_same_writer,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}
		holder.name.setText(bean.getName());
		// The content view gets getInvestigation and the title view gets
		// getInvestigationDirection; the name goes only to the name view.
		holder.content.setText(bean.getInvestigation());
		holder.title.setText(bean.getInvestigationDirection());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView name;
		TextView content;
	}
}
