/*
 * Renders Journal_ListBean rows, reading mDataList and mContext inherited from CommonBaseAdapter.
 * Each row shows the title, an author line set through LiteratureTextDescUtil, and the update date
 * after it passes through ODataFieldValueUtil.getValidText. New rows are inflated from
 * adapter_journallistview_v2 and tagged with a ViewHolder, and recycled rows reuse that holder.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.List;

public class Adapter_JournalDetailFirstPub extends CommonBaseAdapter<Journal_ListBean> {

	public Adapter_JournalDetailFirstPub(Context context,
			List<Journal_ListBean> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// The bean is read directly from the inherited list by position.
		Journal_ListBean listBean = mDataList.get(position);
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_journallistview_v2, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.creator = (TextView) convertView.findViewById(R.id.creator);
			// The view with id pager_count holds the update date here.
			viewHolder.tvUpdateDate = (TextView) convertView.findViewById(R.id.pager_count);
			convertView.setTag(viewHolder);
		}
		
		viewHolder.title.setText(listBean.Title);
		// The author text is set by the helper rather than copied straight from Creator.
		LiteratureTextDescUtil.setLiteratureAuthorDesc(viewHolder.creator, mContext, listBean.Creator);
		// UpDateDate passes through getValidText before it is displayed.
		viewHolder.tvUpdateDate.setText(ODataFieldValueUtil.getValidText(listBean.UpDateDate));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView title, creator, tvUpdateDate;
	}

}
