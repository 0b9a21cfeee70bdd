/*
 * Binds journal search results to list rows that show a title, two labelled fields and a cover
 * image. getView reuses the row's ViewHolder and fills the labelled fields from Author and Cyc. It
 * asks JournalImageUtil for the cover URL from the journal Id and then sets the title. The title
 * is highlighted only when the search string is non-empty. setContent switches the search string
 * for rows bound later.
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
import com.drarorel.android.cnkimobile.journalinfo.JournalImageUtil;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;

import java.util.ArrayList;

public class Adapter_PublicationJournalList extends BaseAdapter {

	private Context context;
	private ArrayList<JournalSearchBean> list;
	private String content;

	public Adapter_PublicationJournalList(Context context, ArrayList<JournalSearchBean> list, String content) {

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

		// Returns null here and 0 from getItemId, so no bean or distinct ID is available through
		// the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		JournalSearchBean bean = list.get(position);
		if (convertView != null) {

			vh = (ViewHolder) convertView.getTag();

		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.adapter_publication_journallist, null);

			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			vh.zhouqi = (TextView) convertView.findViewById(R.id.zhouqi);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setTag(vh);
		}
		// Each label is a string resource, a full-width colon and the raw value. Both are set on
		// every bind, so a recycled row never shows the previous journal's values.
		vh.zhuban.setText(context.getString(R.string.jouranl_author) + "：" + bean.Author);
		vh.zhouqi.setText(context.getString(R.string.cycle) + "：" + bean.Cyc);

		// Here the cover URL comes from JournalImageUtil, whereas the journal grid builds its URL
		// inline.
		String url = JournalImageUtil.getJournalImageUrl(bean.Id);

		if (!content.isEmpty()) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));// 搜索到的字体颜色变成红色
			SpannableStringBuilder spannable = new SpannableStringBuilder(bean.Title);
			int start = bean.Title.indexOf("#");
			int end = bean.Title.indexOf("$");
			// For "#Law$ Review", start is 0 and end is 4, so the red span is placed on "#Law"
			// before the markers are removed. Any later marked run gets no span.
			if (start != -1 && end > start) {
				spannable.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Removes each "#" and "$" on its own, so the text between hits is kept.
				TextFormatUtil.stripMarks(spannable);
				vh.title.setText(spannable);
			} else {
				vh.title.setText(bean.Title.replace("#", "").replace("$", ""));
			}
		} else {
			// With no search string, the markers are still stripped here, unlike the other
			// adapters; an empty Title clears the text of a reused row.
			if (!TextUtils.isEmpty(bean.Title)) {
				vh.title.setText(bean.Title.replace("#", "").replace("$", ""));
			} else {
				vh.title.setText("");
			}
		}

		ImageLoad.newInstance(context).displayImage(url, vh.iv);

		return convertView;
	}

	class ViewHolder {

		TextView title;
		TextView zhuban;
		TextView zhouqi;
		ImageView iv;
	}

}
