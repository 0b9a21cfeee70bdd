/*
 * Shows Journal_ListBean items using the adapter_journallistview_v2 layout. The title is copied as
 * is, while the author and page-number texts are set through LiteratureTextDescUtil helpers.
 * getView follows the ViewHolder pattern: it inflates and tags a row only when no recycled view is
 * passed in, then rebinds all three views on every call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;

import java.util.ArrayList;

/**
 * 期刊 详情 适配器 V2版本 
 */
public class Adapter_JournalListViewV2 extends BaseAdapter {

	/* 打印类名 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * The caller's list is held by reference, so count and items follow its current contents.
	 */
	ArrayList<Journal_ListBean> listBean2;
	private Context context;

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView pager_count;

	}

	public Adapter_JournalListViewV2(Context context,
			ArrayList<Journal_ListBean> listBean2) {
		this.listBean2 = listBean2;
		this.context = context;
	}

	@Override
	public int getCount() {

		return listBean2.size();
	}

	@Override
	public Journal_ListBean getItem(int position) {

		return listBean2.get(position);
	}

	@Override
	public long getItemId(int id) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Journal_ListBean bean = getItem(position);

		// A recycled row carries the holder that was tagged when it was first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.adapter_journallistview_v2, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.creator = (TextView) convertView.findViewById(R.id.creator);
			holder.pager_count = (TextView) convertView
					.findViewById(R.id.pager_count);
			
			
			convertView.setTag(holder);
		}

		holder.title.setText(bean.Title);
		// The author text is set by the helper from Creator rather than assigned directly.
		LiteratureTextDescUtil.setLiteratureAuthorDesc(holder.creator, context, bean.Creator);
		// The label is the page_count string resource followed by one space. It is passed,
		// together with PrintPageNumber, to setLiteratureTextView, which fills the pager_count
		// view.
		String pageCount = context.getResources().getString(R.string.page_count) + " ";
		LiteratureTextDescUtil.setLiteratureTextView(holder.pager_count, pageCount, bean.PrintPageNumber);

		return convertView;
	}

}
