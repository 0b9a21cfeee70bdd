/*
 * Adapts a list of TextSearchResultItem to plain TextViews, one row per hit, through
 * CommonBaseAdapter's getItemView.
 */
package com.drarorel.android.cajreader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * Lists text search hits, each as its page and the text found.
 */
public class TextSearchResultAdapter extends CommonBaseAdapter<TextSearchResultItem> {

	public TextSearchResultAdapter(Context context, List<TextSearchResultItem> items) {
		super(context, items);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// The recycled row is reused only when it is a TextView; anything else gets a new view.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// 10 dp of padding on every side, converted with the display density.
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		TextSearchResultItem item = mDataList.get(position);
		String page = String.format(mContext.getResources().getString(R.string.text_search_result_page), item.mPage);
		// A null text shows only the page line; otherwise two spaces separate it from the found
		// text.
		view.setText(item.mText == null ? page : page + "  " + item.mText);
		return view;
	}
}
