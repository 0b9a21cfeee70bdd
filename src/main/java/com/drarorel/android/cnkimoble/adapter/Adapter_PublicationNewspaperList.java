/*
 * Binds newspaper search results to list rows that show the name, a region line and a cover image.
 * getView reuses the row's ViewHolder and writes the region text. When the search string is
 * non-empty, it highlights the first "#"…"$" run of NewspaperName in red. It then loads the cover
 * from IMAGE_URL_BAOZHI plus NewspaperTitle. setContent changes the search string used by later
 * binds.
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
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_PublicationNewspaperList extends BaseAdapter {

	private Context context;
	private ArrayList<NewspaperSearchBean> list;
	private String content;

	public Adapter_PublicationNewspaperList(Context context, ArrayList<NewspaperSearchBean> list, String content) {

		this.context = context;
		this.list = list;
		this.content = content;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null here and 0 from getItemId, so rows can be told apart only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Only rows bound after the call see the new string.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		final NewspaperSearchBean bean = list.get(position);
		if (convertView != null) {

			vh = (ViewHolder) convertView.getTag();

		} else {

			vh = new ViewHolder();

			convertView = View.inflate(context, R.layout.adapter_publication_newspaperlist, null);

			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);

			convertView.setTag(vh);
		}

		// The area label and Province are joined with no separator, so any spacing must come from
		// the resource. The text is set on every bind, so a recycled row shows the current
		// province.
		vh.zhuban.setText(context.getString(R.string.area) + bean.Province);

		if (!content.isEmpty()) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));// 搜索到的字体颜色变成红色
			SpannableStringBuilder spannable = new SpannableStringBuilder(bean.NewspaperName);
			int start = bean.NewspaperName.indexOf("#");
			int end = bean.NewspaperName.indexOf("$");
			// Only the first marked run is colored; a second "#"…"$" pair in the same name gets no
			// span.
			if (start != -1 && end > start) {

				spannable.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Removes each "#" and "$" on its own, so the text between hits is kept.
				TextFormatUtil.stripMarks(spannable);

				vh.title.setText(spannable);
			} else {
				vh.title.setText(bean.NewspaperName.replace("#", "").replace("$", ""));
			}

		} else {
			vh.title.setText(bean.NewspaperName);
		}

		// The image is keyed on NewspaperTitle, not on the NewspaperName shown in the title.
		String url = ServerAddr.IMAGE_URL_BAOZHI + bean.NewspaperTitle + ".jpg";

		ImageLoad.newInstance(context).displayImage(url, vh.iv);

		return convertView;
	}

	class ViewHolder {

		TextView title;
		TextView zhuban;
		ImageView iv;

	}
}
