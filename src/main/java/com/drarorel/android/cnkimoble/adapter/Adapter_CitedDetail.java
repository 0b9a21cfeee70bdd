/*
 * Lists SearchResultBean citation entries in adapter_cited_detail rows. Highlight markers in
 * titles are turned into red HTML, missing counts default to "0", and the year-issue string is
 * formatted with localized labels. The list is raw and each element is cast to SearchResultBean in
 * getView; a null list yields no rows.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.ArrayList;

public class Adapter_CitedDetail extends BaseAdapter
{
	/**
	 * Markers in titles are swapped for these tags, so "a###key$$$b" becomes "a<font
	 * color="#ff0000">key</font>b" and "key" renders in red.
	 */
	private String START = "<font color=\"#ff0000\">", END = "</font>";
	@SuppressWarnings("rawtypes")
	private ArrayList list ;
	private Context context;
	@SuppressWarnings("rawtypes")
	public Adapter_CitedDetail(Context context,ArrayList list)
	{
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount()
	{
		// A null list is treated as empty rather than failing.
		if (null != list) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_cited_detail, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.source = (TextView) convertView.findViewById(R.id.tv_source);
			holder.cited = (TextView) convertView.findViewById(R.id.tv_citedTimes);
			holder.download = (TextView) convertView.findViewById(R.id.tv_downloadTimes);
			holder.yearIssue = (TextView) convertView.findViewById(R.id.tv_year_issue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Elements must be SearchResultBean; any other type throws ClassCastException here.
		SearchResultBean bean = (SearchResultBean) this.list.get(position);
		if (bean != null) {
			String title = bean.getTitle();
			if (!TextUtils.isEmpty(title)) {
				title = title.replace("###", START);
				title = title.replace("$$$", END);
			}
			holder.title.setText(title == null ? "" : Html.fromHtml(title));
			holder.author.setText(bean.getCreator());
			holder.source.setText(bean.getSource());
			String cited = bean.getCitedTimes();
			// A null or empty cited count is shown as "0"; the download count below works the same
			// way.
			if (TextUtils.isEmpty(cited)) {
				cited = "0";
			}
			holder.cited.setText(cited);
			String download = bean.getDownloadedTimes();
			if (TextUtils.isEmpty(download)) {
				download = "0";
			}
			holder.download.setText(download);
			String yearIssue = bean.getYearIssue();
			// Example: "202103" has more than four characters, so it becomes "2021" + the year
			// label + "03" + the qi label; "2021" alone or null gives an empty text.
			if ((null != yearIssue) && (yearIssue.length() > 4)) {
				yearIssue = yearIssue.substring(0, 4) + getString(R.string.year) + yearIssue.substring(4) + getString(R.string.qi);
			} else {
				yearIssue = "";
			}
			holder.yearIssue.setText(yearIssue);
		}
		return convertView;
	}
	/**
	 * Reads strings through the application instance, not the adapter's context.
	 */
	private String getString(int resId) {
		return CnkiApplication.getInstance().getResources().getString(resId);
	}
	class ViewHolder {
		TextView title;
		TextView yearIssue;
		TextView author;
		TextView source;
		TextView cited;
		TextView download;
	}
}
