package com.drarorel.android.cnkimobile.library.oper;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.scan.ScanUrls;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.HanziToPinyin;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PinYin;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.ProgressDialogPressBack;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import org.json.JSONObject;

public class MyFavorites implements View.OnClickListener {
	protected String TAG = "MyFavorites";
	public static boolean bCloseProgress;
	private Map<String, CnkiTreeMap<String, Object>> mapCajPathItem;

	public enum READDOWNLOAD {
		READ, DOWNLOAD
	}

	public enum FILELOCAL {
		SERVER, LOCAL, NULL
	}

	private ArrayMap<CAJObject, CnkiTreeMap<String, Object>> mHandleMap;
	private BookClassRoot mClassTree;
	private ScanUrls mScanUrls;

	private MyHandler handler;
	private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;
	public static Handler msHandler;

	boolean mDownloadAndOpen = false;

	@Deprecated
	public static void removeDuplicate(Vector<Map<String, Object>> books) {
		removeDuplicate(books, null);
	}

	// Internal temp usage,don't use this
	@Deprecated
	public static void removeDuplicate(Vector<Map<String, Object>> books,
			HashMap<String, Map<String, Object>> map) {
		// The map is keyed by the bare file name, so a later book with the same key replaces an
		// earlier one; after the loop books is rebuilt from the map's values in HashMap order, not
		// the input order.
		if (map == null) {
			map = new HashMap<String, Map<String, Object>>();
		}

		// books.size() is never negative, so this returns only for null; an empty vector falls
		// through and leaves books empty.
		if (books == null || books.size() < 0)
			return;

		for (int i = 0; i < books.size(); i++) {
			Object tmpObj = books.get(i).get("fn");
			String tmpKey = null;
			// A book without "fn" falls back to "instance", split on ':'; e.g. "CJFD:ABCD2010"
			// gives type from "CJFD" and fn "ABCD2010". If "instance" is also null, tmpKey stays
			// null and the split throws.
			if (tmpObj == null || tmpObj.toString().isEmpty()) {
				tmpObj = books.get(i).get("instance");
				if (tmpObj != null)
					tmpKey = tmpObj.toString();
				String fn[] = tmpKey.split(":");
				if (fn.length > 1) {
					fn[0] = ArticleHolder.typeOdata1ToOdata2(fn[0].trim());
					books.get(i).put("fn", fn[1]);
					books.get(i).put("type", fn[0]);
					tmpKey = fn[1];
				} else if (fn.length == 1) {
					books.get(i).put("fn", tmpKey);
				}

				map.put(tmpKey.toString(), books.get(i));
				continue;
			}

			tmpKey = tmpObj.toString();
			// The name is lowercased before splitting on '_', so both the stored type and the
			// stored fn are lowercase; e.g. "CJFD_ABC123" gives type from "cjfd" and fn "abc123".
			// A name with no '_' keeps its original case.
			String fn[] = tmpKey.toLowerCase().split("_");
			if (fn.length > 1) {
				fn[0] = ArticleHolder.typeOdata1ToOdata2(fn[0].trim());
				books.get(i).put("fn", fn[1]);
				books.get(i).put("type", fn[0]);
				tmpKey = fn[1];
			} else {
				books.get(i).put("fn", tmpObj);
			}
			map.put(tmpKey.toString(), books.get(i));

			// "old_fn" is read before the put below, so an existing non-empty value survives when
			// the name does not match a prefix in newFlashFn.
			Object oldfn = books.get(i).get("old_fn");
			// The lookup goes through the map, so on a duplicate key the fn checked is the one
			// just stored for this book.
			if (newFlashFn(map.get(tmpKey.toString()).get("fn").toString())) {
				books.get(i)
						.put("old_fn", map.get(tmpKey.toString()).get("fn"));
			} else {
				if (oldfn == null || oldfn.toString().isEmpty()) {
					books.get(i).put("old_fn", "");
				}
			}
		}
		Iterator iter = map.keySet().iterator();
		books.clear();
		while (iter.hasNext()) {
			String tmpKey = iter.next().toString();
			books.add(map.get(tmpKey));
		}

	}

