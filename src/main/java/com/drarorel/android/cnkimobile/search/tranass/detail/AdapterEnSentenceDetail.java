/*
 * Shows a list of strings, one per row, each styled by the one-argument
 * CommonUtils.String2HtmlStyle and rendered with Html.fromHtml. The row's TextView is stored
 * directly as the view tag, so recycled rows skip the lookup. getData creates the list lazily for
 * the caller to fill.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterEnSentenceDetail extends BaseAdapter{

	private List<String> mData;
	private Context mContext;
	
	public AdapterEnSentenceDetail(Context context) {
		mContext = context;
	}

	public List<String> getData(){
		if(mData == null){
			mData = new ArrayList<>();
		}
		return mData;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_en_sentence_detail_cell, parent, false);
			textView = (TextView) convertView.findViewById(R.id.layout_en_sen_detail);
			convertView.setTag(textView);
		}else {
			textView = (TextView) convertView.getTag();
		}
		// The one-argument String2HtmlStyle takes no original word, unlike the two-argument call
		// in AdapterDiglossia.
		textView.setText(Html.fromHtml(CommonUtils.String2HtmlStyle(mData.get(position))));
		
		return convertView;
	}

}
