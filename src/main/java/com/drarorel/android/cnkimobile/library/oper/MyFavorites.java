package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.aop.StatisticsAop;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.scan.ScanUrls;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.ProgressDialogPressBack;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import com.daimajia.swipe.util.Attributes;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyFavorites implements View.OnClickListener {

	/**
	 * Every callback is turned into a named job on the shared instance, so foreign download events
	 * are handled in one place rather than on the calling thread.
	 */
	public class ForeignListener implements ForeignDownload.OnForeignDownloadListener {
		@Override
		public void onBeforeDownload(String source, String target) {
			MyFavorites.getInstance().addJob("onForeignonBeforeDownload",
					"onForeignonBeforeDownload", new Object[] { source, target });
		}

		@Override
		public void onDownloadComplete(String source) {
			MyFavorites.getInstance().addJob("onForeignonDownloadComplete",
					"onForeignonDownloadComplete", new Object[] { source });
		}

		@Override
		public void onDownload(String source, long downloaded, long total) {
			MyFavorites.getInstance().addJob("onForeignonDownload",
					"onForeignonDownload",
					new Object[] { source, Long.valueOf(downloaded), Long.valueOf(total) });
		}
	}

	/**
	 * Pairs an opened CAJ handle with its book item, so both travel together in a
	 * START_READER_ACTIVITY message.
	 */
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

	private Object mOper;

	private View mRootView;

	private ShareWindow mShareWindow;

	private ShareWindow mSharePicWindow;
	private Context mContext;
	private Activity mActivity;

	private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;

	public static final int ALLCLASSIFY = 0;
	public static final int ARTICLE_DOWNLOAD_MANAGER_BACK = 7;
	private static final int COMPUTEBOOKSCOUNT = 30;
	private static final int DELETE_CONFIRM_DIALOG_KEY = 14;
	private static final int DELETE_FILES = 11;
	public static final int DOWNLOAD = 1;
	public static final int DOWNLOADING = 2;
	public static final int DOWNLOAD_EPUB_FILE = 34;
	private static final int DOWNLOAD_FAILED = 16;
	public static final int DOWNLOAD_QR_FILE = 13;
	private static final int EPUB_EXIST_TEST = 35;
	private static final int EPUB_TEST_RESULT = 36;
	public static final int FAVORITE = 3;
	private static final int FETCH_DOWNLOAD_URL = 1;
	private static final int FILE_NOT_EXIST_DIALOG_KEY = 8;
	private static final int GET_MISSIONG_BOOKINFO = 37;
	private static final int INIT_VIEW = 5;
	private static final int MANUAL_SYNC_RESULT = 15;
	private static final int MSG = 50;
	private static final int NO_ROOT_DIR_DIALOG_KEY = 9;
	private static final int OPENBOOK_BOOKDATA = 29;
	private static final int OPEN_FAILED = 3;
	private static final int PROGRESSSHOW = 32;
	private static final int QUERY = 33;
	private static final int REFRESHCLASS = 40;
	private static final int REFRESHFAVORITE = 31;
	private static final int REFRESHLBOOKLIST = 6;
	private static final int REFRESHVIEW = 4;
	private static final int REFRESH_ALL_CLASSIFY = 38;
	private static final int REFRESH_DIALOG_KEY = 7;
	private static final int REFRESH_DOWNLOAD = 39;
	private static final int REFRESH_DOWNLOAD_ONLY = 42;
	public static final int SCANDOC = 4;
	private static final int SHOWTOAST = 41;
	private static final int START_READER_ACTIVITY = 2;
	private static final int UPDATE_BOOK_LIST = 12;
	private static final int UPDATE_CLASS_DATA = 10;
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	public static DisplayMetrics mdm;
	public static Handler msHandler;
	private static CnkiArticlesDownloadManager mArticlesDownloadManager;
	public static boolean bCloseProgress;
	public static boolean mOpeningBook;
	CAJObject curHandle;
	private BookListAdapter mBookListAdapter;
	private PopupWindow mBookListPopupMenu;
	private ListView mBookListView;
	private BookClassAdapter mClassAdapter;
	private ListView mClassListView;
	private BookClassRoot mClassTree;
	private BookDownloadListAdapter mDownloadListAdapter;
	private DownloadUtility mDownloadUtility;
	private ForeignListener mForeignLisener;
	private ImageView mManualSys;
	private MyFavoriteListAdapter mMyFavoriteListAdapter;
	private ProgressDialogPressBack mProgressDialog;
	private ScanUrls mScanUrls;
	private String mShareImgPath;
	private View mSortByAuthor;
	private ImageView mSortByAuthorImg;
	private TextView mSortByAuthorTxt;
	private View mSortByTime;
	private ImageView mSortByTimeImg;
	private TextView mSortByTimeTxt;
	private View mSortByTitle;
	private ImageView mSortByTitleImg;
	private TextView mSortByTitleTxt;
	private SyncUtility mSyncUtility;
	protected String TAG = "MyFavorites";
	private long startTime = 0L;
	private boolean mTitleEpub = true;
	private int mCurClass = 0;
	private boolean mInit = true;
	private int mCurViewId = 0;
	boolean mDownloadAndOpen = false;
	private LinkedList<Pair<String, Boolean>> mWillOpenBooks = new LinkedList<>();
	private Vector<CnkiTreeMap<String, Object>> mWillOpenBooksList = new Vector<>();
	private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<>();
	private Map<String, Object> mMyFavoriteTemp = new HashMap<>();
	private Map<String, Object> mEpubResult = new HashMap<>();
	private int mEpubResSize = 0;
	private int mMyfavoriteTempCount = 0;
	private CAJObject mCurOpenedHandle = null;
	private CAJObject mCurHandleForDialog = null;
	private final String ROWS;
	private final String CELLS;
	private final String TYPE;
	private final String ID;
	private final String FLAG;
	public boolean editmode;
	private boolean openOrDownload;
	private FILELOCAL mOpenMode;
	private CnkiTreeMap<String, Object> mCurItem;
	private int selected_book_count;
	private Map<String, CnkiTreeMap<String, Object>> mapCajPathItem;
	private ArrayMap<CAJObject, CnkiTreeMap<String, Object>> mHandleMap;
	private CommentsFragment mCommentsFragment;
	ArticleComments mComments;
	Resources resources;
	MyFavoriteListAdapter.OnMyFavoriteDeleteListener onMyFavoriteDeleteListener;
	BookListAdapter.OnSwipeMenuClickListener onSwipeMenuClickListener;
	private MyHandler handler;

	static {
		ajc$preClinit();
		mdm = new DisplayMetrics();
		msHandler = null;
		mArticlesDownloadManager = null;
		msBooksManager = null;
		bCloseProgress = false;
		mOpeningBook = false;
		// The legacy merge sort tolerates comparators that break the contract. The modern TimSort
		// throws IllegalArgumentException on such comparators.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	}

	// Join point descriptions used by the statistics aspect.
	private static void ajc$preClinit() {
		Factory factory = new Factory("MyFavorites.java", MyFavorites.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openEpubActivity",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites",
						"com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap", "item", "", "void"), 301);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "openSharedApp",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites",
						"android.content.ComponentName:java.lang.String", "componentName:imgPath", "", "void"), 1153);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "moveSelectedFileToClass",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites",
						"com.drarorel.android.cnkimobile.library.oper.BookClassObject", "cl", "", "void"), 2797);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteSelectedFiles",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites", "", "", "", "void"), 2820);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "openCajReaderActivity",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites",
						"com.drarorel.android.cajreader.CAJObject:com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap",
						"handle:item", "", "void"), 3159);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites",
						"android.view.View", "v", "", "void"), 3954);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "synchronize",
						"com.drarorel.android.cnkimobile.library.oper.MyFavorites", "", "", "", "void"), 3986);
	}

	private MyFavorites() {
		ROWS = "Rows";
		CELLS = "Cells";
		TYPE = "Type";
		ID = "Id";
		FLAG = "flag";
		editmode = false;
		openOrDownload = false;
		mOpenMode = FILELOCAL.NULL;
		mCurItem = null;
		selected_book_count = 0;
		mapCajPathItem = new HashMap<>();
		mHandleMap = new ArrayMap<>();
		mCommentsFragment = null;
		mShareWindow = null;
		mSharePicWindow = null;
		mComments = null;
		resources = CnkiApplication.getInstance().getResources();
		onMyFavoriteDeleteListener = new MyFavoriteListAdapter.OnMyFavoriteDeleteListener() {
			@Override
			public void onDelete(int position) {
				// position == mCurBooks.size() passes this check and is handed on to
				// deleteFileDialogShow. Only positions above the size are rejected.
				if (position > mCurBooks.size())
					return;
				deleteFileDialogShow(position);
			}
		};
		onSwipeMenuClickListener = new BookListAdapter.OnSwipeMenuClickListener() {
			@Override
			public void openOrignalVersion(int position) {
				// Unlike delete, the positions here are not range-checked, so an out-of-range
				// position throws ArrayIndexOutOfBoundsException from Vector.get.
				openbook(mCurBooks.get(position), READDOWNLOAD.READ, true);
			}

			@Override
			public void gotoDetail(int position) {
				CnkiTreeMap<String, Object> item = mCurBooks.get(position);
				MyFavorites.this.gotoDetail(item);
			}

			@Override
			public void delete(int position) {
				if (position > mCurBooks.size())
					return;
				deleteFileDialogShow(position);
			}
		};
		// A worker thread without a looper gets one before the handler is created.
		if (Looper.myLooper() != Looper.getMainLooper() && Looper.myLooper() == null) {
			MyLog.v(TAG, "Loop prepare");
			Looper.prepare();
			handler = new MyHandler();
			Looper.loop();
		} else {
			handler = new MyHandler();
		}
	}

	public void setContext(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * Lazily creates a single DownloadUtility per instance and reuses it. This is not
	 * synchronized, so concurrent first calls may each create one.
	 */
	public DownloadUtility getDownloadUtility() {
		if (mDownloadUtility == null) {
			mDownloadUtility = new DownloadUtility();
		}
		return mDownloadUtility;
	}

	public void setRootView(View root) {
		mRootView = root;
	}

	public void setOper(Object o) {
		mOper = o;
	}

	public LinkedList<Pair<String, Boolean>> getWillOpenBooks() {
		return mWillOpenBooks;
	}

	/**
	 * Filenames are compared in lower case, so "A.caj" and "a.caj" count as one pending open. New
	 * entries start with second = false, meaning not yet handed to the reader.
	 */
	public void addWillOpenBook(String fn) {
		// 避免重复打开。
		for (int i = 0; i < mWillOpenBooks.size(); i++) {
			if (mWillOpenBooks.get(i).first.equals(fn.toLowerCase()))
				return;
		}
		mWillOpenBooks.add(new Pair<String, Boolean>(fn.toLowerCase(), false));
	}

	public void addWillOpenBookItem(CnkiTreeMap<String, Object> item) {
		// 避免重复打开。
		for (int i = 0; i < mWillOpenBooksList.size(); i++) {
			Object fn = mWillOpenBooksList.get(i).get("fn");
			Object checkfn = item.get("fn");
			if (fn != null
					&& fn.toString().toLowerCase()
							.equals(checkfn.toString().toLowerCase()))
				return;
		}
		mWillOpenBooksList.add(item);

	}

	/**
	 * initDatas and initMap must run before the adapters are built. mClassTree and mCurBooks are
	 * read right after, and all three list adapters share the same mCurBooks vector.
	 */
	public void init() {
		initDatas();
		computeBooksCount();
		initMap();
		mBookListView = (ListView) mRootView.findViewById(R.id.library_booklist);
		mClassListView = (ListView) mRootView
				.findViewById(R.id.libray_all_class_listview);
		mClassAdapter = new BookClassAdapter(mContext);

		mClassAdapter.initial(mClassTree);

		mClassListView.setAdapter(mClassAdapter);
		mClassListView
				.setOnItemClickListener(new MyClassListViewOnItemClickListener());

		mBookListAdapter = new BookListAdapter(mContext);
		mBookListAdapter.setListData(mCurBooks);
		// Single mode allows only one swipe row to be open at a time.
		mBookListAdapter.setMode(Attributes.Mode.Single);

		mBookListAdapter.setOnSwipeMenuListener(onSwipeMenuClickListener);
		mDownloadListAdapter = new BookDownloadListAdapter(mContext,
				mCurBooks);
		mMyFavoriteListAdapter = new MyFavoriteListAdapter(mContext,
				mCurBooks);
		mMyFavoriteListAdapter
				.setOnDeleteListener(onMyFavoriteDeleteListener);
		mBookListView.setAdapter(mBookListAdapter);

		mBookListView
				.setOnItemClickListener(new MyBookListViewOnItemClickListener());

		mSortByTime = mRootView.findViewById(R.id.library_sort_by_time);
		mSortByTitle = mRootView.findViewById(R.id.library_sort_by_title);
		mSortByAuthor = mRootView.findViewById(R.id.library_sort_by_author);
		mSortByTime.setOnClickListener(this);
		mSortByTitle.setOnClickListener(this);
		mSortByAuthor.setOnClickListener(this);
		mSortByTimeTxt = (TextView) mRootView
				.findViewById(R.id.libray_sub_top_bar_first);
		mSortByTitleTxt = (TextView) mRootView
				.findViewById(R.id.libray_sub_top_bar_second);
		mSortByAuthorTxt = (TextView) mRootView
				.findViewById(R.id.libray_sub_top_bar_three);
		mSortByTimeImg = (ImageView) mRootView
				.findViewById(R.id.recent_read_triangle);
		mSortByTitleImg = (ImageView) mRootView.findViewById(R.id.title_triangle);
		mSortByAuthorImg = (ImageView) mRootView
				.findViewById(R.id.author_triangle);
		mManualSys = (ImageView) mRootView.findViewById(R.id.library_synchronous);
		mManualSys.setOnClickListener(this);
		mProgressDialog = new ProgressDialogPressBack(mContext);
		// The dialog is not cancelable, so it is dismissed only by code.
		mProgressDialog.setCancelable(false);

		// Must stay last. The reader callbacks post to views and adapters that are created above.
		initCajReader();
	}

	private CAJReaderManager cajManager;

	public CAJReaderManager getCajManager() {
		MyLog.v(TAG, "cajManager = " + cajManager);
		return cajManager;
	}

	@Statistics(type = "0402")
	public void openEpubActivity(final CnkiTreeMap<String, Object> item) {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, item);
			try {
				String path = com.drarorel.android.cnkimobile.library.re.BooksManager
						.getEpubPath(item);
				// An empty epub path skips the open silently, and no callback runs.
				if (!TextUtils.isEmpty(path))
					cajManager.open(path, new OpenListener() {

						@Override
						public void onOpenSuccess(final CAJObject cajObj) {
							// Locks on mWillOpenBooks because the open callback can arrive off the
							// main thread. The reader itself is started through the handler.
							synchronized (mWillOpenBooks) {
								MyLog.v(TAG, "onOpenSuccess");
								// 如果还是打开本书，打开。
								Object fn = item.get("fn");
								// Only the most recent pending request may start the reader. If
								// the user has asked for another book since this open began, or
								// this one is already marked true, the success is dropped.
								if (fn != null
										&& !mWillOpenBooks.isEmpty()
										&& mWillOpenBooks.getLast() != null
										&& (mWillOpenBooks.getLast().first)
												.equals(fn.toString().toLowerCase())
										&& !mWillOpenBooks.getLast().second) {
									// remove() takes the head of the list, not the last element
									// that was just checked. The pair for this book is then
									// re-added at the tail with second = true, so a repeated
									// success for the same book cannot start the reader twice.
									mWillOpenBooks.remove();
									mWillOpenBooks.add(new Pair<String, Boolean>(fn
											.toString().toLowerCase(), true));
									Message msg = handler.obtainMessage();
									msg.what = START_READER_ACTIVITY;
									msg.obj = new ReaderObj(cajObj, item);
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}

							}

						}

						@Override
						public void onOpenFailed(CAJObject cajObj) {
							// A failed open closes the shared progress dialog and redraws this
							// item, so the row does not stay in a busy state.
							ArticleHolder.dimissProgressDialog(true);
							MyLog.v(TAG, "openfailed");
							refreshOtherUI(item);
						}

						@Override
						public void onDownload(CAJObject cajObj, int progress, int total) {

						}

						@Override
						public void onDownloadComplete(CAJObject cajObj) {
						}

						@Override
						public void onBeforeOpen(String path) {
							BeforeOpen(item);
							MyLog.v(TAG, "onBeforeOpen");
						}
					});
			} finally {
				StatisticsAop.aspectOf().onStatistics(point);
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	// 每个文件下载完成后应该进行的操作。
	private void onFileDownloadComplete(Object handleOrUrl) {
		CnkiTreeMap<String, Object> item = mHandleMap.get(handleOrUrl);
		if(item!=null){
			MyLog.v(TAG, item.toString());
		}
		boolean close = false;
		if (item != null) {
			mHandleMap.remove(handleOrUrl);
			GetBooksManager();
			if (CAJObject.class.isInstance(handleOrUrl)) {
				item.put("DownloadStatus", 2);
				item.put("DownloadDate", GeneralUtil.getTodayString());
				String[] arr = null;
			 String	fn = (String) item.get("fn");
				if (fn != null)
					arr = fn.split(":");
				if (arr == null || arr.length < 2) {
					Object type = item.get("type");
					if (type == null || type.toString().isEmpty())
						return;
					// A "fn" without a ':' separator falls back to the item's "type" plus the
					// whole fn. If that type is null or empty, the method returns early, and the
					// item is neither saved nor refreshed.
					arr = new String[] { type.toString(), arr != null ? arr[0] : "" };
				}
			
				refreshDataItemImage(item);
				Object currentFn = item.get("fn");
				// The handle is closed only when this book is the newest pending open and has not
				// been claimed yet. Otherwise the handle stays open and "Thumbnail" is set to
				// false.
				if (currentFn != null && !mWillOpenBooks.isEmpty()
						&& mWillOpenBooks.getLast() != null
						&& (mWillOpenBooks.getLast().first)
								.equals(currentFn.toString().toLowerCase())
						&& !mWillOpenBooks.getLast().second)
					close = true;
				MyLog.v(TAG, "close = " + close);
				if (close) {
					close((CAJObject) handleOrUrl);
					item.put("Thumbnail", true);
				} else {
					item.put("Thumbnail", false);

				}
				item.put("ProgressBar_show", false);
			} else {
				refreshDataItemImage(item);
				// A URL download updates "DownloadStatus" for CAJ-touch items and the separate
				// "EpubDownloadStatus" pair for everything else. Status 2 is the same value the
				// CAJObject branch writes.
				if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(item)) {
					item.put("DownloadStatus", 2);
					item.put("DownloadDate", GeneralUtil.getTodayString());
				} else {
					item.put("EpubDownloadStatus", 2);
					item.put("EpubDownloadDate", GeneralUtil.getTodayString());
				}
			}
			// Every non-early-return path saves the item and then redraws the list, so the stored
			// book and the screen stay in step.
			com.drarorel.android.cnkimobile.library.re.BooksManager.saveBook(item);
			RefreshView();
		}
	}

	/**
	 * The thumbnail is built on a new thread. The list refresh is posted back through the handler
	 * only when a note path exists.
	 */
	public void refreshDataItemImage(final CnkiTreeMap<String, Object> dataItem) {

		(new Thread(new Runnable() {
			@Override
			public void run() {
				createFileThumbnail(dataItem, false,
						com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(dataItem),
						com.drarorel.android.cnkimobile.library.re.BooksManager.getMD5(dataItem));
				String path = getNotePath(dataItem);
				if (path != null && handler != null) {
					MyLog.v(TAG, "REFRESHLBOOKLIST");
					handler.sendEmptyMessage(REFRESHLBOOKLIST);
				}

			}
		})).start();
	}

	public enum READDOWNLOAD {
		READ, DOWNLOAD
	};

	public enum FILELOCAL {
		SERVER, LOCAL, NULL
	};

}
