/*
 * Feeds a list of reference-book search results into an AdapterView, one inflated row per
 * ReferenceBookSearchBean, and reuses rows through a ViewHolder stored as the view tag. For the
 * title, publisher and place texts, getView colors red the part between the first "#" and the
 * first "$" and then strips the marks. It does this only while content is non-empty; with empty
 * content the raw text is shown. setContent changes that switch for later getView calls. Each row
 * also requests a small cover image whose URL is built from the bean's Id.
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
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationReferBookList extends BaseAdapter{
	private ArrayList<ReferenceBookSearchBean> list;
	private Context context;
	/**
	 * Only its emptiness is read: when non-empty, getView turns on mark handling. It must not be
	 * null, because isEmpty is called on it.
	 */
	private String content;
	public Adapter_PublicationReferBookList(Context context, ArrayList<ReferenceBookSearchBean> list,String content) {
		this.context = context;
		this.list = list;
		this.content=content;
	}
	/**
	 * No refresh happens here, so rows already on screen keep their old styling until getView runs
	 * for them again.
	 */
	public void setContent(String content){
		this.content=content;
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
		ReferenceBookSearchBean bean = list.get(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run only once per inflated view.
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_publication_referbooklist, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.chuban = (TextView) convertView.findViewById(R.id.chuban);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.place = (TextView) convertView.findViewById(R.id.place);
			holder.publish = (TextView) convertView.findViewById(R.id.publish);
			holder.publish_name = (TextView) convertView.findViewById(R.id.publish_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv4);
			convertView.setTag(holder);
		}
		holder.date.setText("出版日期："+bean.PublishDate);
		if(!content.isEmpty()){
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.BookTitle);
			// Example: "ab#cd$ef" gives start 2 and end 5, so the span covers "#cd" on the raw
			// indexes before any mark is removed; only the first "#" and the first "$" are looked
			// at.
			int start = bean.BookTitle.indexOf("#");
			int end = bean.BookTitle.indexOf("$");
			if(start != -1 && end>start){
				textSpannableStringBuilder.setSpan(colorSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Removes every "#" and "$" character on its own, so the words between marked runs
				// are kept.
				TextFormatUtil.stripMarks(textSpannableStringBuilder);
				holder.title.setText(textSpannableStringBuilder);
			}else{
				holder.title.setText(bean.BookTitle.replace("#", "").replace("$", ""));
			}
		}else{
			holder.title.setText(bean.BookTitle);
		}
		
		// Same mark handling as the title, applied to Publisher.
		if(!content.isEmpty()){
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.Publisher);
			int start = bean.Publisher.indexOf("#");
			int end = bean.Publisher.indexOf("$");
			if(start != -1 && end>start){
				textSpannableStringBuilder.setSpan(colorSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextFormatUtil.stripMarks(textSpannableStringBuilder);
				holder.publish.setText(textSpannableStringBuilder);
			}else{
				holder.publish.setText(bean.Publisher.replace("#", "").replace("$", ""));
			}
		}else{
			holder.publish.setText(bean.Publisher);
		}
		
		// Same again for PublicationPlace, which is shown in publish_name rather than place.
		if(!content.isEmpty()){
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder(bean.PublicationPlace);
			int start = bean.PublicationPlace.indexOf("#");
			int end = bean.PublicationPlace.indexOf("$");
			if(start != -1 && end>start){
				textSpannableStringBuilder.setSpan(colorSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextFormatUtil.stripMarks(textSpannableStringBuilder);
				holder.publish_name.setText(textSpannableStringBuilder);
			}else{
				holder.publish_name.setText(bean.PublicationPlace.replace("#", "").replace("$", ""));
			}
		}else{
			holder.publish_name.setText(bean.PublicationPlace);
		}
		
		// Example: Id "A1" yields the base URL followed by "/crfdpic/small/A1fm_small.jpg".
		String url = CnkiExpress.getBaseUrl() + "/crfdpic/small/"+bean.Id+"fm_small.jpg";
		ImageLoad.newInstance(context).displayImage(url, holder.iv);  
		return convertView;
	}
	class ViewHolder {
		ImageView iv;
		TextView title,date,place,publish,chuban,publish_name;
	}

}
