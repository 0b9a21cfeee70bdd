/*
 * Binds book records from the library list into rows of the classic layout, each row with a swipe
 * menu and a selection checkbox. generateView inflates a row once and keeps its child views in a
 * ClassicHolder stored as the view tag. fillValues gets that holder back and refreshItem fills it
 * from the record at that position, using BooksManager helpers to read the record. Row state comes
 * from fields of the parent adapter: mData, mEdit, mSearchKey, mListener and mSwipeListener. Click
 * handlers keep the bound position and check it against mData again when they fire, because the
 * list may have changed since the row was bound.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.ISwipeMenuClickListener;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.library.re.view.LibrarySwipeMenu;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoaderUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.customview.RoundProgressBar;
import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Supplies the classic row layout and its binding to the parent adapter; mData, mEdit, mSearchKey,
 * mListener and mSwipeListener are fields of that parent, since this class does not declare them.
 */
public class ClassicModeAdapter extends LibraryListParentAdapter {

	public ClassicModeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every position returns the same id, which is the SwipeLayout that generateView looks up
		// in each row.
		return R.id.library_booklist_re_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// With attachToRoot false the list attaches the row itself; the holder set as the tag lets
		// fillValues reach the child views without looking them up again.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_library_booklist_classic, parent, false);
		ClassicHolder holder = new ClassicHolder();

