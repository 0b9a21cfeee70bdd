/*
 * Binds journal search results to a grid of cells, each with a title and a cover image. getView
 * reuses the recycled cell's ViewHolder and sets the title. When a search string is set, the first
 * "#"…"$" run of the title is highlighted in red. The cover loads from a URL built from the
 * CnkiExpress base URL and the journal Id. setContent replaces the search string for cells bound
 * afterwards.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationJournalGrid extends BaseAdapter {

	private ArrayList<JournalSearchBean> list;
	private Context context;
	private String content;

	public Adapter_PublicationJournalGrid(Context context, ArrayList<JournalSearchBean> list, String content) {

		this.context = context;
		this.list = list;
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the JournalSearchBean, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		JournalSearchBean bean = list.get(position);
		if (convertView != null) {

			vh = (ViewHolder) convertView.getTag();

		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.adapter_publication_journalgrid, null);

			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setTag(vh);
		}
		// An empty search string shows Title unchanged, markers included. A non-empty one colors
		// the first marked run, or, when no "$" follows the first "#", strips the markers without
		// color.
		if (!content.isEmpty()) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));// 搜索到的字体颜色变成红色
			SpannableStringBuilder spannable = new SpannableStringBuilder(bean.Title);
			int start = bean.Title.indexOf("#");
			int end = bean.Title.indexOf("$");
			if (start != -1 && end > start) {
				spannable.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Removes each "#" and "$" on its own, so the text between hits is kept.
				TextFormatUtil.stripMarks(spannable);

				vh.title.setText(spannable);
			} else {
				vh.title.setText(bean.Title.replace("#", "").replace("$", ""));
			}
		} else {
			vh.title.setText(bean.Title);
		}

		// Only Id varies in this path, so Id "ABCD" yields base + "/fengmian/CJFD/big/ABCD.jpg".
		String url = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/" + bean.Id + ".jpg";

		ImageLoad.newInstance(context).displayImage(url, vh.iv);

		return convertView;
	}

	class ViewHolder {

		TextView title;
		ImageView iv;
	}

}
