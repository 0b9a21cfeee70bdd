package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.ProgressDialogPressBack;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.SyncUtility;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MyFavorites implements View.OnClickListener
{

	public enum READDOWNLOAD {
		READ, DOWNLOAD
	}

	protected String TAG = "MyFavorites";

	public enum FILELOCAL {
		SERVER, LOCAL, NULL
	}

	public static Handler msHandler;
	private static CnkiArticlesDownloadManager mArticlesDownloadManager;
	public static boolean mOpeningBook;

	private BookListAdapter mBookListAdapter;// list适配器
	private int mCurViewId = 0;// 现在的view id,
	Resources resources;
	private FILELOCAL mOpenMode;

	private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<CnkiTreeMap<String, Object>>();// 现在应用显示的书籍

	/** Book List Popup Menu **/
	private enum POPUPITEM {
		CAJ, EPUB, DETAIL, DELETE
	}

	private PopupWindow mBookListPopupMenu;
	private Context mContext;
	private Activity mActivity;
	private CAJReaderManager cajManager; // caj阅读器
	private ArrayMap<CAJObject, CnkiTreeMap<String, Object>> mHandleMap;
	private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;
	private SyncUtility mSyncUtility;
	private ProgressDialogPressBack mProgressDialog;

	private class PopupMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
		private List<Pair<String, POPUPITEM>> mData;
		private TextView textView;

		public PopupMenuAdapter(Context context,
				List<Pair<String, POPUPITEM>> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its TextView in the tag, so findViewById runs only when the row
			// is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.general_popup_window_row, null);
				textView = (TextView) convertView
						.findViewById(R.id.general_popup_window_row_content);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(mData.get(position).first);
			return convertView;
		}

	}

	private class PopupOnItemClickListener implements AdapterView.OnItemClickListener {
		private int mPos = -1;
		private List<Pair<String, POPUPITEM>> mList;

		public PopupOnItemClickListener(int position,
				List<Pair<String, POPUPITEM>> list) {
			mPos = position;
			mList = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup is dismissed before the action runs, so any dialog the action shows is not
			// covered by the menu.
			mBookListPopupMenu.dismiss();
			menuItemSelected(position, mPos, mList);
		}

	}

	private void showPopupMenu(View v, int position) {
		List<Pair<String, POPUPITEM>> menu = new ArrayList<Pair<String, POPUPITEM>>();
		// In view 3 the open entries are left out, so menu positions differ between views. Clicks
		// are therefore dispatched on each Pair's POPUPITEM, never on the raw position.
		if (mCurViewId != 3) {
			menu.add(new Pair<String, POPUPITEM>(
					resources.getString(R.string.open_original), POPUPITEM.CAJ));
			CnkiTreeMap<String, Object> obj = mCurBooks.get(position);
			boolean haveEpub = com.drarorel.android.cnkimobile.library.re.BooksManager.haveEpub(obj);
			if (haveEpub)
				menu.add(new Pair<String, POPUPITEM>(resources
						.getString(R.string.open_epub), POPUPITEM.EPUB));
		}
		menu.add(new Pair<String, POPUPITEM>(
				resources.getString(R.string.scan_detail), POPUPITEM.DETAIL));
		menu.add(new Pair<String, POPUPITEM>(
				resources.getString(R.string.delete), POPUPITEM.DELETE));

		showCustomPopupMenu(v, menu, position);
	}

	private void showCustomPopupMenu(View v,
			List<Pair<String, POPUPITEM>> menu, int position) {
		PopupWindow mCustomPopupMenu = new PopupWindow(mActivity);
		PopupMenuAdapter mPopupAccountAdapter = new PopupMenuAdapter(mActivity,
				menu);
		// 获取布局文件
		LayoutInflater layoutInflator = LayoutInflater.from(mActivity);
		View VContextPopup = layoutInflator.inflate(
				R.layout.general_popup_menu_view, null);
		LinearLayout viewContextPopup = (LinearLayout) LayoutInflater.from(
				mActivity).inflate(R.layout.general_popup_menu_listview, null);

		LinearLayout popInView = (LinearLayout) VContextPopup
				.findViewById(R.id.popup_in_view);

		// 在代码中获取ListView，并设置内容
		ListView accountListView = (ListView) viewContextPopup
				.findViewById(R.id.listView1);
		accountListView.setAdapter(mPopupAccountAdapter);
		accountListView.setOnItemClickListener(new PopupOnItemClickListener(
				position, menu));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				mActivity
						.getResources()
						.getDimensionPixelSize(
								R.dimen.org_account_popupwindow_width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popInView.addView(viewContextPopup, layoutParams);

		mCustomPopupMenu.setContentView(VContextPopup);
		mCustomPopupMenu.setOutsideTouchable(true);
		mCustomPopupMenu.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		mCustomPopupMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 获得视图在窗口中的坐标
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// Centres the popup horizontally over the anchor view. For example, a view at x=100 that
		// is 600 px wide with a 400 px popup gives 100 + (600 - 400) / 2 = 200.
		int xpos = location[0]
				+ (v.getWidth() - layoutParams.width)
				/ 2;
		// The layout height is WRAP_CONTENT (-2), not a pixel size, so this offset works out to
		// (view height + 2) / 2 below the view's top.
		int ypos = location[1]
				+ (v.getHeight() - layoutParams.height)
				/ 2;

		mCustomPopupMenu
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCustomPopupMenu.showAtLocation(v, 0, xpos, ypos);

		// The field keeps the most recently shown popup so that an item click can dismiss it.
		mBookListPopupMenu = mCustomPopupMenu;
	}

	private int selected_book_count;

	public void deleteFileDialogShow() {
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		TipManager.getInstance().show(mActivity, "-10089", new IListener() {
            @Override
            public void onOk() {
                deleteSelectedFiles();
    			// Deletion clears every selected book, so the selection count goes back to zero.
    			selected_book_count = 0;
            }
            @Override
            public void onCancel() {
            }
        });
	}

	public void deleteFileDialogShow(final int position) {
		// No dialog is shown for a finishing or destroyed activity, because the tip needs a live
		// window.
		if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed())
			return;
		
		TipManager.getInstance().show(mActivity, "-10089", new IListener() {
            @Override
            public void onOk() {
            	// Marks this book as selected and then runs the bulk delete. Any other books
            	// already marked "Selected" are deleted together with it.
            	CnkiTreeMap<String, Object> book = mCurBooks.get(position);
        		selected_book_count--;
        		book.put("Selected", true);
        		mBookListAdapter.notifyDataSetChanged();
        		deleteSelectedFiles();
            }
            @Override
            public void onCancel() {
            }
        });
	}

	public boolean menuItemSelected(int position, int clickPosition,
			List<Pair<String, POPUPITEM>> menu) {
		CnkiTreeMap<String, Object> book = mCurBooks.get(clickPosition);

		// The action is chosen from the clicked Pair's POPUPITEM, so the same position can mean a
		// different action depending on which entries were added.
		switch (menu.get(position).second) {
		case CAJ:
			openbook(mCurBooks.get(clickPosition), READDOWNLOAD.READ, true);
			break;
		case EPUB:
			mProgressDialog.show();
			openbook(mCurBooks.get(clickPosition), READDOWNLOAD.READ, false);
			break;
		case DETAIL:
			gotoDetail(book);
			break;
		case DELETE:
			// Guards an out-of-range click position before the delete dialog indexes the list.
			if (clickPosition > mCurBooks.size())
				break;
			deleteFileDialogShow(clickPosition);
			break;
		}
		return true;
	}

	private void gotoDetail(CnkiTreeMap<String, Object> book)
	{
		if (book.get("fn") == null) {
			Toast.makeText(mActivity, "can't get file id", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (book.get("type") == null)
			return;
		// "type" is upper-cased so the database-code comparisons below match regardless of the
		// stored case.
		String type = book.get("type").toString().toUpperCase();
		String id = book.get("fn").toString();
		String Name = book.get("Name").toString();
		if (type.isEmpty()) {
			Toast.makeText(mActivity, R.string.incompatible_file_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ParentBean bean = null;
		// A stored bean lets the detail page open without a network request. If unserializing it
		// fails, the detail is looked up over the network instead.
		if (book.get("android_bean") != null) {
			try {
				bean = (ParentBean) CommonUtils.unSerialize(book.get(
						"android_bean").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean == null) {
				gotoDetailByNet(type, id, Name);
				return;
			}
			boolean opened = false;
			try {
				if (type.equals("CJFD")) {
					PagerDirector_lBean _bean = (PagerDirector_lBean) bean;
					String pgid = _bean.Id;
					String filename = _bean.FileName;
					String dbcode = _bean.getType();
					String title = _bean.Title;
					String author = _bean.Creator;
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else if (type.equals("CDFD") || type.equals("CMFD")) {
					BoShi_DetailBean _bean = (BoShi_DetailBean) bean;
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else if (type.equals("CCND")) {
					BaoZhi_DetailBean _bean = (BaoZhi_DetailBean) bean;
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else if (type.equals("CPFD")) {
					HuiYi_DetailBean _bean = (HuiYi_DetailBean) bean;
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else if (type.equals("CYFD")) {
					NianJian_DetailBean _bean = (NianJian_DetailBean) bean;
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else {
					SearchResultBean _bean_ = (SearchResultBean) bean;
					PagerDirector_lBean _bean = CommonUtils
							.changeBean(_bean_);
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				}
				opened = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 按类型打开失败时，按bean的实际类型再打开
				if (null == bean || opened)
					return;
				String className = bean.getClass().getSimpleName();
				if (className.equals("PagerDirector_lBean")) {
					PagerDirector_lBean _bean = (PagerDirector_lBean) bean;
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				} else if (className.equals("SearchResultBean")) {
					SearchResultBean _bean_ = (SearchResultBean) bean;
					PagerDirector_lBean _bean = CommonUtils
							.changeBean(_bean_);
					String pgid = _bean.getId();
					String filename = _bean.getFileName();
					String dbcode = _bean.getType();
					String title = _bean.getTitle();
					String author = _bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, pgid,
							dbcode, filename, title, author,
							10);
				}
			}

		} else {
			gotoDetailByNet(type, id, Name);
		}
	}

	private void gotoDetailByNet(String type, String id, String name) {
		// Without a file ID there is nothing to request, so a tip is shown instead.
		if (id == null) {
			TipManager.getInstance().show(mActivity, "-10192");
			return;
		}
		BasePersonView tabview = new BasePersonView((BaseActivity) mActivity,
				null);
		tabview.init();
		tabview.getDetailInfo(type, id, name);
	}

	// 将选中的文件移动到某个分类
	@Statistics(type = "0405")
	public void moveSelectedFileToClass(BookClassObject cl) {

		for (int i = 0; i < mCurBooks.size(); ++i) {
			CnkiTreeMap<String, Object> book = mCurBooks.get(i);
			Boolean sel = (Boolean) book.get("Selected");
			if (sel != null && sel) {
				// 记录该文件已经移动到目标分类，等待同步
				book.put("Selected", false);
				book.put("Class", cl.getClassOwnUid());
				// The stamp, "CanSync" and "BookInfoUpdate" mark the class change as pending, so
				// the sync call below uploads it.
				book.put("SyncTime", GeneralUtil.getTodayString());
				/* 分组 */
				book.put("CanSync", true);
				book.put("BookInfoUpdate", true);
				MainActivity.GetSyncUtility().doSyncBookInfo(book);

			}
		}
		// Every selected book has just been moved, so no selection remains.
		selected_book_count = 0;
		sendUpdateBookListMessage();
	}

	// 删除选中的文件
	@Statistics(type = "0403")
	public void deleteSelectedFiles() {
		for (int i = 0; i < mCurBooks.size(); ++i) {
			CnkiTreeMap<String, Object> book = mCurBooks.get(i);
			Boolean sel = (Boolean) book.get("Selected");
			if (sel == null || !sel)
				continue;
			// ----close book
			CAJObject handle = lookupFileFromDownloadList(book);
			// An opened CAJ handle is closed instead. Only books without an open handle have their
			// pending EPub and main downloads removed by URL.
			if (handle != null && handle.isOpened()) {
				close(handle);
			} else {
				Object o1 = book.get("EPubUrl");
				Object o2 = book.get("Url");
				if (o1 != null && !o1.toString().isEmpty()) {
					String s = o1.toString();
					getDownloadUtility().remove(s);
				}
				if (o2 != null && !o2.toString().isEmpty()) {
					getDownloadUtility().remove(o2.toString());
				}
			}

			// The book is removed from the manager before its sync ID is queued and its files are
			// deleted.
			msBooksManager.remove(book);
			// 设置文件需要同步删除标志
			// 如果有旧ID，使用旧ID
			String oldID = (String) book.get("old_fn");
			String id = (String) book.get("fn");
			// An "old_fn" takes precedence over "fn" so the server deletes the record under the ID
			// it first knew. With neither ID, "fileid" is queued as a local-only delete.
			if (oldID != null && !oldID.isEmpty())
				mSyncUtility.willDeleteBookInfo(oldID);
			else if (id != null) {
				// Surrounding whitespace is trimmed so the queued ID matches the stored one.
				id = id.trim();
				mSyncUtility.willDeleteBookInfo(id);
			} else {
				Object _id = book.get("fileid");
				if (_id != null)
					mSyncUtility.willDeleteLocalBook(_id.toString());
			}

			// 删除笔记数据
			File file = SyncUtility.getNoteFile(book, false);
			if (file != null && file.canWrite()) {
				// The note directory's children are deleted first, because File.delete() fails on
				// a non-empty directory.
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
				file.delete();

			}

			// 删除保存的文件
			String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(book);
			if (path != null) {
				file = new File(path);
				// The saved file is deleted only when it is writable; otherwise it is left in
				// place without an error.
				if (file.canWrite())
					file.delete();
			}

		}
		// The list is refreshed before the queued deletes are sent to the server.
		sendUpdateBookListMessage();

		mSyncUtility.doDeleteBookInfo();
	}

	// 判断时间是否超过一个小时
	private boolean isUrlValid(long time) {
		long now = System.currentTimeMillis()
				+ CnkiApplication.getApp().getDiffLong();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date tmp = new Date(now);

		MyLog.v(TAG, "now = " + sdf.format(tmp) + "\tdate = "
				+ sdf.format(new Date(time)));

		// One hour is 3,600,000 ms. "now" is shifted by the application's time difference, so time
		// must be on that same shifted clock.
		return now - time <= 3600 * 1000;
	}

	// 按文件id查找已打开的CAJ句柄
	public CAJObject lookupFileFromDownloadList(CnkiTreeMap<String, Object> book) {
		// No handle map, or a book without "fn", means no handle can be found.
		if (mHandleMap == null)
			return null;
		Object o = book.get("fn");
		if (o == null)
			return null;
		String id = o.toString();
		// The open handles are searched linearly, matching on "fn". The first handle whose book
		// has the same ID is returned.
		for (CAJObject handle : mHandleMap.keySet()) {
			CnkiTreeMap<String, Object> item = mHandleMap.get(handle);
			if (item == null)
				continue;
			Object itemId = item.get("fn");
			if (itemId == null || !itemId.toString().equals(id))
				continue;
			return handle;
		}
		return null;
	}

	private void removeHandle(CnkiTreeMap<String, Object> book) {
		if (mHandleMap == null)
			return;
		CAJObject handle = lookupFileFromDownloadList(book);
		if (handle == null)
			return;
		mHandleMap.remove(handle);
	}

	public void openbook(CnkiTreeMap<String, Object> book, FILELOCAL local,
			READDOWNLOAD readDownload) {
		if (book == null)
			return;
		try {
			if (cajManager == null)
				return;
			Object o = book.get("fn");
			if (o != null)
				addWillOpenBook(o.toString());
			addWillOpenBookItem(book);
			// The row's progress bar is shown before any path check. Early returns below leave
			// "ProgressBar_show" set.
			book.put("ProgressBar_show", true);
			MyLog.v(TAG, "PROGRESSBAR_SHOW");
			mBookListAdapter.notifyDataSetChanged();
			String path = null;
			switch (local) {
			case SERVER:
				path = (String) book.get("Url");
				mOpenMode = FILELOCAL.SERVER;
				break;
			case LOCAL:
				mOpenMode = FILELOCAL.LOCAL;
				path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(book);
				if (path == null) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.text_not_found_file)
									+ book.get("Name").toString().replace("#", "").replace("$", ""),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A path that is known but missing on disk shows dialog 8 instead of opening.
				if (!new File(path).exists()) {
					showdialog(8);
					return;
				}
				if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(book)) {
					// 未下载完成的文件继续下载
					if (!com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(book)) {
						mArticlesDownloadManager.continueToDownloadList1(book, msHandler, 13);
						Toast.makeText(mContext,
								mActivity.getResources().getString(R.string.text_open_caj_touch_file_prompt),
								Toast.LENGTH_SHORT).show();
						// The progress dialog may have been shown by the EPUB menu action, so it
						// is dismissed only if visible.
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						return;
					}
					// Touch files take their own opening path and never reach the CAJ reader call
					// below.
					openTouchFile(book);
					return;
				}
				break;
			default:
				break;
			}
			// Set only for READ. A DOWNLOAD open leaves this false.
			mOpeningBook = readDownload == READDOWNLOAD.READ;
			MyLog.v(TAG, "mOpeningBook = " + mOpeningBook);
			String id = (String) book.get("fn");
			// The holder is created lazily and then overwritten with this book's IDs, so only the
			// most recent open is tracked.
			if (ArticleHolder.mCurrentOpenCaj == null)
				ArticleHolder.mCurrentOpenCaj = new CurrentOpenCaj();
			ArticleHolder.mCurrentOpenCaj.mFileid = id;
			ArticleHolder.mCurrentOpenCaj.mTypeid = (String) book.get("type");
			// In SERVER mode the path is the book's "Url"; in LOCAL mode it is the resolved file
			// path.
			cajManager.open(path, new OpenCajListener(ArticleHolder.mCurrentOpenCaj.mFileid, local, readDownload));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
