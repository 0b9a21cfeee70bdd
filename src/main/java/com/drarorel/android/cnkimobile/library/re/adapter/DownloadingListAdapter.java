/*
 * Binds each pending download, held as a key/value map, to a list row that shows its author,
 * title, a round progress bar and a running or stopped label. getView asks BooksManager for the
 * entry's download type, completion, percentage and running state. It also wires the delete and
 * progress-bar taps to functions looked up in FunctionManager. Entries found complete while
 * binding are dropped from the list, and the remove listener is told. The Vector handed to setData
 * is kept by reference, so every removal here also changes the caller's list.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.LibraryModel;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.RoundProgressBar;

import java.util.Vector;

/**
 * 下载列表的adapter
 */
public class DownloadingListAdapter extends BaseAdapter {

	private String TAG = this.getClass().getSimpleName();
	private Context mContext;
	/**
	 * Shared with the caller of setData; the delete tap and the completion check both remove
	 * entries from this same Vector.
	 */
	private Vector<CnkiTreeMap<String, Object>> mData;

	/**
	 * Receives the entry when its progress circle is tapped again within 20 seconds of the
	 * previous tap on it.
	 */
	public interface OnProgressClick {
		void onProgressClick(CnkiTreeMap<String, Object> epub);
	}

	// 删除后的响应
	public interface OnRemoveListener {
		/**
		 * Fired only when getView drops a completed entry, not when the user taps delete.
		 */
		void onRemove();
	}

	private OnRemoveListener mListener;

	private OnProgressClick mOnProgressListener;

