/*
 * Draws one row per person in a year-by-count chart: a year label, a count text and a horizontal
 * bar scaled to the largest count. The bar's pixel budget is computed once in the constructor,
 * while maxCount arrives later through setMaxCount, which only stores the value, so the list must
 * be redrawn after it for bars to be sized. Rows reuse recycled views through a ViewHolder kept in
 * the view tag.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.AcademicInfluence_PostIndexFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_PostIndex extends BaseAdapter {
	private Context context;
	private ArrayList<AcademicInfluence_PostIndexFragment.Person> list;
	/**
	 * Pixels available to the longest bar, fixed at construction from the screen width.
	 */
	private int width;
	/**
	 * Largest count among the rows; stays 0 until setMaxCount is called, and while it is 0 bar
	 * sizing is skipped.
	 */
	private int maxCount;

	public Adapter_PostIndex(Context context, ArrayList list) {
		this.context = context;
		this.list = list;
		width = getWidth();
	}

	@Override
	public int getCount() {
		if (list != null)
			return list.size();

		return 0;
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

		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_postindex, null);
			viewHolder.year = (TextView) view.findViewById(R.id.tv_year);
			viewHolder.proportion = (TextView) view
					.findViewById(R.id.tv_proportion);
			viewHolder.count = (TextView) view.findViewById(R.id.tv_count);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		AcademicInfluence_PostIndexFragment.Person p = list.get(position);
		if (p != null) {
			viewHolder.year.setText(p.year);
			viewHolder.count.setText(String.format(context.getResources()
					.getString(R.string.count_pian), p.count));

			// 根据每一项的比例确定view的width
			if (width > 0 && maxCount > 0) {
				// Held as a float so that count / maxCount is not integer division; with count 20,
				// maxCount 50 and width 956 the bar gets (int)(0.4 * 956) = 382 pixels.
				float proportion = p.count;

				// The cast requires the bar's parent in the row layout to be a LinearLayout.
				LayoutParams params = (LayoutParams) viewHolder.proportion
						.getLayoutParams();
				if (proportion > 0) {
					params.width = (int) (proportion / maxCount * width);
				} else {
					params.width = 0;
				}

				viewHolder.proportion.setLayoutParams(params);

			}
		}

		return view;
	}

	class ViewHolder {
		TextView year; // 年份
		TextView proportion; // 条形
		TextView count; // 论文数
	}

	private int getWidth() {

		Context context = CnkiApplication.getInstance();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// 屏幕宽度减去固定的124dp
		int newWidth = width
				- CommonUtils.dip2px(context, 124.0F);
		return newWidth;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

}
