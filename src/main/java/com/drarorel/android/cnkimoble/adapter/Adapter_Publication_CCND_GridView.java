/*
 * Fills a grid of newspaper cells from a list of Journal_CCNDBean, each cell holding a name and a
 * cover image. When text_type is non-empty, its first occurrence in the newspaper name is colored
 * red. The cover URL joins ServerAddr.IMAGE_URL_BAOZHI with the newspaper title, which is a
 * different field from the name on display. Cells reuse a ViewHolder kept in the view tag, so the
 * view lookups run once per inflated cell.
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

public class Adapter_Publication_CCND_GridView extends BaseAdapter{
	private ArrayList<Journal_CCNDBean> list;
	private Context context;
	private String text_type;
	public Adapter_Publication_CCND_GridView(Context context, ArrayList<Journal_CCNDBean> list,String text_type) {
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
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Journal_CCNDBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_newspapergrid, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		String url = ServerAddr.IMAGE_URL_BAOZHI+bean.getNewspaperTitle()+".jpg";
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getNewspaperName());
			// Only the first match is colored, over the range from start to start plus the keyword
			// length. Example: name "Morning News" with keyword "News" gives start 8 and a span
			// from 8 to 12.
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
		
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title;
	}
}
