/*
 * Adapter for a read-only list of file paths that shows each row as the file name alone, so
 * "/sdcard/b.pdf" shows as "b.pdf".
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.io.File;
import java.util.List;

public class RepeatFileAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;

	/**
	 * Keeps the list given here by reference, with no setter: a different list needs a new
	 * adapter, and changes to this one need notifyDataSetChanged.
	 */
	public RepeatFileAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.mData = data;
	}

	public int getCount() {
		if (this.mData == null) {
			return 0;
		}

		return this.mData.size();
	}

	public String getItem(int position) {
		if (this.mData == null) {
			return null;
		}

		return this.mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A row is inflated only when none is recycled, and its ViewHolder is stored as the tag so
		// reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_repeat_file_list, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.mTextViewName = (TextView) convertView
					.findViewById(R.id.repeat_file_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// TextUtils.isEmpty treats null and "" alike, so such entries show an empty name and never
		// reach new File.
		String fileName = TextUtils.isEmpty(mData.get(position)) ? ""
				: new File(mData.get(position)).getName();

		viewHolder.mTextViewName.setText(fileName);

		return convertView;
	}

	private class ViewHolder {
		TextView mTextViewName;
	}

}
