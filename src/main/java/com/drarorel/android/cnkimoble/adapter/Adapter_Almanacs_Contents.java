/*
 * Renders almanac contents entries from the CommonBaseAdapter's data list as rows with a title, a
 * source line built from the yearbook name and year, and a page-count line.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;

import java.util.List;

public class Adapter_Almanacs_Contents extends CommonBaseAdapter<AlmanacsListBean> {


	public Adapter_Almanacs_Contents(Context context, List<AlmanacsListBean> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getItemView(int position, View parentView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		AlmanacsListBean bean = mDataList.get(position);
		if (parentView != null) {
			view = parentView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_almanac_contents, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.creator = (TextView) view.findViewById(R.id.creator);
			holder.pagerCount = (TextView) view.findViewById(R.id.pager_count);
			view.setTag(holder);
		}
		holder.title.setText(bean.Title);                            //标题
		// For a bean with CNName X and Year 2015, the line reads X 2015, followed by a full-width
		// comma and the localized yearbook label.
		holder.creator.setText( bean.CNName + " " + bean.Year + "，"
				+ mContext.getResources().getString(R.string.text_yearbook)); //作者
        // The page count is written through LiteratureTextDescUtil, with the localized pages label
        // and a trailing space as its prefix.
        LiteratureTextDescUtil.setLiteratureTextView(holder.pagerCount, mContext.getResources().getString(R.string.yeshu) + " ", bean.PrintPageNumber);//页数
		return view;
	}

	class ViewHolder {
		TextView title;
		TextView creator;
		TextView pagerCount;
	}
}
