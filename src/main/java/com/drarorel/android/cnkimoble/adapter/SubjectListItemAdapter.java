/*
 * Binds article entries into recycled rows showing title, author, source, year and issue,
 * publication date and property badges, with a divider under every row but the last.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimoble.view.PropertyView;

import java.util.List;

/**
 * 专题文章列表的Adapter
 * */
public class SubjectListItemAdapter extends CommonBaseAdapter<PagerDirector_lBean> {
	public SubjectListItemAdapter(Context context, List<PagerDirector_lBean> dataList) {
		super(context, dataList);
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
	    PagerDirector_lBean bean = mDataList.get(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_listview_subject_list_item, null);
			holder.tvTitle = convertView.findViewById(R.id.tv_title_item_subject_list_item);
			holder.tvCreator = convertView.findViewById(R.id.tv_creator_item_subject_list_item);
			holder.tvSource = convertView.findViewById(R.id.tv_source_item_subject_list_item);
			holder.tvYearIssue = convertView.findViewById(R.id.tv_yearissue_item_subject_list_item);
			holder.tvPublishDate = convertView.findViewById(R.id.tv_publish_date_item_subject_list_item);
			holder.propertyView = convertView.findViewById(R.id.propertyview_item_subject_list_item);
			holder.linewView=convertView.findViewById(R.id.line_item_subject_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, since the holder's views may still show a
		// previous article.
		holder.tvTitle.setText(TextFormatUtil.formatMatchKey(ignoreEmpty(bean.getTitle())));
        holder.tvCreator.setText(LiteratureTextDescUtil.getLiteratureAuthorDesc(mContext, ignoreEmpty(bean.getCreator())));
		holder.tvSource.setText(ignoreEmpty(bean.getSource()));
		String yearIssue=ignoreEmpty(bean.getYearIssue());
		// A six-character yearIssue is split into a four-character year and a two-character issue,
		// so 201503 gives year 2015 and issue 03.
		if(yearIssue.length()==6){
			holder.tvYearIssue.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext,yearIssue.substring(0,4),yearIssue.substring(4,6)));
		}else{
			// Otherwise the year comes from Year and the issue from Issue, falling back to ISSUE
			// when Issue is empty. A one-character issue gets a leading zero, so 5 becomes 05,
			// matching the two-character issue of the first branch.
			String Issue=ignoreEmpty(bean.Issue);
			if(Issue.length()==0){
				Issue=ignoreEmpty(bean.ISSUE);
			}
			if(Issue.length()==1){
				Issue="0"+Issue;
			}
			holder.tvYearIssue.setText(LiteratureTextDescUtil.getLiteratureYearIssueDesc(mContext,bean.Year, Issue));
		}
		String date=ignoreEmpty(bean.getDate());
		// With no date the text is cleared, so a recycled row does not keep the date of a previous
		// item.
		if(date.length()>0){
			holder.tvPublishDate.setText(getMyString(R.string.publication_date_home_)+" "+date);
		}else{
			holder.tvPublishDate.setText("");
		}
		// INVISIBLE hides the last row's divider while keeping its space. The else branch restores
		// it on rows recycled from the last position.
		if(position==(mDataList.size()-1)){
			holder.linewView.setVisibility(View.INVISIBLE);
		}else{
			holder.linewView.setVisibility(View.VISIBLE);
		}
		// Each badge setter runs on every bind, so a recycled row's badges follow the current
		// bean.
		holder.propertyView.setDuJia(bean.getJournalDbCodes());
		holder.propertyView.setAhead(bean.getIsPublishAhead());
		holder.propertyView.setCore(bean.getCoreJournal());
		holder.propertyView.setEpub(bean.FILETYPE);
		return convertView;
	}
	
	private class ViewHolder{
		public TextView tvTitle;
		public TextView tvCreator;
		public TextView tvSource;
		public TextView tvYearIssue;
		public TextView tvPublishDate;
        public View linewView;
        public PropertyView propertyView;
	}
}
