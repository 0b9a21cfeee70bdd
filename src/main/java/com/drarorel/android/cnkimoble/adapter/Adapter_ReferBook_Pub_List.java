/*
 * Shows the detail entries of a reference book publishing place, one row per bean. Each row holds
 * the item title and the annotations, converted from HTML to plain text.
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

/**   
@Description:参考书出版地列表   
 */

public class Adapter_ReferBook_Pub_List extends BaseAdapter {

	private Context context;
	private ArrayList<ReferBook_Pub_DetailBean> list;

	public Adapter_ReferBook_Pub_List(Context context,
			ArrayList<ReferBook_Pub_DetailBean> list) {
		super();
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReferBook_Pub_DetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new row and no views are reused.
		View v = View.inflate(context, R.layout.adapter_referbook_pub_detail,
				null);
		TextView tvTittle = (TextView) v.findViewById(R.id.tv_tittle);
		TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
		ReferBook_Pub_DetailBean bean = getItem(position);
		// A null bean leaves the freshly inflated row with empty texts.
		if (bean != null) {
			String tittle = bean.itemTitle;
			tvTittle.setText(tittle);
			String content = bean.annotations;
			// Html.fromHtml parses the markup and toString drops the styling, leaving only the
			// text; for example, "<b>x</b>" becomes "x".
			content = Html.fromHtml(content).toString();
			tvContent.setText(content);

		}

		return v;
	}

}
