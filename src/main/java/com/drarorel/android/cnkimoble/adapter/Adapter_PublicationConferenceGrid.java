/*
 * Binds conference search results to a grid in which each cell shows the conference name and a
 * cover image. The caller supplies the list and the search string. getView takes the bean at the
 * position and reuses the ViewHolder stored on a recycled cell, or inflates a new cell and stores
 * one on it. It builds the cover URL from ArticlesCode and sets the name. With a non-empty search
 * string, the first "#"…"$" run in the name is colored red and the markers are dropped; with an
 * empty one, the name is shown as received.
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

public class Adapter_PublicationConferenceGrid extends BaseAdapter {

	private ArrayList<ConferenceSearchBean> list;
	private Context context;
	private String content;

	public Adapter_PublicationConferenceGrid(Context context, ArrayList<ConferenceSearchBean> list, String content) {

		this.context = context;
		this.list = list;
		this.content = content;
	}

	/**
	 * Only cells bound after this call use the new string; cells already on screen keep their old
	 * text until the grid asks for them again.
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

		// Returns the position itself rather than the bean, so callers that need the data must
		// index into their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		final ConferenceSearchBean bean = list.get(position);

		if (convertView != null) {

			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.adapter_publication_conferencegrid, null);

			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setTag(vh);
		}
		String url = "";
		String year = "";
		// A code longer than four characters gives its first four as the folder, so "2015ABC"
		// gives IMAGE_URL_HUIYI + "2015/2015ABC.jpg". A code of four or fewer characters leaves
		// the folder empty, and a "/" then follows the base directly.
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
			// The span runs from the first "#" up to, but not including, the first "$", so only
			// one run is colored. If the "$" comes first, as in "a$b#c", the test fails and the
			// else branch drops the markers without color.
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

		MyLog.v("publication_url", "url = " + url);

		ImageLoad.newInstance(context).displayImage(url, vh.iv);

		return convertView;
	}

	class ViewHolder {

		TextView title;
		ImageView iv;

	}
}
