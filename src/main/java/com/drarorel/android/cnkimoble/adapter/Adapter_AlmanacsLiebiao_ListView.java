/*
 * Binds a list of AlmanacsListBean entries to rows of the adapter_almanacs_listview layout,
 * filling the title, creator and date through a ViewHolder that is reused with recycled views.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;

import java.util.ArrayList;

public class Adapter_AlmanacsLiebiao_ListView extends BaseAdapter {
	ArrayList<AlmanacsListBean> listBean2;
	private Context context;

	public Adapter_AlmanacsLiebiao_ListView(Context context, ArrayList<AlmanacsListBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
		Log.e("Tag","Adapter_AlmanacsLiebiao_ListView" + listBean2);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null or
		// this call throws NullPointerException.
		return listBean2.size();
	}

	@Override
	public AlmanacsListBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		AlmanacsListBean bean = getItem(position);
		// A recycled convertView already holds its ViewHolder in the tag, so the view lookups run
		// only on first inflate.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view=View.inflate(context, R.layout.adapter_almanacs_listview,null);
			holder=new ViewHolder();
			holder.title=(TextView) view.findViewById(R.id.title);
			holder.creator=(TextView) view.findViewById(R.id.creator);
			holder.source=(TextView) view.findViewById(R.id.source);
			holder.issue=(TextView) view.findViewById(R.id.issue);
			view.setTag(holder);
		}
		holder.title.setText(bean.Title);				//标题
		holder.creator.setText(bean.Creator);			//作者
		// The view named source shows the bean's Date value.
		holder.source.setText(bean.Date);				//时间

		return view;
	}

}
