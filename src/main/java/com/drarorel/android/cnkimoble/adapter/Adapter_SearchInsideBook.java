/*
 * Shows in-book search hits, each with a highlighted title, annotations, word count and source
 * title. Rows are recycled through a ViewHolder stored as the view's tag. Title markers are
 * swapped for HTML font tags and rendered with Html.fromHtml.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;

import java.util.ArrayList;

public class Adapter_SearchInsideBook extends BaseAdapter {
	private Context context;
	private ArrayList<ReferBook_Pub_DetailBean> list;

	// 替换标题中的 ### / $$$ 高亮标记
	private final String START = "<font color=\"#ff0000\">";
	private final String END = "</font>";

	public Adapter_SearchInsideBook(Context context, ArrayList<ReferBook_Pub_DetailBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		// The holder is created and tagged only when a row is first inflated; reused rows fetch it
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_searchinsidebook, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_tittle);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.zishu = (TextView) convertView.findViewById(R.id.tv_zishu);
			holder.source = (TextView) convertView.findViewById(R.id.tv_source);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ReferBook_Pub_DetailBean bean = list.get(position);
		if (bean != null) {
			// For example "a###b$$$c" becomes "a<font color=\"#ff0000\">b</font>c", so only "b"
			// renders in red.
			String tittle = bean.itemTitle.replace("###", START).replace("$$$", END);
			holder.title.setText(Html.fromHtml(tittle));
			holder.content.setText(bean.annotations);
			holder.zishu.setText(bean.itemWordNumber);
			holder.source.setText(bean.title);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView zishu;
		TextView source;
	}
}