	public DownloadingListAdapter(Context context) {
		mContext = context;
		MyLog.v(TAG, "create");
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after swapping data.
	 */
	public void setData(Vector<CnkiTreeMap<String, Object>> data) {
		mData = data;
		MyLog.v(TAG, "setData,size = " + mData.size());
	}

	public void setRemoveListener(OnRemoveListener l) {
		mListener = l;
	}

	public void setOnProgressListener(OnProgressClick l) {
		mOnProgressListener = l;
	}

	@Override
	public int getCount() {
		// mData stays null until setData runs, and the list then reports no rows.
		if (mData == null) {
			return 0;
		}

		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 give null instead of throwing.
		if (position > -1 && position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		// New rows cache their child views in a ViewHolder stored as the tag, and recycled rows
		// reuse it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_downloading_list_cell, parent, false);
			vh = new ViewHolder();
			vh.mAuthor = (TextView) convertView.findViewById(R.id.booklist_cell_downloading_author);
			vh.mTitle = (TextView) convertView.findViewById(R.id.booklist_cell_downloading_title);
			vh.mDelete = (ImageView) convertView.findViewById(R.id.booklist_cell_downloading_delete);
			vh.mProgress = (RoundProgressBar) convertView.findViewById(R.id.booklist_cell_downloading_progress);
			vh.mDownloadStatus = (TextView) convertView.findViewById(R.id.booklist_cell_download_status);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Guards against a position past the end after entries have been removed from mData; the
		// reused row keeps whatever it showed before.
		if (position >= mData.size()) {
			return convertView;
		}
		final CnkiTreeMap<String, Object> epub = mData.get(position);

		// author
		String author = BooksManager.getAuthor(epub);
		// Null or empty text is turned into "" so a recycled row never keeps the previous book's
		// author.
		if (TextUtils.isEmpty(author)) {
			author = "";
		}
		vh.mAuthor.setText(author);

		// title
		String title = BooksManager.getTitle(epub);
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		vh.mTitle.setText(title);

		// A progress of -1 means there is no percentage to draw.
		boolean complete = false;
		int progress = -1;

		// The type decides which completion and percentage queries apply. A null type skips them,
		// leaving complete false and no progress.
		BooksManager.CURDOWNLOADTYPE curdownloadtype = BooksManager.getCurrentDownload(epub);

		if (curdownloadtype != null) {
			switch (curdownloadtype) {
			case CAJ: {
				if (BooksManager.isDownloadComplete(epub)) {
					complete = true;
					progress = -1;
				} else {
					complete = false;
					progress = BooksManager.getDownloadPercent(epub);

				}
				break;
			}
			// NULL counts as finished, so the entry is removed at the end of this call.
			case NULL: {
				complete = true;
				progress = -1;
				break;
			}
			case EPUB: {
				if (BooksManager.isEpubDownloadComplete(epub)) {
					complete = true;
					progress = -1;
				} else {
					complete = false;
					progress = BooksManager.getEpubDownloadPercent(epub);
				}
				break;
			}
			default: {
				complete = false;
				break;
			}
			}
			// 百分比

			if (progress > -1 && progress <= 100) {
				if (!complete) {
					vh.mProgress.setProgress(progress);
					vh.mProgress.setVisibility(View.VISIBLE);
				}
			}
		}
		// 删除
		vh.mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mData.remove(epub);
				notifyDataSetChanged();
				FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_DELETE_SINGLE_BOOK);
				if (fun != null) {
					fun.runFunction(BooksManager.getId(epub));
				}
			}
		});

		// Only CAJ and EPUB can count as running; any other type, or none, shows the stopped
		// style.
		boolean isDownloading = false;
		if (curdownloadtype != null) {
			switch (curdownloadtype) {
			case CAJ:
				isDownloading = BooksManager.isDownloadingRun(epub);
				break;
			case EPUB:
				isDownloading = BooksManager.isDownloadingEpubRun(epub);
				break;
			default:
				break;
			}
		}

		refreshProgress(vh, isDownloading);

		final BooksManager.CURDOWNLOADTYPE curdownloadtype2 = curdownloadtype;
		vh.mProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogSuperUtil.v("stopdownload", "curdownloadtype = " + curdownloadtype2);
				if (curdownloadtype2 != null) {
					// Every tap stores its own time as the entry's last click. If the previous tap
					// was under 20000 ms ago, the tap goes to OnProgressClick instead of toggling.
					// For example, taps at 100000 and 112000 give a diff of 12000 and reach the
					// listener.
					long lastClick = BooksManager.getLastClick(epub);
					long now = CommonUtils.getCurrentTime();
					BooksManager.setLastClick(epub, now);

					long diff = now - lastClick;

					MyLog.v("stopdownload", "lastClick = " + lastClick + ",now = " + now + ",diff = " + diff);

					if (diff < 20000) {
						if (mOnProgressListener != null) {
							mOnProgressListener.onProgressClick(epub);
						}
					} else {
						boolean isDownloading = false;
						switch (curdownloadtype2) {
						case CAJ:
							isDownloading = BooksManager.isDownloadingRun(epub);
							LogSuperUtil.v("stopdownload", "start/stop download caj");
							break;
						case EPUB:
							LogSuperUtil.v("stopdownload", "start/stop download epub");
							isDownloading = BooksManager.isDownloadingEpubRun(epub);
							break;

						case NULL:
						default:
							break;
						}

						// A stopped download gets the start function. A running one first shows
						// the pause prompt text and then gets the stop function. Both receive the
						// whole entry map, and the redraw refreshes the status style.
						FunctionEx fun = null;
						if (!isDownloading) {
							fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_START_DOWNLOAD);
						} else {
							fun = FunctionManager.getInstance().getFunctionEx(LibraryModel.SHOW_PROMPT);
							if (fun != null) {
								fun.runFunction(CnkiApplication.getInstance().getResources()
										.getString(R.string.pause_downloads));
							}
							fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_STOP_DOWNLOAD);
						}
						if (fun != null) {
							fun.runFunction(epub);
						}
						notifyDataSetChanged();
					}
				}
			}
		});

		LogSuperUtil.i("stopdownload", "downloadComplete = " + complete);
		// Completed entries are removed while being bound, so they disappear on the next redraw,
		// and the owner is notified through onRemove.
		if (complete) {
			mData.remove(epub);
			if (mListener != null) {
				mListener.onRemove();
			}
			notifyDataSetChanged();
		}
		return convertView;
	}

	/**
	 * Sets the drawable, label text, label color and ring color in both branches, so a recycled
	 * row never keeps the other state's look.
	 */
	private void refreshProgress(ViewHolder vh, boolean isDownloading) {
		Resources rs = CnkiApplication.getInstance().getResources();
		Drawable roundDrawable = null;

		MyLog.v("progresstest", "start = " + isDownloading);
		if (isDownloading) {
			roundDrawable = rs.getDrawable(R.drawable.library_downloading_list_progress_start);
			vh.mDownloadStatus.setText(rs.getString(R.string.text_downloading));
			vh.mDownloadStatus.setTextColor(0xff1c7fee);
			vh.mProgress.setCricleProgressColor(0xff4ea0fc);
		} else {
			roundDrawable = rs.getDrawable(R.drawable.library_downloading_list_progress_stop);
			vh.mDownloadStatus.setText(rs.getString(R.string.has_stoped));
			vh.mDownloadStatus.setTextColor(0xff999999);
			vh.mProgress.setCricleProgressColor(0xff5f687f);
		}
		vh.mProgress.setRoundDrawable(roundDrawable);
	}

	private class ViewHolder {
		public TextView mAuthor;
		public TextView mTitle;
		public ImageView mDelete;
		public RoundProgressBar mProgress;
		public TextView mDownloadStatus;
	}
}
