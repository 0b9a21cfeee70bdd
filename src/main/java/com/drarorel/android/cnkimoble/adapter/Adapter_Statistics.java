/*
 * Draws one row per Funds entry with its name, a formatted count and a bar whose width scales with
 * the count. The full bar width is computed once in the constructor from the screen width. The
 * largest count comes from setMaxCount, which must be called with a positive value before rows are
 * drawn; until then the bars keep their layout width. A null list gives zero rows.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.AcademicInfluence_StatisticsFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_Statistics extends BaseAdapter {
	private ArrayList<AcademicInfluence_StatisticsFragment.Funds> list;
	private Context context;
	private int width;
	/**
	 * Starts at 0; while it stays 0, getView leaves bar widths untouched.
	 */
	private int maxCount;

	public Adapter_Statistics(Context context,ArrayList list) {
		this.context = context;
		this.list = list;
		width = getWidth();
	}

	@Override
	public int getCount() {
		if (list!=null) 
			return list.size();
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads each entry straight from the list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_statistics, null);
			holder.source = (TextView) convertView.findViewById(R.id.tv_source);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_percent);
			holder.percent = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		AcademicInfluence_StatisticsFragment.Funds bean = list.get(position);
		if (bean != null) {
			holder.source.setText(bean.name);
			holder.count.setText(String.format(context.getResources().getString(R.string.count_pian), bean.count));
			
			// bar width is proportional to this entry's count relative to the largest one
			if (width > 0 && maxCount > 0) {
				// Example: with a width of 356 px, a maxCount of 120 and a count of 30, the bar is
				// 30 / 120 * 356 = 89 px. A count of 0 or less gives width 0.
				float percent = bean.count;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.percent.getLayoutParams();
				if (percent > 0 ) {
					params.width = (int) (percent / maxCount * width);
				}else 
					params.width = 0;
				holder.percent.setLayoutParams(params);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView source;
		LinearLayout layout;
		TextView percent;
		TextView count;
	}
	
	/**
	 * Takes the screen width in pixels from the application context and subtracts
	 * CommonUtils.dip2px of 182, leaving the width used for a full bar.
	 */
	private int getWidth() {
		Context ctx = CnkiApplication.getInstance();
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		width -= CommonUtils.dip2px(ctx, 182);
		return width;
	}
	
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
