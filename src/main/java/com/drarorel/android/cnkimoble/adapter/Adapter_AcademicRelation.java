/*
 * Binds a list of AcademicRelationBean entries to rows of the adapter_academicrelation layout,
 * showing each entry's name, unit, quality and cited-times text. Rows reuse inflated views through
 * a ViewHolder stored in the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.AcademicRelationBean;

import java.util.ArrayList;

public class Adapter_AcademicRelation extends BaseAdapter{
	private ArrayList<AcademicRelationBean> list;
	private Context context;
	
	public Adapter_AcademicRelation(Context context,ArrayList<AcademicRelationBean> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view makes no getView calls for it.
		if(list!=null){
			return list.size();
		}else{
			return 0;
		}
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
		View view=null;
		ViewHolder holder=null;
		AcademicRelationBean bean=list.get(position);
		// Inflation and the child lookups happen only for new rows; a recycled convertView already
		// carries its ViewHolder in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_academicrelation, null);
			holder.headImg=(ImageView) view.findViewById(R.id.iv_headImg);
			holder.name=(TextView) view.findViewById(R.id.tv_name);
			holder.unit=(TextView) view.findViewById(R.id.tv_unit);
			holder.quality=(TextView) view.findViewById(R.id.tv_quality);
			holder.citedTimes=(TextView) view.findViewById(R.id.tv_citedTimes);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder) view.getTag();
		}
		// A null entry leaves whatever text this view showed for the row it was bound to before.
		if(bean!=null){
			holder.name.setText(bean.name);
			holder.unit.setText(bean.unit);
			holder.quality.setText(bean.quality);
			holder.citedTimes.setText(bean.citedTimes);
		}
		return view;
	}
	
	class ViewHolder{
		ImageView headImg;
		TextView name, unit, quality, citedTimes;
	}
}
