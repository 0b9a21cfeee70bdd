/*
 * Supplies the rows of a swipeable library list, where each row is a CnkiTreeMap of string keys to
 * values held in the books vector. generateView inflates a cell and caches its child views in a
 * ViewHolder set as the view's tag. fillValues then wires the three swipe buttons to the
 * registered OnSwipeMenuClickListener and fills the title, author and page text. It hands off to
 * refreshView, LastReadDevice and refreshCheckBox for the cover, download state, read time, device
 * icon and selection mark. Background code can post message 0 to handler to get a redraw on the
 * thread that built the adapter.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoaderUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.RoundProgressBar;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class BookListAdapter extends BaseSwipeAdapter implements View.OnClickListener {
	/**
	 * Read on every bind: when true, refreshCheckBox shows a checkbox and turns swiping off, so
	 * toggle it and then refresh the list.
	 */
	public boolean editing = false;

	private Context mContext = null;
	private String TAG = "BookListAdapter";

	/**
	 * Rows being shown; getCount treats null as empty, but getItem and fillValues index it
	 * directly, so set it through setListData before any row is bound.
	 */
	public Vector<CnkiTreeMap<String, Object>> books;

	public Vector<CnkiTreeMap<String, Object>> mAllBooks;

	private final String ROWS = "Rows";
	private final String CELLS = "Cells";
	private final String TYPE = "Type";
	private final String ID = "Id";

	/**
	 * Only message code 0 triggers a redraw; other codes are ignored. The no-argument constructor
	 * binds it to the looper of the constructing thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				notifyDataSetChanged();
			}
		}
	};

	public LayoutInflater mInflater;

	/**
	 * Callbacks for the three buttons revealed under a swiped row; each receives the row's
	 * position.
	 */
	public interface OnSwipeMenuClickListener {
		/**
		 * 跳转到原文
		 */
		void openOrignalVersion(int position);

		/**
		 * 跳转到详情
		 */
		void gotoDetail(int position);

		/**
		 * 删除
		 */
		void delete(int position);

	}
	private OnSwipeMenuClickListener mSwipeListener;
	public BookListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		mAllBooks = books;
		mContext = context;
	}

	private void loadImage(String strPath, ImageView bookcover) {
		String strUri = "file://" + strPath;
		ImageLoader.getInstance().displayImage(strUri, bookcover, ImageLoaderUtil.getDisplayImageOptions(),
				new SimpleImageLoadingListener() {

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

	public void setOnSwipeMenuListener(OnSwipeMenuClickListener listener){
		mSwipeListener = listener;
	}

	/**
	 * Keeps the caller's vector itself, not a copy, and redraws at once, so later edits to that
	 * vector appear on the next refresh.
	 */
	public void setListData(Vector<CnkiTreeMap<String, Object>> l) {
		books = l;
		notifyDataSetChanged();
	}

	public Vector<CnkiTreeMap<String, Object>> getListData(){
		return books;
	}

	@Override
	public int getCount() {
		if (books == null)
			return 0;
		return books.size();
	}

	/**
	 * Positions at or past the end give null; negative positions are not checked.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= books.size())
			return null;
		return books.get(position);
	}

	/**
	 * The position doubles as the id, so an id names a different book once rows are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.library_booklist_swipe;
	}

	/**
	 * Each child view is looked up once and stored in the ViewHolder tag; fillValues reads that
	 * tag back, so it only works on views built here.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.library_booklist_cell, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
		viewHolder.bookcover = (ImageView) convertView.findViewById(R.id.booklist_thumbnail);
		viewHolder.title = (TextView) convertView.findViewById(R.id.booklist_tittle);
		viewHolder.device = (ImageView) convertView.findViewById(R.id.last_readdevice);
		viewHolder.last_read = (TextView) convertView.findViewById(R.id.last_readtime_content);
		viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.booklist_check);
		viewHolder.read_pos = (TextView) convertView.findViewById(R.id.read_pos);
		viewHolder.read_duration = (TextView) convertView.findViewById(R.id.read_duration);

		viewHolder.view_download = convertView.findViewById(R.id.booklist_download_complete);
		viewHolder.view_undownload = convertView.findViewById(R.id.booklist_download_uncomplete);

		viewHolder.booklist_about = convertView.findViewById(R.id.booklist_about);
		viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.booklist_cell_downloading);

		viewHolder.epublayout = (RelativeLayout) convertView.findViewById(R.id.booklist_cell_epubsign);


		viewHolder.orignal = (TextView)convertView.findViewById(R.id.library_booklist_orignal);
		viewHolder.detail = (TextView)convertView.findViewById(R.id.library_booklist_detail);
		viewHolder.delete = (TextView)convertView.findViewById(R.id.library_booklist_delete);
		viewHolder.author = (TextView)convertView.findViewById(R.id.booklist_cell_author);
		convertView.setTag(viewHolder);

		return convertView;
	}

	/**
	 * The button listeners capture pos and are set again on every bind, so a reused view reports
	 * its current row; the swipe closes after a tap whether or not a listener is registered.
	 */
	@Override
	public void fillValues(final int pos, View convertView) {
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(pos));
		vh.orignal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSwipeListener != null){
					mSwipeListener.openOrignalVersion(pos);
				}
				swipeLayout.close(true);
			}
		});
		vh.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSwipeListener != null){
					mSwipeListener.gotoDetail(pos);
				}
				swipeLayout.close(true);
			}
		});
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSwipeListener != null){
					mSwipeListener.delete(pos);
				}
				swipeLayout.close(true);
			}
		});
		// The buttons are wired before this bounds check, so a view bound past the end keeps
		// working buttons but shows its previous row's content.
		if (pos >= books.size())
			return;
		CnkiTreeMap<String, Object> fDataItem = books.get(pos);
		// Resets a possibly reused view to the downloaded state; refreshView switches it back when
		// the file has never been opened.
		vh.view_download.setVisibility(View.VISIBLE);
		vh.view_undownload.setVisibility(View.GONE);
		Object obj =fDataItem.get("Name");
		// Strips every '#' and '$' and writes the result back into the row map, so the data itself
		// changes, e.g. "#Title$" becomes "Title".
		if(obj!= null && !obj.toString().isEmpty()){
			String sSubject = fDataItem.get("Name").toString();
			sSubject = sSubject.replace("#", "");
			sSubject = sSubject.replace("$", "");
			fDataItem.put("Name", sSubject);
			vh.title.setText(sSubject);
		}else{
			vh.title.setText("");
		}
		final ViewHolder vhtmp = vh;
		// Queued before the post in refreshView, so it runs first: height goes back to wrap
		// content, then an unopened file's post sets it to the cover height.
		vh.booklist_about.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vhtmp.booklist_about.getLayoutParams();
				linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				vhtmp.booklist_about.setLayoutParams(linearParams);
			}
		});

		// PageCount and LastReadPage are cast to Integer, so storing any other numeric type throws
		// ClassCastException.
		int nPageCount = 0;
		if (fDataItem.containsKey("PageCount")) {
			nPageCount = (Integer) fDataItem.get("PageCount");
		}

		int nCurPage = 0;

		Object objAuthor =fDataItem.get("Author");
		if(objAuthor!= null && !objAuthor.toString().isEmpty()){
			vh.author.setText(objAuthor.toString());
			vh.author.setVisibility(View.VISIBLE);
		}else{
			vh.author.setText("");
			vh.author.setVisibility(View.GONE);
		}

		if (fDataItem.containsKey("LastReadPage")) {
			nCurPage = (Integer) fDataItem.get("LastReadPage");
		}

		// Without a page count only the current page is shown through page_index; otherwise
		// readen_page_index receives both numbers, e.g. 12 and 240.
		if (nPageCount == 0) {
			String strPageIndex = CnkiApplication.getInstance().getResources().getString(R.string.page_index);
			strPageIndex = String.format(strPageIndex, nCurPage);
			vh.read_pos.setText(strPageIndex);
		} else {
			int nProgress = Math.round(nCurPage / (float) nPageCount * 100);
			String strPageIndex = CnkiApplication.getInstance().getResources().getString(R.string.readen_page_index);
			strPageIndex = String.format(strPageIndex, nCurPage, nPageCount);
			vh.read_pos.setText(strPageIndex);
		}
		refreshView(vh, fDataItem, pos);
		convertView.setBackgroundResource(0);
	}

	private void refreshView(final ViewHolder vh, final CnkiTreeMap<String, Object> fDataItem, int pos) {

		// When a note folder exists its thumbnail.png is loaded; otherwise a placeholder is shown
		// while a new thread asks for the item's image.
		final String sPath = MyFavorites.getNotePath(fDataItem);
		MyLog.v("imgcover", "sPath = " +sPath);
		if (sPath != null) {
			loadImage(sPath + "/" + "thumbnail.png", vh.bookcover);
		} else {
			vh.bookcover.setImageResource(R.mipmap.nocoverpic);
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendImageLoadRequest(fDataItem);
				}
			}).start();
		}

		// Hidden first; it is shown below only while the download is unfinished, ProgressBar_show
		// is true and the percentage is above 0.
		vh.progressBar.setVisibility(View.GONE);
		Object objOpens = fDataItem.get("fileOpenTimes");
		if (objOpens != null) {
			String sOpens = objOpens.toString();
		}
		// A missing open count or one below 1 counts as never opened. After layout, booklist_about
		// is then given the cover's measured height; non-numeric text makes parseInt throw.
		if(objOpens == null || Integer.parseInt(objOpens.toString()) < 1) {
			vh.view_download.setVisibility(View.GONE);
			vh.view_undownload.setVisibility(View.VISIBLE);
			vh.booklist_about.post(new Runnable() {
				@Override
				public void run() {
					int cover_height = vh.bookcover.getMeasuredHeight();
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vh.booklist_about.getLayoutParams();
					linearParams.height = cover_height;
					vh.booklist_about.setLayoutParams(linearParams);
				}
			});
		}


		Object objShow = fDataItem.get("ProgressBar_show");

		// The epub marker and the original-version button are shown only for entries that haveEpub
		// accepts.
		boolean bEpub = BooksManager.haveEpub(fDataItem);


		vh.epublayout.setVisibility(bEpub? View.VISIBLE:View.GONE);
		vh.orignal.setVisibility(bEpub? View.VISIBLE:View.GONE);

		if(!BooksManager.isDownloadComplete(fDataItem)) {

			if (objShow != null) {
				// ProgressBar_show must hold a Boolean, or this cast throws.
				boolean bShow = (Boolean) objShow;

				if (bShow) {
					int nProgress = BooksManager.getDownloadPercent(fDataItem);
					if (nProgress > 0) {
						vh.progressBar.setVisibility(View.VISIBLE);
						vh.progressBar.setProgress(nProgress);
					}
				}
			}
		}
		LastReadDevice(vh, fDataItem);
		refreshCheckBox(vh, fDataItem);
		// A missing RecordType counts as 0.
		int nRecordType = 0;
		Object objRecordType = fDataItem.get("RecordType");
		if(objRecordType != null) {
			nRecordType = (Integer) objRecordType;
		}
		// record type 2 is a favorite entry, shown with its favorite time
		if(nRecordType != BooksManager.FILE_FAVORITY) {
			// Seconds are rounded up to whole minutes: 61 s gives (61 + 59) / 60 = 2, 60 s gives 1
			// and 0 s gives 0.
			int nMinutes = 0;
			Object objDuration = fDataItem.get("ReadDuration");
			if (objDuration != null) {
				int nSeconds = (Integer) objDuration;
				nMinutes = (nSeconds + 59) / 60;
			}
			Object objTimes = fDataItem.get("fileOpenTimes");
			int nTimes = 0;
			if(objTimes != null)
				nTimes = (Integer)objTimes;
			vh.read_duration.setVisibility(View.VISIBLE);
			vh.read_duration.setText(String.format(mContext.getResources().getString(R.string.text_read_times), nMinutes));
			// Non-favorite rows show the latest read time that BooksManager reports, formatted as
			// a date.
			vh.last_read.setText(CommonUtils.getTimeStringYYMMDD(BooksManager.getLastestRead(fDataItem)));
		} else {
			vh.read_duration.setVisibility(View.GONE);
			// Favorites show FavorityTime as stored text, or "N/A" when it is absent.
			Object objFavorityTime = fDataItem.get("FavorityTime");
			if(objFavorityTime != null){
				vh.last_read.setText(objFavorityTime.toString());
			} else {
				vh.last_read.setText("N/A");
			}
		}
		if (nRecordType == BooksManager.FILE_LOCAL) {
			boolean bIsCajTouched = BooksManager.isCajTouch(fDataItem);
		}
	}

	/**
	 * Builds one Device per platform read status present and picks the most recent. Windows and
	 * macOS show the pc icon; Android, iPhone and Windows Phone show the phone icon. The icon
	 * stays hidden when no status is present.
	 */
	private void LastReadDevice(ViewHolder vh, CnkiTreeMap<String, Object> fDataItem) {
		List<Device> list = new ArrayList<>();
		Object readStatusAndroid =fDataItem.get("ReadStatus_Android");
		// Only the Android status is skipped when its time text is empty and has its parse errors
		// caught and printed; the other platforms are parsed without either guard.
		if(readStatusAndroid != null && !TextUtils.isEmpty(((ReadStatus)readStatusAndroid).getLatestRead())){
			try {
				long timeAndroid = GeneralUtil.TimeStringToLong(((ReadStatus)readStatusAndroid).getLatestRead());
				list.add(new Device(timeAndroid, Device.android));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		Object readStatusIOS =fDataItem.get("ReadStatus_IOS");
		if(readStatusIOS != null){
			long timeIOS = GeneralUtil.TimeStringToLong(((ReadStatus)readStatusIOS).getLatestRead());
			list.add(new Device(timeIOS, Device.iphone));
		}
		Object readStatusWindowsPhone =fDataItem.get("ReadStatus_WindowsPhone");
		if(readStatusWindowsPhone != null){
			long timeWindowsPhone = GeneralUtil.TimeStringToLong(((ReadStatus)readStatusWindowsPhone).getLatestRead());
			list.add(new Device(timeWindowsPhone, Device.windowsPhone));
		}
		Object readStatusMacOS =fDataItem.get("ReadStatus_MacOS");
		if(readStatusMacOS != null){
			long timeMacOS = GeneralUtil.TimeStringToLong(((ReadStatus)readStatusMacOS).getLatestRead());
			list.add(new Device(timeMacOS, Device.macos));
		}
		Object readStatusWidows =fDataItem.get("ReadStatus_Windows");
		if(readStatusWidows != null){
			long timeWindows = GeneralUtil.TimeStringToLong(((ReadStatus)readStatusWidows).getLatestRead());
			list.add(new Device(timeWindows, Device.windows));
		}
		vh.device.setVisibility(View.GONE);
		if(list.size()<=0){
			return;
		} else {
			Device readAt = Collections.max(list);
			// Because the maximum is taken, -1 wins only when no entry has a later time, and then
			// the icon stays hidden.
			if(readAt.getTime() == -1){
				return;
			}
			vh.device.setVisibility(View.VISIBLE);
			if(readAt.getDevice().equals(Device.windows) || readAt.getDevice().equals(Device.macos)){
				vh.device.setBackgroundResource(R.mipmap.pc);
			} else if(readAt.getDevice().equals(Device.android) || readAt.getDevice().equals(Device.iphone) || readAt.getDevice().equals(Device.windowsPhone)){
				vh.device.setBackgroundResource(R.mipmap.phone);
			}
		}
	}

	/**
	 * Pairs a read time with a platform name; compareTo orders by time alone, which is what
	 * Collections.max relies on.
	 */
	private class Device implements Comparable<Device>{
		public static final String windows = "windows";
		public static final String macos = "macos";
		public static final String iphone = "iphone";
		public static final String android = "android";
		public static final String windowsPhone = "windowsPhone";
		private long lastReadTime;
		private String deviceName;

		public Device(long time, String name){
			this.lastReadTime = time;
			this.deviceName = name;

		}

		public void setTime(long time){
			lastReadTime = time;
		}

		public void setDevice(String device){
			deviceName = device;
		}

		public long getTime(){
			return lastReadTime;
		}

		public String getDevice(){
			return deviceName;
		}

		@Override
		public int compareTo(Device another) {
			Long time1 = lastReadTime;
			Long time2 = another.getTime();
			return time1.compareTo(time2);
		}
	}

	/**
	 * Child views of one inflated cell, stored as its tag so binding skips repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		SwipeLayout swipeLayout;
		ImageView bookcover;
		TextView title;
		ImageView checkbox;
		TextView read_pos;
		TextView read_duration;

		ImageView device;
		TextView last_read;

		RoundProgressBar progressBar;

		View view_download;
		View view_undownload;
		View booklist_about;
		RelativeLayout epublayout;

		TextView orignal;
		TextView detail;
		TextView delete;

		TextView author;
	}

	/**
	 * Runs on the background thread started by refreshView and returns without a request when the
	 * row has no EPubUrl.
	 */
	private void sendImageLoadRequest(final CnkiTreeMap<String, Object> fDataItem) {
		Object objUrl = fDataItem.get("EPubUrl");
		if (objUrl == null || objUrl.toString().isEmpty())
			return;
		MyFavorites.getInstance().refreshDataItemImage(fDataItem);
	}

	/**
	 * A missing or false Selected value shows the unchecked mark.
	 */
	private void refreshCheckBox(ViewHolder vh, CnkiTreeMap<String, Object> fDataItem) {
		vh.swipeLayout.setSwipeEnabled(!editing);
		if(editing) {
			Boolean bSelected = (Boolean) fDataItem.get("Selected");
			vh.checkbox.setVisibility(View.VISIBLE);
			if (bSelected != null && bSelected) {
				vh.checkbox.setBackgroundResource(R.mipmap.library_checked);
			} else {
				vh.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
			}
		}else{
			vh.checkbox.setVisibility(View.GONE);
		}
	}



	/**
	 * Expects the clicked view's tag to be an Integer row index into books.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_comment) {
			int nPos = (Integer) v.getTag();
			CnkiTreeMap<String, Object> dataItem = books.get(nPos);
		}
	}

	public void clear() {
	}
}
