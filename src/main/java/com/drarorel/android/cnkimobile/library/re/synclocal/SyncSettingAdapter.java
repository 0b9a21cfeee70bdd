/*
 * Backs a list of SyncLocalSettingCell rows, each showing a title, an optional add time and an
 * open/close sync button. setData copies the caller's items into the adapter's own list. getView
 * inflates rows once and reuses them through a ViewHolder stored in the view tag. Tapping a row's
 * button first tells the registered listener the position. Files under 100 MiB then have their
 * sync flag flipped, the book's status updated in BooksManager and the list redrawn; larger files
 * get a tip instead.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SyncSettingAdapter extends BaseAdapter {
	private List<SyncLocalSettingCell> mData;
	private Context mContext;
	private String mDataString;
	private IOnSyncBtnClickListern mListener;
	public SyncSettingAdapter(Context ctx) {
		mContext = ctx;
	}
	/**
	 * 
	 * 设置数据
	 */
	public void setData(List<SyncLocalSettingCell> list){
		if(mData == null) {
			mData = new ArrayList<SyncLocalSettingCell>();
		}
		else {
			mData.clear();
		}
		if( list == null) {
			mDataString = null;
			return;
		}
		mData.addAll(list);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getData()
	{
		// Returns the adapter's internal list itself, so changes by the caller affect what is
		// displayed.
		return mData;
	}
	public void setSyncClickListenr(IOnSyncBtnClickListern listener){
		mListener = listener;
	}

	@Override
	public int getCount() {
		// Before the first setData, the list reports no rows.
		if (mData == null) {
			return 0;
		}
		return mData.size();
	}

	@Override
	public SyncLocalSettingCell getItem(int position) {
		if (mData == null) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they change whenever the data is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mContext == null) {
			return null;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_local_syncing_setting_cell, parent, false);
			holder = new ViewHolder();
			holder.mTitleTxextView = ((TextView) convertView
					.findViewById(R.id.sync_setting_cell_title));
			holder.mAddTimeTextView = ((TextView) convertView
					.findViewById(R.id.sync_setting_cell_addtime));
			holder.mOpenSync = ((TextView) convertView
					.findViewById(R.id.sync_setting_cell_open_sync));

			// A bar 1 dp wide and 22 dp tall is drawn at the button's left. setCompoundDrawables
			// needs explicit bounds, which setBounds supplies.
			ColorDrawable colorDrawable = new ColorDrawable(
					CnkiApplication.getInstance().getResources()
							.getColor(R.color.e8eaed));
			colorDrawable.setBounds(0, 0,
					ViewUtils.dip2px(mContext, 1.0f),
					ViewUtils.dip2px(mContext, 22.0f));
			holder.mOpenSync.setCompoundDrawables(colorDrawable,
					null, null, null);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SyncLocalSettingCell dataItem = mData.get(position);
		if (dataItem == null) {
			holder.mTitleTxextView.setText("");
			holder.mAddTimeTextView.setText("");
		} else {// 标题
			String title = dataItem.getTitle();
			holder.mTitleTxextView.setText(title);
			String addTime = CommonUtils.getTimeStringYYMMDD(dataItem
					.getAddTime());
			String addTimeHeader = CnkiApplication.getInstance()
					.getResources().getString(R.string.add_time);
			// An empty, "N/A" or "-1" date hides the time row; the text is still set, but it is
			// not shown.
			if (TextUtils.isEmpty(addTime) 
					|| "N/A".equals(addTime)
					|| "-1".equals(addTime)) {
				holder.mAddTimeTextView.setText(addTimeHeader + ":" + "N/A");
				holder.mAddTimeTextView.setVisibility(View.GONE);
			} else {
				holder.mAddTimeTextView.setText(addTimeHeader + ":" + addTime);
				holder.mAddTimeTextView.setVisibility(View.VISIBLE);
			}
			setCanSync(holder,dataItem.isCanSync());
		}
		// The listener is rebound on every bind, so the captured position and dataItem belong to
		// the row now shown, not to the row this view last showed.
		holder.mOpenSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onSyncClickListener(position);
				}
				// 100 * 1024 * 1024 = 104,857,600 bytes; only files strictly smaller than this
				// toggle. The listener above is notified even when the size check refuses the
				// toggle.
				if(dataItem.getFileSize() < 100 * 1024 * 1024)
				{
					dataItem.setCanSync(!dataItem.isCanSync());
					// Finds the book in CnkiBooks' data by the cell's id and sets its sync status
					// to 2 through BooksManager.
					BooksManager.setSyncStatus(CnkiBooks.GetBooksManager().getBookData().get(dataItem.getId()), 2);
					notifyDataSetChanged();
				}
				else
				{
					TipManager.getInstance().show(mContext ,"-10261");
				}
			}
		});
		return convertView;
	}

	//同步设置
	private void setCanSync(ViewHolder holder,boolean bCan) {
		if (holder == null) {
			return;
		}
		if (bCan) {
			holder.mOpenSync.setTextColor(0xff999999);
			holder.mOpenSync.setText(R.string.close_sync);

		} else {
			holder.mOpenSync.setTextColor(0xffff7500);
			holder.mOpenSync.setText(R.string.open_sync);
		}

	}
	/**
	 * Caches the three child views on the row's tag so rebinding avoids findViewById.
	 */
	private class ViewHolder {
		TextView mTitleTxextView;
		TextView mAddTimeTextView;
		TextView mOpenSync;
	}
}
