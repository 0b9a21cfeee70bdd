/*
 * Shows property names as plain strings in a dialog grid, marking the entry at mSelectedPos as
 * selected. Rows are inflated once, cached through a ViewHolder tag, and rebound on every call.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

public class Adapter_JournalPropertyDialog extends CommonBaseAdapter<String> {

	// 声明ViewHolder
	private class ViewHolder {
		public TextView tvPropertyName;
	}

	/**
	 * Starts at 0, so the first entry shows as selected until setSelectedPos is called. An index
	 * outside the list marks no entry.
	 */
	private int mSelectedPos;

	public void setSelectedPos(int selectedPos) {
		this.mSelectedPos = selectedPos;
	}

	public Adapter_JournalPropertyDialog(Context context, List list) {
		super(context, list);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_gridview_dialog_property, null);
			viewHolder.tvPropertyName = (TextView) view.findViewById(R.id.tv_property_adapter_dialog);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tvPropertyName.setText(mDataList.get(position));
		// Selection is reset on every bind, so a recycled view never keeps another position's
		// selected state.
		viewHolder.tvPropertyName.setSelected(position == mSelectedPos);

		return view;

	}

}
