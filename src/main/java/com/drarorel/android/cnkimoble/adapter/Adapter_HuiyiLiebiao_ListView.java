/*
 * Shows a list of HuiYi_DetailBean items, one row per bean, with title, creator and date text.
 * getView reuses a recycled row when it is given one, reading the ViewHolder from the view's tag.
 * Otherwise it inflates adapter_boshi_listview and caches the looked-up TextViews in a new holder.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;

import java.util.ArrayList;

public class Adapter_HuiyiLiebiao_ListView extends BaseAdapter {

	/**
	 * The caller's list is held by reference, so count and items follow its current contents.
	 */
	ArrayList<HuiYi_DetailBean> listBean2;
	private Context context;

	@SuppressWarnings("unused")
	class ViewHolder{
		TextView title;
		TextView creator;
		TextView source;
		TextView issue;
		
	}
	
	public Adapter_HuiyiLiebiao_ListView(Context context,ArrayList<HuiYi_DetailBean> listBean2){
		this.listBean2 = listBean2;
		this.context = context;
	}
	@Override
	public int getCount() {
	
		return listBean2.size();
	}

	@Override
	public HuiYi_DetailBean getItem(int position) {
		
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int id) {
		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HuiYi_DetailBean bean = getItem(position);
		
		// A recycled row carries a holder, because every row this adapter inflates is tagged
		// before it is returned.
		if (convertView!=null) {
			holder=(ViewHolder) convertView.getTag();
		}else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_boshi_listview, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.issue = (TextView) convertView.findViewById(R.id.issue);
			
			convertView.setTag(holder);
		}
		
		holder.title.setText(bean.getTitle());
		holder.creator.setText(bean.getCreator());
		// The view with id source receives the bean's date.
		holder.source.setText(bean.getDate());
		
		return convertView;
	}

}
