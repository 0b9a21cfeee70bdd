/*
 * Shows BoShuoListBean items in rows from adapter_boshuo_listview, filling the title, creator and
 * date views through a ViewHolder kept as the row's tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShuoListBean;

import java.util.ArrayList;

public class Adapter_BoShuo_ListView extends BaseAdapter{
	/**
	 * Used by reference; getItem indexes it directly, so a position outside its size throws
	 * IndexOutOfBoundsException.
	 */
	ArrayList<BoShuoListBean> listBean2;
	private Context context;
	
	public Adapter_BoShuo_ListView(Context mContext,ArrayList<BoShuoListBean> listBean2){
		this.listBean2=listBean2;
		this.context=mContext;
	}

	@Override
	public int getCount() {
		return listBean2.size();
	}

	@Override
	public BoShuoListBean getItem(int position) {
		return listBean2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Unlike getItemId, which always returns 0, getItem returns the real element, so callers
		// can read the clicked bean through the adapter.
		BoShuoListBean bean = getItem(position);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_boshuo_listview, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.source=(TextView) convertView.findViewById(R.id.source);
			holder.issue=(TextView) convertView.findViewById(R.id.issue);
			convertView.setTag(holder);
		}
		// Empty fields are cleared, so a recycled row does not keep the previous item's text.
		if(!TextUtils.isEmpty(bean.Title)){
			holder.title.setText(bean.Title);
		}else{
			holder.title.setText("");
		}
		if(!TextUtils.isEmpty(bean.Creator)){
		holder.creator.setText(bean.Creator);
		}else{
		holder.creator.setText("");
		}
		if(!TextUtils.isEmpty(bean.Date)){
		// The date is written into the view whose id is source.
		holder.source.setText(bean.Date);
		}else{
		holder.source.setText("");
		}
		return convertView;
	}
	
	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class ViewHolder{
		TextView title,creator,source,issue;
		}

}
