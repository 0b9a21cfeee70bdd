/*
 * Lists newspaper search results from Journal_CCNDBean objects, each row showing the newspaper
 * name, a region line and a cover image. The region line is a fixed label followed by getProvince.
 * With a non-empty text_type, the first occurrence of that keyword in the name is colored red;
 * otherwise the name is shown plain. Covers come from ServerAddr.IMAGE_URL_BAOZHI plus the
 * newspaper title and ".jpg". Rows reuse a ViewHolder taken from the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_CCNDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class Adapter_Publication_CCND_SearchResult extends BaseAdapter{
	private ArrayList<Journal_CCNDBean> list;
	private Context context;
	/**
	 * Search keyword used for highlighting; it must not be null, because isEmpty is called on it.
	 */
	private String text_type;
	public Adapter_Publication_CCND_SearchResult(Context context, ArrayList<Journal_CCNDBean> list,String text_type) {
		this.context = context;
		this.list = list;
		this.text_type=text_type;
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
		Journal_CCNDBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_newspaperlist, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		holder.zhuban.setText("地区："+bean.getProvince());
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getNewspaperName());
			// Example: name "City Daily" with keyword "Daily" gives start 5, so the span runs from
			// 5 to 10, the end of the name.
			int start = bean.getNewspaperName().indexOf(content); 
			if(start != -1){
				textSpannableStringBuilder.setSpan(colorSpan,start, start+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(textSpannableStringBuilder);
			}else{
				holder.title.setText(bean.getNewspaperName());
			}
		}else{
			holder.title.setText(bean.getNewspaperName());
		}
		
		String url = ServerAddr.IMAGE_URL_BAOZHI+bean.getNewspaperTitle()+".jpg";
		
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title,zhuban;
	}

}
