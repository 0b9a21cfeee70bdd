/*
 * Lists string options in a popup with one of them highlighted as selected. The selection is kept
 * as an index resolved from a string, and setSelectText changes that index and redraws the list.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * 搜索--属性选择
 * 
 */
public class Adapter_Property_PW_Search extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Falls back to 0 whenever the wanted text is absent, so one row is always marked; for
	 * example, options [A, B, C] with "D" select A, and with "C" select index 2.
	 */
	private int mSelectedIndex = 0;

	public Adapter_Property_PW_Search(Context context, List<String> list, String selectValue) {
		this.context = context;
		this.list = list;

		// 设置选中项，找不到时默认为第0项
		mSelectedIndex = list.indexOf(selectValue);
		mSelectedIndex = (mSelectedIndex==-1?0:mSelectedIndex);
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			return null;
		} else {
			return list.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row instead of reusing convertView, so no selected or divider
		// state carries over from another row.
		convertView = View.inflate(context, R.layout.item_pw_search_listview,
				null);
		TextView mTV = (TextView) convertView.findViewById(R.id.title);
		mTV.setSelected(position == mSelectedIndex);  
		mTV.setText(list.get(position));
		
		
		View line = convertView.findViewById(R.id.view_line_item_ppw_property);
		
		//最后一项，不显示线
		if(position == list.size()-1){
			// INVISIBLE keeps the divider's space, so the last row has the same height as the
			// others.
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setSelectText(String selectText) {
		mSelectedIndex = list.indexOf(selectText);
		mSelectedIndex = (mSelectedIndex==-1?0:mSelectedIndex);
		
		notifyDataSetChanged();
	}
}
