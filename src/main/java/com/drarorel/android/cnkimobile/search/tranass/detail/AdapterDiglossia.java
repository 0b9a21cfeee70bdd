/*
 * Binds a list of DiglossiaCell entries to list rows, each showing a Chinese sentence, an English
 * sentence and a source label. An empty sentence hides its TextView. When the cell carries an
 * original word, the sentence goes through CommonUtils.String2HtmlStyle with that word before
 * Html.fromHtml renders it. Tapping the source opens the literature through CheckLiteratureType,
 * provided both file name and type are present. The list is created lazily by getData; the caller
 * fills it and calls notifyDataSetChanged.
 */
package com.drarorel.android.cnkimobile.search.tranass.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.tranass.TranTypeHandle;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterDiglossia extends BaseAdapter{
	
	private List<DiglossiaCell> mData;
	private Context mContext;
	
	public AdapterDiglossia(Context context) {
		mContext = context;
	}

	/**
	 * Creates the list on first call so callers can add to it directly; getCount reports 0 until
	 * then.
	 */
	public List<DiglossiaCell> getData() {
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
		// Positions outside the list return null instead of throwing.
		if(mData == null || position < 0 || position >= mData.size()){
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_diglossia_detail_cell, parent, false);
			vh = new ViewHolder();
			vh.mCn = (TextView) convertView.findViewById(R.id.chinese_example);
			vh.mEn = (TextView) convertView.findViewById(R.id.english_example);
			vh.mSource = (TextView) convertView.findViewById(R.id.example_source);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		final DiglossiaCell diglossiaCell = mData.get(position);
		if(diglossiaCell != null){
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the cell it showed before.
			if(!TextUtils.isEmpty(diglossiaCell.mCn)){
				vh.mCn.setVisibility(View.VISIBLE);
				String StrHtml = diglossiaCell.mCn;
				if(!TextUtils.isEmpty(diglossiaCell.mOriginalWordCn)){
					StrHtml = CommonUtils.String2HtmlStyle(diglossiaCell.mCn, diglossiaCell.mOriginalWordCn);
				}
				vh.mCn.setText(Html.fromHtml(StrHtml));
			}else {
				vh.mCn.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(diglossiaCell.mEn)){
				vh.mEn.setVisibility(View.VISIBLE);
				String StrHtml = diglossiaCell.mEn;
				if(!TextUtils.isEmpty(diglossiaCell.mOriginalWordEn)){
					StrHtml = CommonUtils.String2HtmlStyle(diglossiaCell.mEn, diglossiaCell.mOriginalWordEn);
				}
				vh.mEn.setText(Html.fromHtml(StrHtml));
			}else {
				vh.mEn.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind, replacing the one from the row's previous cell,
			// so a tap acts on the cell now shown.
			vh.mSource.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String filename = diglossiaCell.mFileName;
					String type = diglossiaCell.mType;
					// The raw type string is converted by TranTypeHandle.handleType before it is
					// passed to checkType.
					if(!TextUtils.isEmpty(filename) && !TextUtils.isEmpty(type)){
						CheckLiteratureType.checkType(mContext, filename, TranTypeHandle.handleType(type));
					}
				}
			});
			
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView mCn, mEn, mSource;
	}

}
