/*
 * Lists Journal_MPFDBean items, showing a conference name and conference date in each row. getView
 * follows the ViewHolder pattern: it inflates adapter_huiyi_xilie_listview once per new row,
 * stores the two TextViews in the tag, and rebinds the text on every call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;

import java.util.ArrayList;

public class Adapter_Huiyi_XiLie_ListView extends BaseAdapter {

ArrayList<Journal_MPFDBean> listBean2;
private Context context;

	class ViewHolder{
		TextView title;
		TextView data;
		
	}
	
	public Adapter_Huiyi_XiLie_ListView(Context context,ArrayList<Journal_MPFDBean> listBean2){
		this.listBean2 = listBean2;
		this.context = context;
	}
	@Override
	public int getCount() {
	
		return listBean2.size();
	}

	@Override
	public Journal_MPFDBean getItem(int position) {
		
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
		Journal_MPFDBean bean = getItem(position);
		
		
		// A recycled row already holds the tag set when it was first inflated, so its TextViews
		// are not looked up again.
		if (convertView!=null) {
			holder=(ViewHolder) convertView.getTag();
		}else {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_huiyi_xilie_listview, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			
			convertView.setTag(holder);
		}
		
		// Both text views are rewritten on every bind, so a recycled row never shows the previous
		// item's values.
		holder.title.setText(bean.getConferenceName());
		holder.data.setText(bean.getConferenceDate());
		
		return convertView;
	}
	

}
