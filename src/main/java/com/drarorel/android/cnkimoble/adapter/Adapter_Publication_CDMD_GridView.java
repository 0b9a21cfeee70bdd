/*
 * Fills a grid of cells from Journal_CDMDBean objects, each showing getNAME as the title and a
 * cover image whose URL ends with the bean's LOGO value. When text_type is non-empty, the first
 * place it occurs in the name is colored red. Cells reuse a ViewHolder kept as the view tag, so
 * the view lookups happen once per inflated view.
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
import com.drarorel.android.cnkimoble.bean.Journal_CDMDBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_Publication_CDMD_GridView extends BaseAdapter{
	private ArrayList<Journal_CDMDBean> list;
	private Context context;
	private String text_type;
	public Adapter_Publication_CDMD_GridView(Context context, ArrayList<Journal_CDMDBean> list,String text_type) {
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
		Journal_CDMDBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_boshuogrid, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getNAME());
			// indexOf is case-sensitive, and only the first match is colored. Example: name "North
			// University" with keyword "Uni" gives start 6 and a span from 6 to 9.
			int start = bean.getNAME().indexOf(content); 
			if(start != -1){
				textSpannableStringBuilder.setSpan(colorSpan,start, start+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(textSpannableStringBuilder);
			}else{
				holder.title.setText(bean.getNAME());
			}
		}else{
			holder.title.setText(bean.getNAME());
		}
		
		// Example: LOGO "L7" yields the base URL followed by "/fengmian/cmfd/L7.jpg".
		String url = CnkiExpress.getBaseUrl() + "/fengmian/cmfd/"+bean.getLOGO()+".jpg";
		
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title;
	}
}
