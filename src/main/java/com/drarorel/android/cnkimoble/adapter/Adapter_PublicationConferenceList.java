/*
 * Binds conference search results to list rows that show the name, sponsor, conference name, date
 * and a cover image. Each optional field drives a label view and a value view that are shown or
 * hidden together. Both branches set visibility, so a recycled row never keeps the previous row's
 * state. The cover URL is built from ArticlesCode with the same year-folder rule as the grid
 * adapter. With a non-empty search string, the name and the sponsor each get their first "#"…"$"
 * run colored red and their markers removed.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_PublicationConferenceList extends BaseAdapter {

	private Context context;
	private ArrayList<ConferenceSearchBean> list;
	private String content;

	public Adapter_PublicationConferenceList(Context context, ArrayList<ConferenceSearchBean> list, String content) {

		this.context = context;
		this.list = list;
		this.content = content;
	}

	/**
	 * Affects only rows bound after the call; visible rows keep their old highlighting until they
	 * are rebound.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId, so callers get no bean from the adapter and
		// every row reports the same ID.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		final ConferenceSearchBean bean = list.get(position);

		if (convertView != null) {

			vh = (ViewHolder) convertView.getTag();
		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.adapter_publication_conferencelist, null);

			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.chuban = (TextView) convertView.findViewById(R.id.chuban);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.place = (TextView) convertView.findViewById(R.id.place);
			vh.publish = (TextView) convertView.findViewById(R.id.publish);
			vh.publish_name = (TextView) convertView.findViewById(R.id.publish_name);
			vh.publish_date = (TextView) convertView.findViewById(R.id.publish_date);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv4);

			convertView.setTag(vh);
		}
		// The place view follows ConferenceName. The else branch is needed because a recycled row
		// may still have these views visible from an earlier bind.
		if (!TextUtils.isEmpty(bean.ConferenceName)) {

			vh.publish_name.setText(bean.ConferenceName);
			vh.publish_name.setVisibility(View.VISIBLE);
			vh.place.setVisibility(View.VISIBLE);
		} else {
			vh.place.setVisibility(View.GONE);
			vh.publish_name.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.ConferenceDate)) {

			vh.publish_date.setText(bean.ConferenceDate);

			vh.date.setVisibility(View.VISIBLE);
			vh.publish_date.setVisibility(View.VISIBLE);
		} else {
			vh.date.setVisibility(View.GONE);
			vh.publish_date.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.Sponsor)) {

			// This sponsor text is set again further down once the search string has been checked;
			// the visibility set here is what lasts.
			vh.publish.setText(bean.Sponsor);

			vh.publish.setVisibility(View.VISIBLE);
			vh.chuban.setVisibility(View.VISIBLE);
		} else {
			vh.chuban.setVisibility(View.GONE);
			vh.publish.setVisibility(View.GONE);
		}

		String url = "";
		String year = "";
		// A code longer than four characters gives its first four as the year folder. A shorter or
		// empty code leaves the folder empty.
		if (!TextUtils.isEmpty(bean.ArticlesCode)) {
			if (bean.ArticlesCode.length() > 4) {
				year = bean.ArticlesCode.substring(0, 4);
			}
		}
		url = ServerAddr.IMAGE_URL_HUIYI + year + "/" + bean.ArticlesCode + ".jpg";

		if (!content.isEmpty()) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));// 搜索到的字体颜色变成红色
			SpannableStringBuilder spannable = new SpannableStringBuilder(bean.Name);
			int start = bean.Name.indexOf("#");
			int end = bean.Name.indexOf("$");

			// For "Soft #Matter$ Forum", start is 5 and end is 12, so the span covers "#Matter"
			// before the markers are removed. If no "$" follows the first "#", the markers are
			// stripped without color.
			if (start != -1 && end > start) {

				spannable.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Removes each "#" and "$" on its own, so the text between hits is kept.
				TextFormatUtil.stripMarks(spannable);

				vh.title.setText(spannable);
			} else {
				vh.title.setText(bean.Name.replace("#", "").replace("$", ""));
			}

		} else {
			vh.title.setText(bean.Name);
		}

		// a missing sponsor is hidden above, so only highlight one that exists
		if (!content.isEmpty() && !TextUtils.isEmpty(bean.Sponsor)) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));// 搜索到的字体颜色变成红色
			SpannableStringBuilder spannable = new SpannableStringBuilder(bean.Sponsor);
			int start = bean.Sponsor.indexOf("#");
			int end = bean.Sponsor.indexOf("$");
			if (start != -1 && end > start) {

				spannable.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				TextFormatUtil.stripMarks(spannable);

				vh.publish.setText(spannable);
			} else {
				vh.publish.setText(bean.Sponsor.replace("#", "").replace("$", ""));
			}

		} else {
			// With no search string, the sponsor is shown raw with its markers. When Sponsor is
			// empty, this only clears a view that is already hidden.
			vh.publish.setText(bean.Sponsor);
		}

		MyLog.v("publication_url", "list url = " + url);

		ImageLoad.newInstance(context).displayImage(url, vh.iv);

		return convertView;
	}

	class ViewHolder {

		TextView title;
		TextView chuban;
		TextView place;
		TextView date;
		TextView publish;
		TextView publish_name;
		TextView publish_date;
		ImageView iv;

	}

}
