/*
 * Binds ProjectBean entries to rows of a project list showing a title with a red level tag, the
 * research status, source, undertaking unit and person, year, funding and achievement count. Each
 * row's views are looked up once at inflation and kept in a ViewHolder attached as the view's tag,
 * so recycled rows only rebind text.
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

import java.util.List;

/**
 *项目验收
 *
 */
public class Adapter_Project_Approval extends BaseAdapter {
	private Context context;
	private List<ProjectBean> list;
	

	public Adapter_Project_Approval(Context context,List<ProjectBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			view = View.inflate(context, R.layout.adapter_project_approval,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tittle = (TextView) view.findViewById(R.id.tittle);
			viewHolder.research_status = (TextView) view.findViewById(R.id.research_status);
			viewHolder.source = (TextView) view.findViewById(R.id.tv_source);
			viewHolder.commitment_unit = (TextView) view.findViewById(R.id.tv_commitment_unit);
			viewHolder.commitment_person = (TextView) view.findViewById(R.id.tv_commitment_person);
			viewHolder.project_year = (TextView) view.findViewById(R.id.tv_project_year);
			viewHolder.funds = (TextView) view.findViewById(R.id.tv_funds);
			viewHolder.achieve_count = (TextView) view.findViewById(R.id.tv_achieve_count);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		if (projectBean != null) {
			// CommonUtils.parseLevel turns the level code into display text, which is wrapped in a
			// font tag. Html.fromHtml below parses the whole string, so any markup inside the
			// title itself is interpreted as well.
			String level = "<font color=\"#bb0000\"> ("
					+ CommonUtils.parseLevel(context, projectBean.getLevel()) + ")</font>";
			viewHolder.tittle.setText(Html.fromHtml(projectBean.getTitle() + "  " + level));
			// Status text arrives wrapped in ### and $$$ markers, and both are removed before
			// display; for example "###Ongoing$$$" is shown as "Ongoing".
			viewHolder.research_status.setText(projectBean.getStatus().replace("###", "").replace("$$$", ""));
			viewHolder.source.setText(projectBean.getNature());
			viewHolder.commitment_unit.setText(projectBean.getOrganizer());
			viewHolder.commitment_person.setText(projectBean.getCreator());
			viewHolder.project_year.setText(projectBean.getCreateYear());
			// The amount is shown followed by the unit text from R.string.wan.
			viewHolder.funds.setText(projectBean.getTotalAmount1() + context.getString(R.string.wan));
			viewHolder.achieve_count.setText(projectBean.getReleAchievements());
		}
		return view;
	}

	class ViewHolder {
		public TextView tittle;
		public TextView research_status;
		public TextView source;
		public TextView commitment_unit;
		public TextView commitment_person;
		public TextView project_year;
		public TextView funds;
		public TextView achieve_count;
	}

}
