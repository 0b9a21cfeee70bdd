/*
 * Shows ThemeRecommendBean items as rows of a title and an image. Inflated rows are reused through
 * a ViewHolder tag, and each image is loaded from the bean's bimageid through ImageLoad.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.ArrayList;

public class Adapter_Theme_More extends BaseAdapter {
	private Context context;
	private ArrayList<ThemeRecommendBean> listBean;

	public Adapter_Theme_More(Context context, ArrayList<ThemeRecommendBean> listBean) {
		super();
		this.listBean = listBean;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public ThemeRecommendBean getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeRecommendBean bean = getItem(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_theme_more, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		// Both title and bimageid must be non-null, since toString is called on each of them.
		String title = bean.title.toString();
		String url = bean.bimageid.toString();
		holder.title.setText(title);
		Log.i("Tag", "url" + url);
		// On each bind, a loader is obtained from ImageLoad.newInstance(context) and given the
		// current url together with the row's ImageView, including for recycled rows.
		ImageLoad.newInstance(context).displayImage(url, holder.iv);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
	}
}
