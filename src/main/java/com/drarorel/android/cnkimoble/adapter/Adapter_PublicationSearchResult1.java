/*
 * Shows journal search results in the same row layout as the plain journal result list, and colors
 * red the first place the search keyword text_type appears in each title. The author and cycle
 * lines come from string-resource labels. The cover URL is built from the journal id and is always
 * requested, with no check on download permission. Rows reuse a ViewHolder stored in the view tag.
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
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationSearchResult1 extends BaseAdapter{
	private ArrayList<JournalDetailBean> list;
	private Context context;
	/**
	 * Search keyword; an empty value means no highlighting, and it must not be null because
	 * isEmpty is called on it.
	 */
	private String text_type;
	public Adapter_PublicationSearchResult1(Context context, ArrayList<JournalDetailBean> list,String text_type) {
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
		JournalDetailBean bean = list.get(position);
		ViewHolder holder;
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_journallist, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.zhuban = (TextView) convertView.findViewById(R.id.zhuban);
			holder.zhouqi = (TextView) convertView.findViewById(R.id.zhouqi);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		holder.zhuban.setText(context.getString(R.string.jouranl_author)+"："+bean.getAuthor());
		holder.zhouqi.setText(context.getString(R.string.cycle)+"："+bean.getCyc());
		String url = CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/"+bean.getId()+".jpg";
		
		if(!text_type.isEmpty()){
			String content = text_type;
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.getTitle());
			// indexOf is case-sensitive and finds only the first match. Example: title "data
			// mining" with keyword "min" gives start 5, so characters 5 to 7 turn red.
			int start = bean.getTitle().indexOf(content); 
			if(start != -1){
				textSpannableStringBuilder.setSpan(colorSpan,start, start+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(textSpannableStringBuilder);
			}else{
				holder.title.setText(bean.getTitle());
			}
		}else{
			holder.title.setText(bean.getTitle());
		}
		
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView zhouqi;
		TextView title,zhuban;
	}

}
