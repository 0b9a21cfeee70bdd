/*
 * Feeds a list of CatalogElement to a list view, one TextView a row; the list is kept, not copied,
 * so changes to it show after notifyDataSetChanged.
 */
package com.drarorel.android.cajreader.pageview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists a document's table of contents, each entry indented by its depth, with its page.
 */
public class CatalogListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CatalogElement> mElements;

	public CatalogListAdapter(Context context, List<CatalogElement> elements) {
		mContext = context;
		mElements = elements;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for any row.
		return mElements == null ? 0 : mElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		float density = mContext.getResources().getDisplayMetrics().density;
		CatalogElement element = mElements.get(position);
		int padding = (int) (10 * density);
		// Left padding grows 16 dp a level: at density 2, level 2 gives 20 + 64 = 84 px.
		view.setPadding(padding + (int) (16 * density * element.Level), padding, padding, padding);
		// Title and page are joined with two spaces; a null title shows as the text null.
		view.setText(element.Title + "  " + element.Page);
		return view;
	}
}
