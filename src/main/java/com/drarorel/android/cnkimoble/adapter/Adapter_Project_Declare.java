/*
 * Binds ProjectBean entries to rows of a project-call list: a title with a red level tag, a
 * labelled source, the publishing unit, the publish date and the end date. Views are cached per
 * row in a ViewHolder stored as the view tag, so recycled rows only rebind text.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *项目申报
 *
 */
public class Adapter_Project_Declare extends BaseAdapter {
	private Context context;
	private List<ProjectBean> list;
	
	public Adapter_Project_Declare(Context context,ArrayList<ProjectBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so click handlers can cast getItem's result to ProjectBean.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		
		ProjectBean projectBean = list.get(position);

		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_project_declare, null);
			viewHolder = new ViewHolder();
			viewHolder.tittle = (TextView) view.findViewById(R.id.tittle);
			viewHolder.source = (TextView) view.findViewById(R.id.source);
			viewHolder.publish_unit = (TextView) view.findViewById(R.id.tv_publish_unit);
			viewHolder.publish_date = (TextView) view.findViewById(R.id.tv_publish_date);
			viewHolder.end_time = (TextView) view.findViewById(R.id.tv_end_date);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		if (projectBean != null) {
			// Builds the same red level suffix as the project acceptance list; fromHtml parses the
			// title and the tag together.
			String level = "<font color=\"#bb0000\"> ("
					+ CommonUtils.parseLevel(context, projectBean.getLevel()) + ")</font>";
			viewHolder.tittle.setText(Html.fromHtml(projectBean.getTitle()
					+ "  " + level));
			// The source label from resources is joined directly to the nature value, with no
			// separator added here.
			viewHolder.source.setText(context.getText(R.string.source)+projectBean.getNature()); 
			viewHolder.publish_unit.setText(projectBean.getContributor());
			viewHolder.publish_date.setText(projectBean.getDate());
			viewHolder.end_time.setText(projectBean.getEndDate());
		}

		return view;
	}

	class ViewHolder {
		public TextView tittle;
		public TextView source;
		public TextView publish_unit;
		public TextView publish_date;
		public TextView end_time;
	}

}