		holder.mTitle = (TextView) convertView.findViewById(R.id.library_booklist_re_tittle);
		holder.mAuthor = (TextView) convertView.findViewById(R.id.library_booklist_re_cell_author);
		holder.mCover = (ImageView) convertView.findViewById(R.id.library_booklist_re_thumbnail);
		holder.mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.library_booklist_re_swipe);
		holder.mPos = (TextView) convertView.findViewById(R.id.library_booklist_re_read_pos);
		holder.mTypeName = (TextView) convertView.findViewById(R.id.library_booklist_re_file_type);
		holder.mEpub = (TextView) convertView.findViewById(R.id.library_booklist_re_epub_flag);
		holder.mCheck = (CheckBox) convertView.findViewById(R.id.library_booklist_re_check);
		holder.mProgress = (RoundProgressBar) convertView.findViewById(R.id.booklist_cell_downloading);
		holder.mSimpleMenu = (LibrarySwipeMenu) convertView.findViewById(R.id.library_booklist_re_classic_menu);
		holder.mLastedRead = (TextView) convertView.findViewById(R.id.library_booklist_re_last_readtime);
		holder.mCloud = (ImageView) convertView.findViewById(R.id.library_booklist_re_clound);
		holder.mAddTime = (TextView) convertView.findViewById(R.id.library_booklist_re_add_time);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// The tag is cast to ClassicHolder, so convertView must come from generateView; a view
		// carrying any other tag would throw ClassCastException here.
		ClassicHolder holder = (ClassicHolder) convertView.getTag();
		refreshItem(holder, position);
	}

	private static void loadImage(String sPath, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + sPath, imageView, ImageLoaderUtil.getDisplayImageOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
	}

	/**
	 * A position outside mData leaves the row as it was, apart from making the checkbox
	 * non-clickable.
	 */
	private void refreshItem(final ClassicHolder holder, final int pos) {
		if (null == holder)
			return;

		// The checkbox does not take taps itself; the swipe layout's click listener flips it and
		// updates the record.
		holder.mCheck.setClickable(false);
		if (pos >= 0 && pos < mData.size()) {
			holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

			setListener(holder, pos);
			setMenuClickListener(holder, pos);

			// Declared final so the cover thread below can capture the record.
			final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
			boolean epub = BooksManager.haveEpub(fDataItem);
			boolean html = BooksManager.haveHtml(fDataItem);
			// Cloud is true only for a dividual file that is synced locally, is syncing, or is
			// waiting to sync; a dividual file in none of these states gives false.
			boolean cloud = (BooksManager.isDividualFile(fDataItem) && (BooksManager.hasSyncedLocal(fDataItem) || BooksManager.isSyncingDividual(fDataItem) || BooksManager.isSyncWaiting(fDataItem)));
			BooksManager.LOCALTYPE localType = BooksManager.getLocalType(fDataItem);
			// show returns the extra action ids for the "more" menu; they are stored on the holder
			// so onMoreClick can forward them later.
			holder.setMoreList(holder.mSimpleMenu.show(localType, epub, html, cloud));

			String title = BooksManager.getTitle(fDataItem);
			if (TextUtils.isEmpty(title)) {
				holder.mTitle.setText("");
			} else {
				if (!TextUtils.isEmpty(mSearchKey)) {
					// String.replace is literal and case-sensitive, so only exact matches are
					// wrapped. For example, title "Deep learning" with key "learn" becomes "Deep
					// <font color = "red">learn</font>ing", and Html.fromHtml renders the match in
					// red.
					String sTmp = title.replace(mSearchKey, "<font color = \"red\">" + mSearchKey + "</font>");
					holder.mTitle.setText(Html.fromHtml(sTmp));
				} else {
					holder.mTitle.setText(title);
				}
			}

			String author = BooksManager.getAuthor(fDataItem);
			if (TextUtils.isEmpty(author)) {
				holder.mAuthor.setText("");
			} else {
				if (!TextUtils.isEmpty(mSearchKey)) {
					String sTmp = author.replace(mSearchKey, "<font color = \"red\">" + mSearchKey + "</font>");
					holder.mAuthor.setText(Html.fromHtml(sTmp));
				} else {
					holder.mAuthor.setText(author);
				}
			}

			String sTypeName = BooksManager.getTypeName(fDataItem);
			if (TextUtils.isEmpty(sTypeName)) {
				holder.mTypeName.setText("");
				// GONE rather than INVISIBLE, so the type label takes no space when there is no
				// type name.
				holder.mTypeName.setVisibility(View.GONE);
			} else {
				holder.mTypeName.setText(sTypeName);
				holder.mTypeName.setVisibility(View.VISIBLE);
			}

			holder.mEpub.setVisibility(BooksManager.haveEpub(fDataItem) ? View.VISIBLE : View.GONE);

			String sPath = null;
			// The profile-path function is looked up on every bind; if it is not registered, or it
			// returns null, the placeholder cover is shown.
			FunctionEx funProfilePath = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_PROFILE_PATH);
			if (funProfilePath != null) {
				sPath = funProfilePath.runFunction(fDataItem);
				MyLog.v("scan", "sPath = " + sPath);
			}
			if (sPath != null)
				loadImage(sPath + "/thumbnail.png", holder.mCover);
			else {
				// The placeholder is set first. A new thread then runs the cover-creating
				// function, but only for records with a non-empty "EPubUrl". Nothing here
				// refreshes the row when that thread finishes.
				holder.mCover.setImageResource(R.mipmap.nocoverpic);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Object tmp = fDataItem.get("EPubUrl");
						if (tmp == null || tmp.toString().isEmpty())
							return;

						FunctionEx funcCreateCover = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_CREATECOVER);
						if (funcCreateCover != null)
							funcCreateCover.runFunction(fDataItem);
					}
				});
				thread.start();
			}

			String lastReadTime = BooksManager.getLastestRead(fDataItem);
			MyLog.v("book_list", "lastReadTime = " + lastReadTime);
			// Four values mean "never read": empty, "N/A", "0" and "-1". INVISIBLE hides the label
			// but keeps its space in the row.
			if (TextUtils.isEmpty(lastReadTime) || "N/A".equals(lastReadTime) || lastReadTime.equals("0") || "-1".equals(lastReadTime))
				holder.mLastedRead.setVisibility(View.INVISIBLE);
			else {
				holder.mLastedRead.setVisibility(View.VISIBLE);
				String sTmp = CnkiApplication.getInstance().getString(R.string.last_time_reader_);
				holder.mLastedRead.setText(sTmp + CommonUtils.getTimeStringYYMMDD(BooksManager.getLastestRead(fDataItem)));
			}

			String sAddTime = "";
			String addtime = BooksManager.getAddtime(fDataItem);
			try {
				// Long.valueOf throws on null or non-numeric text; the catch leaves sAddTime
				// empty. Timestamps at or below the constant also leave it empty, and an empty
				// value hides the add-time label below.
				if (Long.valueOf(addtime) > 1402045494000l) {// 1402045494000l = 2014.6.6
					sAddTime = CommonUtils.getTimeStringYYMMDD(addtime);
				}
			} catch (Exception e) {
				sAddTime = "";
			}
			String sTmp = CnkiApplication.getInstance().getResources().getString(R.string.add_time);
			if (TextUtils.isEmpty(sAddTime) || "N/A".equals(sAddTime) || "-1".equals(sAddTime)) {
				// The "N/A" text is set even though the view is then hidden.
				holder.mAddTime.setText(sTmp + ":" + "N/A");
				holder.mAddTime.setVisibility(View.GONE);
			} else {
				holder.mAddTime.setText(sTmp + ":" + sAddTime);
				holder.mAddTime.setVisibility(View.VISIBLE);
			}

			boolean canSync = BooksManager.canSync(fDataItem);
			int readPercent = BooksManager.getReadPercent(fDataItem);
			MyLog.v("read_progress", "readPercent = " + readPercent + ",title = " + BooksManager.getTitle(fDataItem));
			// A percent above 1 shows the formatted read percentage. A lower percent with no valid
			// last-read time shows "unread", and otherwise the label is blank. For example,
			// readPercent 1 with lastReadTime "1500000000000" gives empty text.
			if (-1 != readPercent && readPercent > 1)
				sTmp = String.format(CnkiApplication.getInstance().getResources().getString(R.string.readen_percent), readPercent);
			else if (TextUtils.isEmpty(lastReadTime) || "N/A".equals(lastReadTime) || lastReadTime.equals("0") || "-1".equals(lastReadTime))
				sTmp = CnkiApplication.getInstance().getResources().getString(R.string.unread);
			else
				sTmp = "";
			holder.mPos.setText(sTmp);
			// The progress ring is hidden by default and shown below only for an active download
			// whose percent is between 0 and 100.
			holder.mProgress.setVisibility(View.GONE);
			// The cloud icon shows only when neither the CAJ nor the EPUB download is complete and
			// the record can sync.
			if (!BooksManager.isDownloadComplete(fDataItem) && !BooksManager.isEpubDownloadComplete(fDataItem) && canSync)
				holder.mCloud.setVisibility(View.VISIBLE);
			else
				holder.mCloud.setVisibility(View.GONE);

			// Only the type now downloading is read. If that type is already complete, percent
			// stays -1 and the ring stays hidden. For example, an EPUB download at 40 shows the
			// ring at 40.
			BooksManager.CURDOWNLOADTYPE curDlType = BooksManager.getCurrentDownload(fDataItem);
			int percent = -1;
			if (curDlType != null) {
				switch (curDlType) {
				case CAJ:
					if (!BooksManager.isDownloadComplete(fDataItem))
						percent = BooksManager.getDownloadPercent(fDataItem);
					break;
				case EPUB:
					if (!BooksManager.isEpubDownloadComplete(fDataItem))
						percent = BooksManager.getEpubDownloadPercent(fDataItem);
					break;
				default:
					break;
				}
				if (percent > -1 && percent <= 100) {
					holder.mProgress.setProgress(percent);
					holder.mProgress.setVisibility(View.VISIBLE);
				}
			}

			// Runs last, so edit mode can close an open swipe menu and set the checkbox after the
			// rest of the row is bound.
			refreshCheckBox(holder, fDataItem);
		}
	}

	/**
	 * Each tap flips the checkbox first. In edit mode the new state is written to the record's
	 * "Selected" key and reported through onSelected; otherwise the record goes to onItemClick.
	 * The bounds check uses mData at the time of the tap, not at bind time.
	 */
	private void setListener(final ClassicHolder holder, final int pos) {
		holder.mSwipeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean checked = holder.mCheck.isChecked();
				holder.mCheck.setChecked(!checked);
				if (pos > -1 && pos < mData.size()) {
					CnkiTreeMap<String, Object> tmp = mData.get(pos);
					if (mEdit) {
						tmp.put("Selected", !checked);
						if (null != mListener)
							mListener.onSelected(pos, !checked);
					} else {
						mListener.onItemClick(tmp);
					}
				}
			}
		});
	}

	private void refreshCheckBox(final ClassicHolder holder, CnkiTreeMap<String, Object> item) {
		// Swiping is disabled in edit mode, and any open row is closed so the checkbox is not
		// hidden behind the menu.
		holder.mSwipeLayout.setSwipeEnabled(!mEdit);
		if (mEdit) {
			holder.mSwipeLayout.close();
			holder.mCheck.setVisibility(View.VISIBLE);

			boolean isSyncindividual = BooksManager.isSyncingDividual(item);
			// A record that is syncing individually is passed to BooksManager.setSelected with
			// false before its stored flag is read.
			if (isSyncindividual)
				BooksManager.setSelected(item, false);

			// A missing "Selected" key counts as unchecked, and so does null.
			Boolean selected = (Boolean) item.get("Selected");
			if (selected != null && selected)
				holder.mCheck.setChecked(true);
			else
				holder.mCheck.setChecked(false);
		} else
			holder.mCheck.setVisibility(View.GONE);
	}

	/**
	 * Each callback closes the row's swipe menu and then forwards data for the record at the bound
	 * position. The arguments the menu supplies are not forwarded: the record or its id is taken
	 * from mData instead.
	 */
	private void setMenuClickListener(final ClassicHolder holder, final int pos) {
		holder.mSimpleMenu.setListener(new ISwipeMenuClickListener<CnkiTreeMap<String, Object>>() {
			@Override
			public void onHtmlClick(View v, CnkiTreeMap<String, Object> html) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
						mSwipeListener.onHtmlClick(v, fDataItem);
					}
				}
			}

			@Override
			public void onCajClick(View v, CnkiTreeMap<String, Object> caj) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
						mSwipeListener.onCajClick(v, fDataItem);
					}
				}
			}

			@Override
			public void onDetailClick(View v, String id) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);

						String halfid = BooksManager.getId(fDataItem);
						mSwipeListener.onDetailClick(v, halfid);
					}
				}
			}

			@Override
			public void onMoreClick(View v, String id, ArrayList<Integer> data) {
				MyLog.v("swipe", "onmore click");
				holder.mSwipeLayout.close();
				if (holder.getMoreList() != null && holder.getMoreList().size() >= 0) {
					if (mSwipeListener != null) {
						if (pos > -1 && pos < mData.size()) {
							final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
							String halfid = BooksManager.getId(fDataItem);

							// Forwards the action list that refreshItem saved with setMoreList at
							// bind time.
							mSwipeListener.onMoreClick(v, halfid, holder.getMoreList());
						}
					}
				}
			}

			@Override
			public void onDeleteClick(View v, String id) {
				holder.mSwipeLayout.close();
				// The two-argument delete closes the row and then delegates; the three-argument
				// form does not close the row itself.
				onDeleteClick(v, id, null);
			}

			@Override
			public void onDeleteClick(View v, String id, CnkiTreeMap<String, Object> caj) {
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
						String halfid = BooksManager.getId(fDataItem);

						mSwipeListener.onDeleteClick(v, halfid, fDataItem);
					}
				}
			}

			@Override
			public void onPrintClick(View v, String id) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
						String halfid = BooksManager.getId(fDataItem);

						mSwipeListener.onPrintClick(v, halfid);
					}
				}
			}

			@Override
			public void onShareClick(View v, String id, int type) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);
						String halfid = BooksManager.getId(fDataItem);

						mSwipeListener.onShareClick(v, halfid, -1);
					}
				}
			}

			@Override
			public void onSyncClick(View v, CnkiTreeMap<String, Object> caj) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);

						mSwipeListener.onSyncClick(v, fDataItem);
					}
				}
			}

			@Override
			public void onRenameClick(View v, CnkiTreeMap<String, Object> item) {
				holder.mSwipeLayout.close();
				if (mSwipeListener != null) {
					if (pos > -1 && pos < mData.size()) {
						final CnkiTreeMap<String, Object> fDataItem = mData.get(pos);

						mSwipeListener.onRenameClick(v, fDataItem);
					}
				}
			}
		});
	}

	/**
	 * Holds one row's views between generateView and fillValues. Its mData field hides the
	 * adapter's mData inside this class and holds the "more" menu's action ids, not book records.
	 */
	class ClassicHolder {
		ImageView mCover, mCloud;
		TextView mTitle, mAuthor, mPos, mEpub, mTypeName, mLastedRead, mAddTime;
		CheckBox mCheck;
		View mRootView;
		RoundProgressBar mProgress;
		LibrarySwipeMenu mSimpleMenu;
		SwipeLayout mSwipeLayout;
		ArrayList<Integer> mData;

		public void setMoreList(ArrayList<Integer> data) {
			mData = data;
		}

		public ArrayList<Integer> getMoreList() {
			return mData;
		}
	}
}
