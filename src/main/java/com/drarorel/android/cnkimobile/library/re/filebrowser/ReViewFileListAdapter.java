/*
 * Lists file paths as rows that show only the file name, each with a delete icon. The list is kept
 * by reference, so a delete removes the path from the caller's own list. The adapter then redraws
 * and passes the removed path to the listener set through setOnDeleteSelectedFile.
 */
package com.drarorel.android.cnkimobile.library.re.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.server.BaseHelper;

import java.io.File;
import java.util.List;

public class ReViewFileListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	private IOnDeleteSelectedFile mListener;

	public ReViewFileListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes on either side are seen by
	 * both and need notifyDataSetChanged to redraw.
	 */
	public void setData(List<String> data) {
		this.mData = data;
	}

	public void setOnDeleteSelectedFile(IOnDeleteSelectedFile listener) {
		this.mListener = listener;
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

	/**
	 * A recycled convertView brings its ViewHolder as the tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_review_import_file_cell, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.mFileName = (TextView) convertView
					.findViewById(R.id.review_import_file_name);
			viewHolder.mDelete = (ImageView) convertView
					.findViewById(R.id.review_import_file_delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (position >= 0 && position < this.mData.size()) {
			String fileName = "";

			try {
				// A null or empty path shows blank; otherwise File.getName keeps the text after
				// the last separator, so "/sdcard/x/a.pdf" shows "a.pdf".
				fileName = TextUtils.isEmpty(mData.get(position)) ? ""
						: new File(mData.get(position)).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			viewHolder.mFileName.setText(fileName);

			// Set again on every bind, so a recycled row's icon uses its current position, not the
			// one it was first built for.
			viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String path = getItem(position);
					if (!TextUtils.isEmpty(path)) {

						BaseHelper.runOnUiThread(new Runnable() {

							public void run() {
								// List.remove(Object) drops the first equal path, and the listener
								// is called after the removal and redraw, so it sees the shorter
								// list.
								mData.remove(path);

								notifyDataSetChanged();

								if (mListener != null) {
									mListener.onDeleteSelectedFile(path);
								}

							}
						});
					}
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mFileName;
		ImageView mDelete;
	}

}
