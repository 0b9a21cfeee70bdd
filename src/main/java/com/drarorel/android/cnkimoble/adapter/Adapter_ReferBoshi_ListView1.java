/*
 * Lists every similar doctoral thesis with no row cap. Rows are otherwise bound the same way as in
 * Adapter_ReferBoshi_ListView: title, creator, source and date through a reused ViewHolder.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;

import java.util.ArrayList;

/**   
@Description:相似文献 全部显示   
 */

public class Adapter_ReferBoshi_ListView1 extends BaseAdapter {
	ArrayList<BoShi_DetailBean> listBean2;
	private Context context;

	public Adapter_ReferBoshi_ListView1(Context context,
			ArrayList<BoShi_DetailBean> listBean2) {
		super();
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Unlike Adapter_ReferBoshi_ListView, this returns the full list size.
		return listBean2.size();
	}

	@Override
	public BoShi_DetailBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoShi_DetailBean bean = getItem(position);
		ViewHolder holder = null;
		// A recycled row already has its ViewHolder in the tag, so lookups are skipped.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_boshi_similar, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}

		holder.title.setText(bean.getTitle());
		holder.creator.setText(bean.getCreator());
		holder.source.setText(bean.getSource());
		// The issue view shows the bean's date.
		holder.issue.setText(bean.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}
}
