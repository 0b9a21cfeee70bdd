/*
 * Shows thesis search results as grid cells with a title and a cover image whose address is built
 * from CnkiExpress.getBaseUrl(), a fixed path and the LOGO value. While a search text is set, #
 * and $ markers in NAME are turned into red spans by TextFormatUtil.colorMarks; otherwise the name
 * is shown as received. ViewHolder tags let recycled cells skip the view lookups.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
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
import com.drarorel.android.cnkimoble.util.TextFormatUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;

public class Adapter_PublicationBoShuoGrid extends BaseAdapter {
	private Context context;
	private ArrayList<BoShuoSearchBean> list;
	private String content;
	public Adapter_PublicationBoShuoGrid(Context context,ArrayList<BoShuoSearchBean> list,String content){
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
		// Returns the position itself rather than the bean, so callers read the bean from their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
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
			view = View.inflate(context, R.layout.adapter_publication_boshuogrid, null);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
			view.setTag(viewHolder);
		}
		
		// Names that are null or empty skip marker handling and are set as they are, so indexOf is
		// never called on null.
		if (!content.isEmpty() && !TextUtils.isEmpty(boShuoSearchBean.NAME)) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.red));
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(boShuoSearchBean.NAME);
			int start = boShuoSearchBean.NAME.indexOf("#");
			int end = boShuoSearchBean.NAME.indexOf("$");
			if(start != -1 && end > start){
				// For example, with "#ab$c", start=0 and end=3. After the deletes the title is
				// "abc" with "ab" red. Later hits are found in the already shortened text and
				// handled the same way.
				TextFormatUtil.colorMarks(stringBuilder, start, end, colorSpan.getForegroundColor());
				
				viewHolder.title.setText(stringBuilder);
			}else{
				// When no # comes before the first $, every marker is removed and the title stays
				// uncoloured.
				viewHolder.title.setText(boShuoSearchBean.NAME.replace("#", "").replace("$", ""));
			}
		}else{
			viewHolder.title.setText(boShuoSearchBean.NAME);
		}
		
		// For example, LOGO "abc" gives the base URL followed by "/fengmian/cmfd/abc.jpg".
		String url = CnkiExpress.getBaseUrl() + "/fengmian/cmfd/" + boShuoSearchBean.LOGO + ".jpg";
		ImageLoad.newInstance(context).displayImage(url, viewHolder.iv);
		
		return view;
	}
	
	class ViewHolder{
		TextView title;
		ImageView iv;
	}
}
