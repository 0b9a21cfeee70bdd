/*
 * Shows up to five related scholars, each with a name, an optional unit, two counts and a head
 * image. The head image's look is set by a ScholarHeadHolder that is created once in the
 * constructor and shared by every row. getCount guards against a null list, and getView fills a
 * cached ViewHolder, hiding the unit and its divider when the scholar has no unit.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.achieve.ScholarHeadHolder;
import com.drarorel.android.cnkimobile.person.achieve.ScholarHeadHolderImp;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;

import java.util.ArrayList;

public class Adapter_RelatedScholar extends BaseAdapter {
	private ArrayList<ScholarInfoBean> list;
    private Context context;

	/**
	 * One instance serves all rows; each bind passes it the row's head view and the scholar's
	 * isClaimed flag.
	 */
	private ScholarHeadHolder mScholarHeadHolder;

	public Adapter_RelatedScholar(Context context, ArrayList<ScholarInfoBean> list) {
		this.context = context;
		this.list = list;
		
		mScholarHeadHolder = new ScholarHeadHolderImp();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, and a longer list is cut to five: 8 entries show 5 rows.
		if (list != null) {
			int count = list.size();
			if (count > 5)
				count = 5;
			return count;
		} else {
			return 0;
		}
	}

	@Override
	public ScholarInfoBean getItem(int position) {
		if (list == null) {
			return null;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Unlike most sibling adapters here, the row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_relatedscholar, null);
			holder.headImg = convertView.findViewById(R.id.iv_headImg);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.divider = convertView.findViewById(R.id.v_divider);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.quality = (TextView) convertView.findViewById(R.id.tv_quality);
			holder.citedTimes = (TextView) convertView.findViewById(R.id.tv_citedTimes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScholarInfoBean info = list.get(position);
		// For a null entry the row is returned unchanged, so a recycled row still shows what it
		// last held.
		if (info != null) {
			holder.name.setText(info.expertName);
			if (!TextUtils.isEmpty(info.unit)) {
				holder.divider.setVisibility(View.VISIBLE);
				holder.unit.setVisibility(View.VISIBLE);
				// Every "###" and "$$$" is removed from the unit before display, so "A###B$$$"
				// shows as "AB".
				holder.unit.setText(info.unit.replace("###", "").replace("$$$", ""));
			} else {
				// INVISIBLE rather than GONE keeps the space of the divider and unit in the
				// layout.
				holder.divider.setVisibility(View.INVISIBLE);
				holder.unit.setVisibility(View.INVISIBLE);
			}
			holder.quality.setText(info.articelCNT);
			holder.citedTimes.setText(info.citedCNT);
			
			mScholarHeadHolder.setClainmStatus(holder.headImg, info.isClaimed);
		}
		return convertView;
	}

	class ViewHolder {
		View headImg;
		TextView name;
		View divider;
		TextView unit;
		TextView quality;
		TextView citedTimes;
	}

}
