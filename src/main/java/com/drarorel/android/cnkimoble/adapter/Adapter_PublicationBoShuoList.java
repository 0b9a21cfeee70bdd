/*
 * Shows thesis search results as list rows with a title, a province line and a cover image whose
 * address joins CnkiExpress.getBaseUrl(), a fixed path and the LOGO value. While a search text is
 * set, both the title and the province are highlighted in red from the # and $ markers in their
 * text. The title goes through TextFormatUtil.colorMarks; for the province, only its first marked
 * range is coloured before TextFormatUtil.stripMarks is applied. setContent just stores the text,
 * so rows change on the next redraw.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationBoShuoList extends BaseAdapter {
	private Context context;
	private ArrayList<BoShuoSearchBean> list;
	/**
	 * Acts as a flag: the code checks only whether it is empty and never reads its characters.
	 */
	private String content;
	public Adapter_PublicationBoShuoList(Context context,ArrayList<BoShuoSearchBean> list,String content){
		this.context = context;
		this.list = list;
		this.content = content;
	}
	
	public void setContent(String content) {
		this.content = content;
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
		BoShuoSearchBean boShuoSearchBean = list.get(position);

		View view;
		ViewHolder viewHolder;
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_publication_boshuolist, null);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.zhuban = (TextView) view.findViewById(R.id.zhuban);
			viewHolder.place = (TextView) view.findViewById(R.id.place);
			viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(viewHolder);
		}
		
		// The TextUtils check lets null or empty names bypass marker handling, so indexOf is never
		// called on null.
		if (!content.isEmpty() && !TextUtils.isEmpty(boShuoSearchBean.NAME)) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.red));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(boShuoSearchBean.NAME);
			int start = boShuoSearchBean.NAME.indexOf("#");
			int end = boShuoSearchBean.NAME.indexOf("$");
			if(start != -1 && end > start){
				// For example, with "a#bc$", start=1 and end=4. The result is "abc" with "bc" red
				// after both markers are deleted. Each hit loses only its own "#" and "$", and
				// every later hit is coloured the same way.
				TextFormatUtil.colorMarks(stringBuilder, start, end, colorSpan.getForegroundColor());
				
				viewHolder.title.setText(stringBuilder);
			}else{
				viewHolder.title.setText(boShuoSearchBean.NAME.replace("#", "").replace("$", ""));
			}
		}else{
			viewHolder.title.setText(boShuoSearchBean.NAME);
		}
		
		// Creates its own span rather than reusing the title's, since a span object can be
		// attached to only one text.
		if (!content.isEmpty() && !TextUtils.isEmpty(boShuoSearchBean.PROVINCE)) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.red));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(boShuoSearchBean.PROVINCE);
			int start = boShuoSearchBean.PROVINCE.indexOf("#");
			int end = boShuoSearchBean.PROVINCE.indexOf("$");
			if(start != -1 && end > start){
				// Only the range between the first # and the first $ is coloured here; for
				// example, "#Hubei$" gets a span over indexes [0,6) before stripMarks runs.
				stringBuilder.setSpan(colorSpan,start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				TextFormatUtil.stripMarks(stringBuilder);
				
				viewHolder.place.setText(stringBuilder);
			}else{
				// Without a usable marker pair, the province is shown exactly as received.
				viewHolder.place.setText(boShuoSearchBean.PROVINCE);
			}
		}else{
			viewHolder.place.setText(boShuoSearchBean.PROVINCE);
		}
		
		String url = CnkiExpress.getBaseUrl() + "/fengmian/cmfd/" + boShuoSearchBean.LOGO + ".jpg";
		// Logs each cover address at verbose level, once per bound row.
		MyLog.v("publication_url", "url = "+url);
		ImageLoad.newInstance(context).displayImage(url, viewHolder.iv);
		
		return view;
	}
	
	class ViewHolder{
		TextView title;
		TextView zhuban;
		TextView place;
		ImageView iv;
	}
}
