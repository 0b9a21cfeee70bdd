/*
 * Lists scholars as a ranked table in which each row shows a rank number, the name with the unit,
 * publication and citation counts, and two index values. The rank color depends only on the
 * position, so the first three rows get their own colors whatever the data. Name and unit are
 * combined into one HTML snippet and parsed with Html.fromHtml, so the unit can be styled apart
 * from the name inside a single TextView.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.ArrayList;

public class Adapter_ResearchStatus extends BaseAdapter {
	private ArrayList<ScholarInfoBean> list;
    private Context context;

	public Adapter_ResearchStatus(Context context, ArrayList<ScholarInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so callers must read entries from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read before the null check on info; a null list never reaches this line
		// because getCount then returns 0.
		ScholarInfoBean info = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_researchstatus, null);
			holder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.nameUnit = (TextView) convertView.findViewById(R.id.tv_name_and_unit);
			holder.pubVolum = (TextView) convertView.findViewById(R.id.tv_pub_volume);
			holder.citedTimes = (TextView) convertView.findViewById(R.id.tv_citedTimes);
			holder.HIndex = (TextView) convertView.findViewById(R.id.tv_H_index);
			holder.GIndex = (TextView) convertView.findViewById(R.id.tv_G_index);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the row as returned, so a recycled row keeps its previous rank and
		// text.
		if (info != null) {
			// Every branch sets a color, so a row that showed one of the top three ranks loses
			// that color when it is recycled for a later position.
			if (position == 0) {
				holder.rank.setTextColor(Color.parseColor("#ff5000"));
			} else if (position == 1) {
				holder.rank.setTextColor(Color.parseColor("#ff9000"));
			} else if (position == 2) {
				holder.rank.setTextColor(Color.parseColor("#00bc43"));
			} else {
				holder.rank.setTextColor(Color.parseColor("#666666"));
			}
			// The expression is evaluated left to right as integer addition and then string
			// concatenation, so position 0 shows "1" and position 9 shows "10".
			holder.rank.setText(position + 1 + "");
			String nameUnit = "";
			String fontL = "<font color=\"#999999\" size=\"";
			// The font size is the pixel value that CommonUtils.dip2px gives for 10 dp, written
			// with a px suffix, for example "30px" if it returns 30.
			String dp10 = CommonUtils.dip2px(context, 10.0F) + "px";
			String fontR = "\">";
			String last = "</font>";
			// With name N and unit U this yields N followed by a font tag wrapping " (U)", so only
			// the bracketed unit takes the color and size; a null unit is concatenated as the text
			// null.
			nameUnit = info.expertName + fontL + dp10 + fontR + " (" + info.unit + ")" + last;
			holder.nameUnit.setText(Html.fromHtml(nameUnit));
			holder.pubVolum.setText(info.articelCNT);
			holder.citedTimes.setText(info.citedCNT);
			holder.HIndex.setText(info.Hindex);
			holder.GIndex.setText(info.Gindex);
		}
		return convertView;
	}

	class ViewHolder {
		TextView rank;
		TextView nameUnit;
		TextView pubVolum;
		TextView citedTimes;
		TextView HIndex;
		TextView GIndex;
	}
	
	private boolean getLineCount(TextView view, String txt) {
		int tvFontSize = CommonUtils.dip2px(context, view.getTextSize());
		DisplayMetrics dm = CnkiApplication.getInstance().getResources().getDisplayMetrics();
		int widthPx = dm.widthPixels - CommonUtils.dip2px(context, 40.0F);
		int maxFontCnt = (int) (widthPx * 16 / 50d / tvFontSize);
		if (txt.length() / maxFontCnt > 1) {
			return true;
		} else {
			return false;
		}
	}

}
