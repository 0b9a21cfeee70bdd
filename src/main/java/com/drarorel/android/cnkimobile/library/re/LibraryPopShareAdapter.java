/*
 * Binds a list of (string resource id, download status) pairs to rows of library_share_list_cell,
 * one row per pair. getView reuses recycled rows through a ViewHolder stored as the row's tag. It
 * sets the type label from the first value and shows or hides a bracketed status label according
 * to the second value. Entries for the cpdf and html strings end with the status hidden, and cpdf
 * is relabelled with the pdf string.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;

public class LibraryPopShareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Pair<Integer, Integer>> mData;
	
	public LibraryPopShareAdapter(Context context, ArrayList<Pair<Integer, Integer>> data) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// An adapter built with null data reports zero rows.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Pair<Integer, Integer> getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		// Only a fresh row is inflated and searched with findViewById; a recycled row gets its
		// views back from the holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.library_share_list_cell, parent, false);
			viewHolder.mType = (TextView) view.findViewById(R.id.library_share_list_cell_type);
			viewHolder.mDownloadStatus = (TextView) view.findViewById(R.id.library_share_list_cell_download_status);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The first value is a string resource id, resolved through the application instance's
		// resources rather than mContext.
		viewHolder.mType.setText(CnkiApplication.getInstance().getResources().getString(mData.get(position).first));
		MyLog.v("share", "type = " + CnkiApplication.getInstance().getResources().getString(mData.get(position).first)
				+ ",status = " + String.valueOf(mData.get(position).second));
		// 1: downloaded, 2: not downloaded, 3: hide the status
		switch (mData.get(position).second) {
		case 1:
			viewHolder.mDownloadStatus.setText("(" + CnkiApplication.getInstance().getResources().getString(R.string.downloaded) + ")");
			viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.mDownloadStatus.setText("(" + CnkiApplication.getInstance().getResources().getString(R.string.undownload) + ")");
			viewHolder.mDownloadStatus.setVisibility(View.VISIBLE);
			break;
		case 3:
			viewHolder.mDownloadStatus.setVisibility(View.GONE);
			break;
		// Any other status value leaves the status label as the recycled row had it, including its
		// text and visibility.
		default:
			break;
		}
		// This runs after the switch, so it overrides it: a pair (R.string.cpdf, 1) shows the pdf
		// text with no status label.
		if (mData.get(position).first == R.string.cpdf) {
			viewHolder.mDownloadStatus.setVisibility(View.GONE);
			viewHolder.mType.setText(CnkiApplication.getInstance().getResources().getString(R.string.pdf));
		} else if (mData.get(position).first == R.string.html) {
			viewHolder.mDownloadStatus.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {
		public TextView mType;
		public TextView mDownloadStatus;
	}
}
