/*
 * Lists Journal_CDMDBean search results, each row showing the name, a place line and a cover
 * image. The place line is getPROVINCE with every "###" and "$$$" run removed. The name gets a red
 * span on the first occurrence of text_type when that keyword is non-empty. The cover URL is built
 * from the bean's LOGO, the same way as in the grid adapter for this bean type. Rows reuse a
 * ViewHolder held in the view tag.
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

public class Adapter_Publication_CDMD_SearchResult extends BaseAdapter{
	private ArrayList<Journal_CDMDBean> list;
	private Context context;
	private String text_type;
	public Adapter_Publication_CDMD_SearchResult(Context context, ArrayList<Journal_CDMDBean> list,String text_type) {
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
		Journal_CDMDBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_boshuolist, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			holder.place = (TextView) convertView.findViewById(R.id.place);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		// Only the triple runs are removed: "###East$$$" becomes "East", but a single "#" or "$"
		// stays in the text.
		holder.place.setText(bean.getPROVINCE().replace("###", "").replace("$$$", ""));
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getNAME());
			// Example: name "Tech Institute" with keyword "Inst" gives start 5 and a span from 5
			// to 9; if the keyword is absent, the name stays plain.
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
		
		String url = CnkiExpress.getBaseUrl() + "/fengmian/cmfd/"+bean.getLOGO()+".jpg";
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title,zhuban,place;
	}

}
