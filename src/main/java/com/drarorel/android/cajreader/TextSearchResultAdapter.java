package com.drarorel.android.cajreader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists text search hits, each as its page and the text found.
 */
public class TextSearchResultAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<TextSearchResultItem> mItems;

	public TextSearchResultAdapter(Context context, List<TextSearchResultItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		TextSearchResultItem item = mItems.get(position);
		String page = String.format(mContext.getResources().getString(R.string.text_search_result_page), item.mPage);
		view.setText(item.mText == null ? page : page + "  " + item.mText);
		return view;
	}
}