	/**
	 * Matching is case-insensitive and checks substrings anywhere in the name, not only a prefix.
	 */
	private static boolean newFlashFn(String fn) {
		boolean isnew = false;
		String temp = fn.toUpperCase();
		if (temp.contains("CJFD") || temp.contains("CAPJ")
				|| temp.contains("CCND") || temp.contains("CMFD")
				|| temp.contains("CPFD") || temp.contains("CYFD")) {
			isnew = true;
		}
		return isnew;

	}

	/**
	 * Restarts downloads that were marked running but are not complete. Books whose
	 * "downloadrunning" is missing make the Boolean unboxing throw; the catch skips that book and
	 * moves on.
	 */
	public void continueUncompleteDownload() {

		Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
		getBooks(mClassTree.get(0), books);

		for (int i = 0; i < books.size(); i++) {
			CnkiTreeMap<String, Object> item = null;
			try {
				item = books.get(i);
				if ((Boolean) item.get("downloadrunning")) {
					boolean bCompelete = com.drarorel.android.cnkimobile.library.re.BooksManager
							.isDownloadComplete(item);
					if (bCompelete == false) {
						item.put("downloadrunning", true);
						// A book that is not a CAJ touch file is reopened for download from the
						// server; otherwise the article download manager resumes it and reports to
						// msHandler with code 13.
						if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(item) == false) {
							getInstance().openbook(item,
									FILELOCAL.SERVER, READDOWNLOAD.DOWNLOAD);
						} else {
							/** 开始下载 */
							CnkiArticlesDownloadManager downloadmanager = GetCnkiArticlesDownloadManager();
							downloadmanager.continueToDownloadList1(item,
									msHandler, 13);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Open reader handles are closed through addJob, so the actual close runs later as a queued
	 * job, while the path-to-item map is cleared at once.
	 */
	public void clear() {
		if (null != mHandleMap) {
			for (CAJObject handle : mHandleMap.keySet()) {
                if (handle != null && handle.isOpened()) {
                    getCajManager();
                    close(handle);
                }
			}
		}
		if (null != mapCajPathItem) {
			mapCajPathItem.clear();
		}
	}

	public ScanUrls getScanUrls() {
		if (mScanUrls == null) {
			mScanUrls = new ScanUrls();
		}
		return mScanUrls;
	}

	/**
	 * @param fileUrl
	 *            to search in ScanUrls.
	 */
	public void deleteScanUrls(String fileUrl) {
		if (!TextUtils.isEmpty(fileUrl)) {
			String url;
			int deleteCount = -1;
			for (int i = 0; i < getScanUrls().getSize(); i++) {
				url = getScanUrls().getScanUrl(i).getScanFileUrl();
				MyLog.v(TAG, "deleteScanUrl fileUrl = " + url);
				if (!url.isEmpty() && url.equals(fileUrl)) {
					deleteCount = i;
					getDownloadUtility().remove(fileUrl);
					getDownloadUtility().remove(getScanUrls().getScanUrl(i).getScanImgUrl());
					getDownloadUtility().remove(getScanUrls().getScanUrl(i).getScanInfoUrl());
					break;
				}
			}
			// The removal is done after the loop so that the list is not changed while it is being
			// indexed.
			if (deleteCount > -1) {
				getScanUrls().remove(getScanUrls().getScanUrl(deleteCount));
			}
		}
	}

	/************************* common helper class ****************************/

	private class QrDownloadListener implements
			DownloadUtility.DownloadListener {

		@Override
		public void onDownloadFailed(DownloadUtility.DownloadJob job) {
			// Only this callback checks for a null job; the others dereference it at once.
			if (job == null) {
				return;
			}
			deleteScanUrls(job.getUrl());

			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 41;
						msg.obj = String.format("'%s'%s", item.get("Name")
								.toString(), CnkiApplication.getInstance()
								.getResources()
								.getString(R.string.text_download_failed));
						handler.sendMessage(msg);
					}
					RefreshView();
				}
			}
		}

		@Override
		public void onBeginDownload(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", true);
					item.put("DownloadStatus", 1);
					item.put("downloadrunning", true);
					// The book list is saved only when the item has a non-empty "fn", because
					// addBook is keyed by it.
					Object fn = item.get("fn");

					if (fn == null) {
						return;
					}
					if (TextUtils.isEmpty(fn.toString())) {
						return;
					}

					msBooksManager.addBook(fn.toString(), item);
					msBooksManager.saveBookList();
					sendUpdateClassMessage();
				}
			}
		}

		@Override
		public void onDownloadStop(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", false);
					// A stopped download stays marked as running, so continueUncompleteDownload
					// can resume it later.
					item.put("downloadrunning", true);
					Object fn = item.get("fn");

					if (fn == null) {
						return;
					}
					if (TextUtils.isEmpty(fn.toString())) {
						return;
					}
					msBooksManager.addBook(fn.toString(), item);
					msBooksManager.saveBookList();
					sendUpdateClassMessage();
				}
			}
		}

		@Override
		public void onBeforeDownload(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", true);
					item.put("DownloadStatus", 1);
					item.put("downloadrunning", true);
					Object fn = item.get("fn");
					if (fn == null) {
						return;
					}
					if (TextUtils.isEmpty(fn.toString())) {
						return;
					}
				}
			}
		}

		@Override
		public void onDownloadComplete(DownloadUtility.DownloadJob job) {
			deleteScanUrls(job.getUrl());
			MyLog.v(TAG, "onDownloadComplete mapCajPathItem = "
					+ mapCajPathItem);
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", false);
					item.put("DownloadStatus", 2);
					MyLog.v(TAG, "put complete");

					if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(item) == true) {
						// Only CAJ touch items get a download date on completion.
						item.put("DownloadDate", GeneralUtil
								.getTodayString());
					}

					try {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 41;
							msg.obj = String.format(
									"'%s'%s",
									item.get("Name").toString()
											.replace("#", "").replace("$", ""),
									CnkiApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.text_download_success));
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mDownloadAndOpen) {
						mDownloadAndOpen = false;
					}
					RefreshView();

				}
			}
		}

		@Override
		public void onDownload(DownloadUtility.DownloadJob job, long fileSize, long cursize) {
			MyLog.v(TAG,"fileSize = " + fileSize + "\tcursize = "
					+ cursize);

			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("CurSize", cursize);
					item.put("FileSizeCount", fileSize);
					item.put("DownloadStatus", 1);
				}
			}
			if (handler != null) {
				// Message 42 is sent on every progress callback, even when no item matches the
				// path.
				handler.sendEmptyMessage(42);
			}
		}
	};

	/**
	 * Registers the single instance with FunctionManager on every call, so each caller relies on
	 * register handling repeats.
	 */
	public static final MyFavorites getInstance() {
		FunctionManager.getInstance().register(Inner.instance);
		return Inner.instance;
	}

	private static class Inner {
		private static final MyFavorites instance = new MyFavorites();;
	}

	private class MyOnBackPressedListener implements
			ProgressDialogPressBack.OnBackPressedListener {

		@Override
		public void onBackPressedListener() {
			bCloseProgress = true;
			return;
		}

	};

	/************************ Foreign Downlaod Handler ***********************/

	private ForeignListener mForeignLisener;

	public ForeignListener getForeignLisener() {
		if (mForeignLisener == null) {
			mForeignLisener = new ForeignListener();
		}
		return mForeignLisener;
	}

	public void onForeignonBeforeDownload(String id, String filePath) {
		CnkiTreeMap<String, Object> item = MyFavorites.getInstance()
				.getItemByFn(id);
		if (item == null)
			return;
		item.put("Path", com.drarorel.android.cnkimobile.library.re.BooksManager.makeVariablePath(filePath));
		item.put("DownloadStatus", 1);

		MyLog.v(TAG," onBeforeDownload id = "+id);

	}

	public void onForeignonDownloadComplete(String id) {
		CnkiTreeMap<String, Object> item = MyFavorites.getInstance()
				.getItemByFn(id);
		if (item == null)
			return;
		item.put("DownloadStatus", 2);
		MyLog.v(TAG," onDownloadComplete id = "+id);
	}

	public void onForeignonDownload(String id, long curSize, long fileSize) {
		CnkiTreeMap<String, Object> item = MyFavorites.getInstance()
				.getItemByFn(id);
		if (item == null)
			return;
		item.put("CurSize", curSize);
		item.put("FileSize", fileSize);
		RefreshView();
		MyLog.v(TAG," onDownload id = "+id);
	}

	/**
	 * Reflect {@link ForeignDownload.OnForeignDownloadListener}
	 * 
	 */
	public class ForeignListener implements ForeignDownload.OnForeignDownloadListener {

		@Override
		public void onBeforeDownload(String id, String path) {
			getInstance().addJob("onForeignonBeforeDownload",
					"onForeignonBeforeDownload", new Object[] { id, path });
		}

		@Override
		public void onDownloadComplete(String id) {
			getInstance().addJob("onForeignonDownloadComplete",
					"onForeignonDownloadComplete", new Object[] { id });
		}

		@Override
		public void onDownload(String id, long curSize, long fileSize) {
			getInstance().addJob("onForeignonDownload", "onForeignonDownload",
					new Object[] { id, curSize, fileSize });
		}
	}

	/**
	 * Progress looks the book up by the local path, while begin, complete and stop look it up by
	 * URL. Message 34 tells the stages apart with arg1: 1 begin, 2 progress, 3 complete, 4 stop.
	 */
	private class EpubDownloadListener implements
			DownloadUtility.DownloadListener {

		@Override
		public void onDownloadFailed(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onDownloadFailed = ");
		}

		@Override
		public void onBeforeDownload(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onBeforeDownload epub " + job.getPathName());
			MyLog.v(TAG,"job.getPathName() = " + job.getPathName());
		}

		@Override
		public void onDownload(DownloadUtility.DownloadJob job, long fileSize, long cursize) {
			MyLog.v(TAG,"fileSize = " + fileSize + "\tcursize = " + cursize);
			MyLog.v(TAG,"path = " + job.getPathName());
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getPathName());

			if (item == null) {
				return;
			}

			item.put("DownloadingEpub", true);
			item.put("EpubCurSize", cursize);
			// The total size is kept from the first report only.
			if (item.get("EpubFileSize") == null) {
				item.put("EpubFileSize", fileSize);
			}
			Message msg = handler.obtainMessage();
			msg.what = 34;
			msg.arg1 = 2;
			msg.obj = item;
			handler.sendMessage(msg);
			MyLog.v(TAG,"refresh");
			RefreshView();
		}

		@Override
		public void onBeginDownload(DownloadUtility.DownloadJob job) {
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getUrl());
			if (item == null) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 34;
			msg.arg1 = 1;
			msg.obj = item;
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadComplete(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onDownloadComplete epub " + job.getPathName());
			MyLog.v(TAG,"job.getPathName() = " + job.getPathName());
			// The job is dropped from the download utility before the book lookup, so this happens
			// even when no book matches.
			getDownloadUtility().remove(job.getUrl());
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getUrl());
			if (item == null) {
				return;
			}
			item.put("EPubPath", job.getPathName());
			Message msg = handler.obtainMessage();
			msg.what = 34;
			msg.arg1 = 3;
			msg.obj = item;
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadStop(DownloadUtility.DownloadJob job) {
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getUrl());
			if (item == null) {
				return;
			}
			item.put("ProgressBar_show", false);
			item.put("DownloadingEpub", false);
			Message msg = handler.obtainMessage();
			msg.what = 34;
			msg.arg1 = 4;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}

	private class ReaderObj {
		private CAJObject handle;
		private CnkiTreeMap<String, Object> item;

		public ReaderObj(CAJObject handle, CnkiTreeMap<String, Object> item) {
			this.handle = handle;
			this.item = item;
		}

		public CAJObject getHandle() {
			return handle;
		}

		public CnkiTreeMap<String, Object> getItem() {
			return item;
		}
	}

	/**
	 * Orders books by title, author or latest read time, as set in
	 * {@link UserData}.
	 */
	public class SortBooks implements Comparator<CnkiTreeMap<String, Object>> {

		public int compareByTitle(CnkiTreeMap<String, Object> lhs,
				CnkiTreeMap<String, Object> rhs) {
			String name = (String) lhs.get("Name");
			String name1 = (String) rhs.get("Name");
			if (name == null || name1 == null) {
				return 0;
			}
			if (name.length() == 0) {
				if (name1.length() == 0) {
					return 0;
				}
				return -1;
			}
			if (name1.length() == 0) {
				return 1;
			}
			// non-Chinese titles sort before Chinese ones
			if (!HanziToPinyin.isHanzi(name.charAt(0))) {
				if (!HanziToPinyin.isHanzi(name1.charAt(0))) {
					return name.compareTo(name1);
				}
				return -1;
			}
			if (!HanziToPinyin.isHanzi(name1.charAt(0))) {
				return 1;
			}
			String pinyin = (String) lhs.get("Name_PinYin");
			if (pinyin == null) {
				pinyin = PinYin.getPinYin(name);
				// The pinyin is stored back into the item, so each title is converted only once.
				lhs.put("Name_PinYin", pinyin);
			}
			String pinyin1 = (String) rhs.get("Name_PinYin");
			if (pinyin1 == null) {
				pinyin1 = PinYin.getPinYin(name1);
				rhs.put("Name_PinYin", pinyin1);
			}
			return pinyin.compareTo(pinyin1);
		}

		public int compareByAuthor(CnkiTreeMap<String, Object> lhs,
				CnkiTreeMap<String, Object> rhs) {
			String author = (String) lhs.get("Author");
			String author1 = (String) rhs.get("Author");
			if (author == null) {
				if (author1 == null) {
					return 0;
				}
				return -1;
			}
			if (author1 == null) {
				return 1;
			}
			return author.compareTo(author1);
		}

		public int compareByDate(CnkiTreeMap<String, Object> lhs,
				CnkiTreeMap<String, Object> rhs) {
			String time = (String) lhs.get("Latest Read Time");
			String time1 = (String) rhs.get("Latest Read Time");
			if (time == null) {
				if (time1 == null) {
					return 0;
				}
				return -1;
			}
			if (time1 == null) {
				return 1;
			}
			// "N/A" sorts before real times, and times that cannot be parsed sort before valid
			// dates.
			if (time.compareTo("N/A") == 0) {
				if (time1.compareTo("N/A") == 0) {
					return 0;
				}
				return -1;
			}
			if (time1.compareTo("N/A") == 0) {
				return 1;
			}
			Date date = GeneralUtil.FormatParse(time);
			Date date1 = GeneralUtil.FormatParse(time1);
			if (date == null && date1 == null) {
				return 0;
			}
			if (date == null) {
				return -1;
			}
			if (date1 == null) {
				return 1;
			}
			return date.compareTo(date1);
		}

		@Override
		public int compare(CnkiTreeMap<String, Object> lhs,
				CnkiTreeMap<String, Object> rhs) {
			int result;
			// mSortBy 0 sorts by date, 1 by title and 2 by author; any other value leaves items
			// equal. mSortAs 1 reverses the order.
			if (UserData.mSortBy == 1) {
				result = compareByTitle(lhs, rhs);
			} else if (UserData.mSortBy == 2) {
				result = compareByAuthor(lhs, rhs);
			} else if (UserData.mSortBy == 0) {
				result = compareByDate(lhs, rhs);
			} else {
				result = 0;
			}
			return UserData.mSortAs == 1 ? -result : result;
		}
	}

	private void epubExist() {
	}

	private void initCajReader() {
	}

	public void addDownloadList(JSONObject reserve){
	}
	/**
	 * Closing is queued through addJob; closeHandle does the work when the job runs.
	 */
	public void close(CAJObject handle) {
		addJob("closeHandle", "closeHandle", new Object[] { handle });
	}

	public void closeHandle(CAJObject handle) {
		CAJReaderManager caj = getCajManager();
		if (null != caj)
			caj.close(handle);
	}

	public void close() {
		FunctionManager.getInstance().unregister(this);
		GetBooksManager().close();
	}
}
