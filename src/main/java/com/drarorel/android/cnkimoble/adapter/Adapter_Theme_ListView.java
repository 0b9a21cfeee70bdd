/*
 * Fills list rows for PagerDirector_lBean documents. Each row shows a type label chosen from the
 * bean's type code, the title, a shortened author list, source and date, an optional
 * year-and-issue line, citation and download counts, and the summary. A PropertyView receives the
 * ahead-of-print, core-journal and journal-code fields. Rows are inflated once and reused through
 * a ViewHolder tag. The type label is read through the application instance's Resources, and the
 * other labels through the adapter's context.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.PropertyView;

import java.util.ArrayList;

public class Adapter_Theme_ListView extends BaseAdapter {
	private Context context;
	private String TAG = this.getClass().getSimpleName();
	ArrayList<PagerDirector_lBean> listBean2;
	ArrayList<String> str = new ArrayList<String>();

	public Adapter_Theme_ListView(Context context, ArrayList<PagerDirector_lBean> listBean2) {
		super();
		this.listBean2 = listBean2;
		this.context = context;

	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	/**
	 * getView reads each row's bean through this method.
	 */
	@Override
	public PagerDirector_lBean getItem(int position) {

		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PagerDirector_lBean Bean = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_hometheme_listview, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			holder.down = (TextView) convertView.findViewById(R.id.down);
			holder.download = (TextView) convertView.findViewById(R.id.download);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			holder.year_issure = (TextView) convertView.findViewById(R.id.year_issure);
			holder.youxian = (TextView) convertView.findViewById(R.id.youxian);
			holder.hexin = (TextView) convertView.findViewById(R.id.hexin);
			holder.dujia = (TextView) convertView.findViewById(R.id.dujia);
			holder.mType = (TextView) convertView.findViewById(R.id.tv_type_item_no_login_recommend_home);
			holder.propertyview_journal_detail=(PropertyView) convertView.findViewById(R.id.propertyview_journal_detail);
			convertView.setTag(holder);
		}
		MyLog.v(TAG, "type = "+Bean.getType());
		Resources mResources = CnkiApplication.getInstance().getResources();
		// Type codes match case-insensitively: cjfd maps to the journal label, cdfd to text_doctor
		// and cmfd to text_master. Any other code sets an empty label so a recycled row does not
		// keep the old one.
		if(Bean.getType().equalsIgnoreCase("cjfd")){
			holder.mType.setText(mResources.getString(R.string.journal));
		}else if(Bean.getType().equalsIgnoreCase("cdfd")){
			holder.mType.setText(mResources.getString(R.string.text_doctor));
		}else if(Bean.getType().equalsIgnoreCase("cmfd")){
			holder.mType.setText(mResources.getString(R.string.text_master));
		}else{
			holder.mType.setText("");
		}
		holder.title.setText(Bean.getTitle());
		String creator = Bean.getCreator();
		// At most two authors are kept; for example, "A;B;C" shows as "A;B...".
		if (creator.contains(";")) {
			String[] split = creator.split(";");
			if (split.length > 2) {
				creator = split[0] + ";" + split[1] + "...";
			}
		}
		holder.creator.setText(creator);
		holder.source.setText(Bean.getSource());
		String date2 = Bean.getDate();
		holder.issue.setText(date2);
		// A six-character year-issue is split four plus two. "123405" shows as "1234", the year
		// string, "05", the qi string and a full-width comma. A null value or any other length
		// hides the line.
		if (Bean.getYearIssue() != null && Bean.getYearIssue().length() == 6) {
			String nianfen = Bean.getYearIssue().substring(0, 4);
			String qi = Bean.getYearIssue().substring(4, 6);
			holder.year_issure.setText(nianfen + context.getString(R.string.year) + qi + context.getString(R.string.qi) + "，");
			holder.year_issure.setVisibility(View.VISIBLE);
		} else {
			holder.year_issure.setVisibility(View.GONE);
		}

		// Only the citation count falls back to "0" when empty. The download count is appended
		// exactly as given.
		if (Bean.getCitedTimes().equals("")) {
			holder.down.setText(context.getString(R.string.beiyin) + "0");
		} else {
			holder.down.setText(context.getString(R.string.beiyin) + Bean.getCitedTimes());
		}
		holder.download.setText(context.getString(R.string.xiazai) + Bean.getDownloadedTimes());
		holder.summary.setText("        " + Bean.getSummary());

		// The three raw bean fields are handed to PropertyView as they are.
		holder.propertyview_journal_detail.setAhead(Bean.getIsPublishAhead());
		holder.propertyview_journal_detail.setCore(Bean.getCoreJournal());
		holder.propertyview_journal_detail.setDuJia(Bean.getJournalDbCodes());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
		TextView down;
		TextView download;
		TextView summary;
		TextView year_issure;
		TextView youxian;
		TextView hexin;
		TextView dujia;
		TextView mType;
		PropertyView propertyview_journal_detail;
	}
}
