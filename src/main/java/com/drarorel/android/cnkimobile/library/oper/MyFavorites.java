/*
 * Runs the document library screen as one shared instance: it filters the stored books into
 * mCurBooks by view and class, opens CAJ and EPUB files through CAJReaderManager, follows their
 * downloads, and deletes, moves, counts and sorts books. Many steps are handed to CnkiTask by
 * method name, with an argument array, through addJob; results come back as Message codes to
 * MyHandler, which refreshes the adapters, the class list and the dialogs. setContext and
 * setRootView must come before init, because init reads mContext, mActivity and mRootView, while
 * GetBooksManager lazily builds the static BooksManager that most lookups read. Each open request
 * is queued in mWillOpenBooks, only the newest undispatched entry may send START_READER_ACTIVITY,
 * and the handler honours that message only while mOpeningBook is true. Download callbacks find
 * their book through mapCajPathItem by local path, through mHandleMap by CAJ handle, or through
 * BooksManager by URL or path.
 */
package com.drarorel.android.cnkimobile.library.oper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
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
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cajreader.note.AnnotationObject;
import com.drarorel.android.cajreader.note.Bookmark;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.ServerAddr;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import android.widget.Toast;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import java.util.ArrayList;
import org.json.JSONArray;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import java.util.Date;
import java.util.List;
import android.util.Xml;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.service.GariService;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.xmlpull.v1.XmlPullParser;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.oper.reader.SynchronizeBookItem;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import java.io.Serializable;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.util.HanziToPinyin;
import com.drarorel.android.cnkimoble.util.PinYin;
import java.util.Comparator;
import com.drarorel.android.cnkimobile.library.oper.reader.ShareObject;

/**
 * Reached only through getInstance, since the constructor is private; it also serves as the click
 * listener for the three sort tabs and the manual sync button that init wires up.
 */
public class MyFavorites implements View.OnClickListener {

	/**
	 * Adapts ForeignDownload callbacks to jobs on the shared instance, so the onForeignon* methods
	 * below receive the same arguments packed in an Object array.
	 */
	public class ForeignListener implements ForeignDownload.OnForeignDownloadListener {
		@Override
		public void onBeforeDownload(String source, String target) {
			// The source string becomes the id that onForeignonBeforeDownload looks up with
			// getItemByFn, and the target becomes the stored "Path".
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
			// The byte counts are boxed with Long.valueOf so they fit in the argument array; their
			// order, downloaded then total, matches onForeignonDownload's curSize then fileSize.
			MyFavorites.getInstance().addJob("onForeignonDownload",
					"onForeignonDownload",
					new Object[] { source, Long.valueOf(downloaded), Long.valueOf(total) });
		}
	}

	/**
	 * Pairs an opened CAJ handle with its book entry so a single Message.obj can carry both to
	 * MyHandler for START_READER_ACTIVITY, OPEN_FAILED and DOWNLOAD_FAILED.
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

	/**
	 * Held as a plain Object but cast to LibraryFragment in computeBooksCountImp and in the class
	 * list click handler whenever it is non-null, so only a LibraryFragment may be stored here.
	 */
	private Object mOper;

	private View mRootView;

	private ShareWindow mShareWindow;

	private ShareWindow mSharePicWindow;
	private Context mContext;
	private Activity mActivity;

	/**
	 * Static and shared; created by GetBooksManager. getItemByFn, getMissingBookInfo,
	 * parserMissingBookInfo and the EPUB listener use it directly, so GetBooksManager has to have
	 * run before any of them.
	 */
	private static com.drarorel.android.cnkimobile.library.re.BooksManager msBooksManager;

	/**
	 * ALLCLASSIFY, DOWNLOAD, DOWNLOADING, FAVORITE and SCANDOC are values of mCurViewId; the rest
	 * are MyHandler message codes or showdialog keys. Several values repeat across those groups
	 * (DOWNLOAD and FETCH_DOWNLOAD_URL are both 1, SCANDOC and REFRESHVIEW both 4), so a view id
	 * must never be posted as a message code.
	 */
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
	/**
	 * Message code for the reply of fetchDownloadUrl; MyHandler passes its
	 * SyncUtility.FetchDownloadUrl object to checkFetchDownloadUrlResult.
	 */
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
	/**
	 * Static join-point descriptors filled once by ajc$preClinit; openEpubActivity combines
	 * ajc$tjp_0 with its arguments in Factory.makeJP and hands the result to StatisticsAop.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	/**
	 * Filled from the default display in initDatas; its densityDpi is the resolution used when CAJ
	 * thumbnails are rendered.
	 */
	public static DisplayMetrics mdm;
	/**
	 * Static alias of the instance handler, set in initDatas. The static helpers InitView,
	 * RefreshView, ComputeBooksCount and OpenBookData do nothing until it is set.
	 */
	public static Handler msHandler;
	/**
	 * Lazily built by GetCnkiArticlesDownloadManager; initDatas calls that getter, and openbook
	 * and checkFetchDownloadUrlResult use this field directly afterwards.
	 */
	private static CnkiArticlesDownloadManager mArticlesDownloadManager;
	/**
	 * Set by MyOnBackPressedListener when back is pressed on the progress dialog.
	 */
	public static boolean bCloseProgress;
	/**
	 * Gate for START_READER_ACTIVITY. showProgressDialog, openEpub in READ mode, OPENBOOK_BOOKDATA
	 * and openbook for READ requests set it; onBackPressed clears it so a late open result is
	 * dropped.
	 */
	public static boolean mOpeningBook;
	/**
	 * The handle last passed through START_READER_ACTIVITY; OnAcitivtyResult resets it to null
	 * after the reader returns.
	 */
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
	/**
	 * Index into mClassTree of the class whose books are listed; 0 is the class that
	 * getDownloadBook, getDownloadingBook and continueUncompleteDownload always read.
	 */
	private int mCurClass = 0;
	/**
	 * Starts true and is set false at the start of initDatas; REFRESH_ALL_CLASSIFY sorts the list
	 * only while it is still true.
	 */
	private boolean mInit = true;
	/**
	 * Chooses the filter passed to BooksManager.bookIs, the adapter that edit toggles and the
	 * branch that refreshView takes.
	 */
	private int mCurViewId = 0;
	/**
	 * Set when an EPUB must be downloaded for a READ request; stage 3 of downloadingEpub clears it
	 * and opens the book.
	 */
	boolean mDownloadAndOpen = false;
	/**
	 * Each pair is a lower-cased "fn" and whether START_READER_ACTIVITY was already sent for it.
	 * The last element is the newest request, and that is the only one the open callbacks will
	 * dispatch.
	 */
	private LinkedList<Pair<String, Boolean>> mWillOpenBooks = new LinkedList<>();
	/**
	 * Book entries queued for opening; onReaderBack finds the returning book here by its "Name"
	 * and removes it.
	 */
	private Vector<CnkiTreeMap<String, Object>> mWillOpenBooksList = new Vector<>();
	/**
	 * Backing list shared by mBookListAdapter, mDownloadListAdapter and mMyFavoriteListAdapter, so
	 * clearing or refilling it changes every one of those views.
	 */
	private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<>();
	/**
	 * Favorite entries keyed by the id sent in each detail request; parserFavorite fills them and
	 * copies the fields back once every reply has arrived.
	 */
	private Map<String, Object> mMyFavoriteTemp = new HashMap<>();
	/**
	 * mEpubResult maps ids to result maps and mEpubResSize counts outstanding replies;
	 * parserEpubExistResult reads and decrements both.
	 */
	private Map<String, Object> mEpubResult = new HashMap<>();
	private int mEpubResSize = 0;
	/**
	 * Number of favorite detail replies handled so far; refreshFavorite resets it and
	 * parserFavorite compares it with the size of mMyFavoriteTemp.
	 */
	private int mMyfavoriteTempCount = 0;
	/**
	 * mCurOpenedHandle follows curHandle when START_READER_ACTIVITY runs.
	 */
	private CAJObject mCurOpenedHandle = null;
	private CAJObject mCurHandleForDialog = null;
	/**
	 * Key names for reply rows and cells, assigned in the constructor.
	 */
	private final String ROWS;
	private final String CELLS;
	private final String TYPE;
	private final String ID;
	private final String FLAG;
	/**
	 * True while rows are being selected; list clicks then toggle "Selected" instead of opening a
	 * book.
	 */
	public boolean editmode;
	private boolean openOrDownload;
	/**
	 * Records whether the last openbook call took the SERVER or the LOCAL branch.
	 */
	private FILELOCAL mOpenMode;
	/**
	 * The book last sent to the reader; showSharePicDialog reads its "Name" and "Author" for the
	 * share card.
	 */
	private CnkiTreeMap<String, Object> mCurItem;
	/**
	 * Count of rows marked "Selected"; selectedAll compares it with mCurBooks.size() to decide
	 * between selecting all and clearing all.
	 */
	private int selected_book_count;
	/**
	 * Local file path to book entry, rebuilt by initMap and extended by mapAddItem;
	 * QrDownloadListener finds books through it by the job's path.
	 */
	private Map<String, CnkiTreeMap<String, Object>> mapCajPathItem;
	/**
	 * Open CAJ handle to book entry, filled by OnCajOpenSucess; lookupFileFromDownloadList and
	 * onFileDownloadComplete search it.
	 */
	private ArrayMap<CAJObject, CnkiTreeMap<String, Object>> mHandleMap;
	private CommentsFragment mCommentsFragment;
	ArticleComments mComments;
	Resources resources;
	MyFavoriteListAdapter.OnMyFavoriteDeleteListener onMyFavoriteDeleteListener;
	BookListAdapter.OnSwipeMenuClickListener onSwipeMenuClickListener;
	/**
	 * Built in the constructor on the main looper or the current looper, before initDatas copies
	 * it into msHandler.
	 */
	private MyHandler handler;

	static {
		// Runs once when the class loads: it builds the join-point descriptors, resets the statics
		// and sets a process-wide property.
		ajc$preClinit();
		mdm = new DisplayMetrics();
		msHandler = null;
		mArticlesDownloadManager = null;
		msBooksManager = null;
		bCloseProgress = false;
		mOpeningBook = false;
		// Sets the standard property that asks Arrays.sort for the legacy merge sort instead of
		// TimSort; as a system property it applies to every later sort in the process, not only to
		// SortBooks.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	}

	// Join point descriptions used by the statistics aspect.
	private static void ajc$preClinit() {
		// One descriptor is built for each @Statistics method, holding its name, owner, parameter
		// types and parameter names.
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

	/**
	 * Runs once, when Inner first loads. The final key strings, the maps and the two row-action
	 * listeners are set here, so they exist before init.
	 */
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
		// Delete swipe on a favorite row; the position indexes mCurBooks, and deleteFileDialogShow
		// asks for confirmation before anything is removed.
		onMyFavoriteDeleteListener = new MyFavoriteListAdapter.OnMyFavoriteDeleteListener() {
			@Override
			public void onDelete(int position) {
				if (position > mCurBooks.size())
					return;
				deleteFileDialogShow(position);
			}
		};
		// Row actions of the swiped book list; each one reads the book at the same position in
		// mCurBooks.
		onSwipeMenuClickListener = new BookListAdapter.OnSwipeMenuClickListener() {
			@Override
			public void openOrignalVersion(int position) {
				// Passing true as the last argument skips the EPUB branch of openbook, so the
				// original file is opened even when an EPUB exists.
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
		// A worker thread without a looper gets the handler on the main looper, as its messages
		// update the views and start screens.
		if (Looper.myLooper() != Looper.getMainLooper() && Looper.myLooper() == null) {
			MyLog.v(TAG, "main looper");
			handler = new MyHandler(Looper.getMainLooper());
		} else {
			handler = new MyHandler(Looper.myLooper());
		}
	}

	/**
	 * Must be called before init, since initDatas and init read both values and dialogs and toasts
	 * use them later.
	 */
	public void setContext(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * Created on first use and then reused, so every download started here shares one
	 * DownloadUtility and can be cancelled through its remove.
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

	/**
	 * Returns the live queue, not a copy; callers that change it affect which request the open
	 * callbacks treat as newest.
	 */
	public LinkedList<Pair<String, Boolean>> getWillOpenBooks() {
		return mWillOpenBooks;
	}

	/**
	 * Both the stored name and the check are lower-cased. A name already queued anywhere is not
	 * added again, so with [a, b] queued a second request for a leaves b as the newest entry.
	 */
	public void addWillOpenBook(String fn) {
		// 避免重复打开。
		for (int i = 0; i < mWillOpenBooks.size(); i++) {
			if (mWillOpenBooks.get(i).first.equals(fn.toLowerCase()))
				return;
		}
		mWillOpenBooks.add(new Pair<String, Boolean>(fn.toLowerCase(), false));
	}

	/**
	 * Compares "fn" values case-insensitively. The new item's "fn" is dereferenced whenever a
	 * queued entry has one, so it must be non-null in that case.
	 */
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
	 * Order matters: initDatas registers the handler and the managers, and initMap then calls
	 * GetBooksManager. computeBooksCount only queues a job, and computeBooksCountImp returns
	 * without counting if the books manager is still null when the job runs.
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
		// The three adapters are given the same mCurBooks vector, so only one list has to be
		// refilled whichever adapter is shown.
		mBookListAdapter.setListData(mCurBooks);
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
		mProgressDialog.setCancelable(false);

		initCajReader();
	}

	/**
	 * Read through getCajManager and directly. openbook returns early while it is null, but
	 * openEpubActivity and openTouchFile call it without that check.
	 */
	private CAJReaderManager cajManager;

	public CAJReaderManager getCajManager() {
		MyLog.v(TAG, "cajManager = " + cajManager);
		return cajManager;
	}

	/**
	 * The body is wrapped so StatisticsAop.onStatistics runs in the finally block whether or not
	 * the open throws; the outer catch rethrows through rethrow$ unchanged.
	 */
	@Statistics(type = "0402")
	public void openEpubActivity(final CnkiTreeMap<String, Object> item) {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, item);
			try {
				String path = com.drarorel.android.cnkimobile.library.re.BooksManager
						.getEpubPath(item);
				// An empty EPUB path makes the method do nothing, apart from the statistics call.
				if (!TextUtils.isEmpty(path))
					cajManager.open(path, new OpenListener() {

						@Override
						public void onOpenSuccess(final CAJObject cajObj) {
							// Same lock as openCajReaderActivity, so checking the newest request
							// and marking it dispatched happen as one step.
							synchronized (mWillOpenBooks) {
								MyLog.v(TAG, "onOpenSuccess");
								// 如果还是打开本书，打开。
								Object fn = item.get("fn");
								if (fn != null
										&& !mWillOpenBooks.isEmpty()
										&& mWillOpenBooks.getLast() != null
										&& (mWillOpenBooks.getLast().first)
												.equals(fn.toString().toLowerCase())
										&& !mWillOpenBooks.getLast().second) {
									// LinkedList.remove() takes the head, not the last element.
									// With one entry this swaps it for the dispatched pair; with
									// [a, b] queued the result is [b, (b, true)].
									mWillOpenBooks.remove();
									mWillOpenBooks.add(new Pair<String, Boolean>(fn
											.toString().toLowerCase(), true));
									Message msg = handler.obtainMessage();
									msg.what = START_READER_ACTIVITY;
									msg.obj = new ReaderObj(cajObj, item);
									// arg1 is 1 for the EPUB path and 0 for the CAJ path in
									// openCajReaderActivity.
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}

							}

						}

						// A failed open closes the progress dialog and redraws this book's state
						// on the other screens.
						@Override
						public void onOpenFailed(CAJObject cajObj) {
							ArticleHolder.dimissProgressDialog(true);
							MyLog.v(TAG, "openfailed");
							refreshOtherUI(item);
						}

						@Override
						public void onDownload(CAJObject cajObj, int fileSize, int curSize) {

						}

						@Override
						public void onDownloadComplete(CAJObject cajObj) {
						}

						// Runs before the file opens: BeforeOpen stamps the read time, flags the
						// read status for sync and increments the open counters.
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

	/** Throws an unchecked exception or error as it is; wraps a checked one. */
	private static RuntimeException rethrow$(Throwable thrown) {
		if (thrown instanceof Error) {
			throw (Error) thrown;
		}
		return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
	}

	// 每个文件下载完成后应该进行的操作。
	private void onFileDownloadComplete(Object handleOrUrl) {
		// Only entries that OnCajOpenSucess put into mHandleMap are found here; any other handle
		// or URL is ignored.
		CnkiTreeMap<String, Object> item = mHandleMap.get(handleOrUrl);
		if(item!=null){
			MyLog.v(TAG, item.toString());
		}
		boolean close = false;
		if (item != null) {
			// The mapping is removed first, so a second completion for the same handle does
			// nothing.
			mHandleMap.remove(handleOrUrl);
			GetBooksManager();
			// A CAJ handle marks the CAJ file complete. Any other key updates the CAJ status for
			// touch files and the EPUB status otherwise.
			if (CAJObject.class.isInstance(handleOrUrl)) {
				item.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
				item.put("DownloadDate", GeneralUtil.getTodayString());
				String[] arr = null;
			 String	fn = (String) item.get("fn");
				if (fn != null)
					arr = fn.split(":");
				// When "fn" holds no ':' the item's "type" is needed. Without a type the method
				// returns here, after the handle was removed but before saveBook and RefreshView,
				// so the new status stays unsaved.
				if (arr == null || arr.length < 2) {
					Object type = item.get("type");
					if (type == null || type.toString().isEmpty())
						return;
					arr = new String[] { type.toString(), arr != null ? arr[0] : "" };
				}
			
				refreshDataItemImage(item);
				Object currentFn = item.get("fn");
				// Tests whether this book is the newest undispatched open request; in that case
				// the download handle is closed and "Thumbnail" is set true.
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
				// The row's progress bar is hidden only on the CAJ handle path.
				item.put("ProgressBar_show", false);
			} else {
				refreshDataItemImage(item);
				if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(item)) {
					item.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
					item.put("DownloadDate", GeneralUtil.getTodayString());
				} else {
					item.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
					item.put("EpubDownloadDate", GeneralUtil.getTodayString());
				}
			}
			// Both paths save the entry and post REFRESHVIEW so the list shows the new state.
			com.drarorel.android.cnkimobile.library.re.BooksManager.saveBook(item);
			RefreshView();
		}
	}

	/**
	 * The thumbnail is rendered on a fresh thread. REFRESHLBOOKLIST is posted only when
	 * getNotePath resolves, which fails only when the item has neither "fn" nor "FileMD5".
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

	/**
	 * READ opens the reader once the file is open; DOWNLOAD only opens or fetches the file.
	 */
	public enum READDOWNLOAD {
		READ, DOWNLOAD
	};

	/**
	 * SERVER opens from "Url", LOCAL from BooksManager.getPath; NULL leaves the path unset.
	 */
	public enum FILELOCAL {
		SERVER, LOCAL, NULL
	};

	/**
	 * The target is thumbnail.png in the folder named by id under the user's book profile
	 * directory; an id of ab12 gives .../ab12/thumbnail.png.
	 */
	public void createFileThumbnail(CnkiTreeMap<String, Object> fe,
			boolean create, String pic_path, String id) {
		// mkdirs creates the folder when missing, so the PNG can be written on the first call.
		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir()
				+ "/" + id);
		if (!fold.exists()) {
			fold.mkdirs();
		}
		File png = new File(fold, "thumbnail.png");

		File png1 = new File(pic_path);

		if (!png1.exists()) {
			MyLog.v(TAG, "file doesn't exist when createThubnail");
			return;
		}

		// An existing PNG is kept unless create is true; a missing source file has already
		// returned above.
		if (create || !png.exists()) {
			createFileThumbnail(fe, pic_path, png.getAbsolutePath());
		}
	}

	/**
	 * Reads the item's "cam", "blocksize" and "FilePwd"; missing values become 0, 0 and null.
	 */
	private boolean createFileThumbnail(CnkiTreeMap<String, Object> fe,
			String file, String pngPath) {

		try {
			Object cam = fe.get("cam");
			Object blocksize = fe.get("blocksize");
			Object FilePwd = fe.get("FilePwd");

			// The casts expect Integer values; anything else throws ClassCastException, which the
			// generic catch below logs.
			int cam_v = cam != null ? ((Integer) (cam)).intValue() : 0;
			int blocksize_v = blocksize != null ? ((Integer) blocksize)
					.intValue() : 0;
			String FilePwd_v = FilePwd != null ? FilePwd.toString() : null;

			// The page is rendered at scale 0.1 with the screen density taken from mdm.
			getCajManager()
					.CreateFileThumbnail(file, cam_v, blocksize_v, FilePwd_v,
							0.1F, mdm.densityDpi, pngPath);

		} catch (OutOfMemoryError localOutOfMemoryError) {
			Log.d(TAG, "OutOfMemoryError");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns false on every path, whether or not rendering succeeded.
		return false;
	}

	/**
	 * Builds the EPUB cover thumbnail in the book's MD5 folder unless one is already there.
	 */
	private void createEpubThumbNail(CnkiTreeMap<String, Object> fe) {

		String MD5 = com.drarorel.android.cnkimobile.library.re.BooksManager.getMD5(fe);
		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir()
				+ "/" + MD5);
		if (!fold.exists()) {
			fold.mkdirs();
		}
		File png = new File(fold, "thumbnail.png");
		if (png.exists()) {
			return;
		}

		String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(fe);
		// The size is 75 by 97 dp, converted to pixels for mActivity's density, so mActivity must
		// be set.
		CAJReaderManager.CreateEpubThumbnail(path,
				ViewUtils.dip2px(mActivity, 75),
				ViewUtils.dip2px(mActivity, 97), png.getAbsolutePath());

	}

	/**
	 * Like the other send methods here, it does nothing while handler is null.
	 */
	public void sendUpdateClassMessage() {
		MyLog.v(TAG, "sendUpdateClassMessage");
		if (handler != null)
			handler.sendEmptyMessage(UPDATE_CLASS_DATA);
	}

	public void sendDeleteFileMessage(Vector<CnkiTreeMap<String, Object>> items) {
		if (handler != null) {
			Message msg = handler.obtainMessage(DELETE_FILES);
			msg.obj = items;
			handler.sendMessage(msg);
		}
	}

	public void sendUpdateBookListMessage() {
		MyLog.v(TAG, "sendUpdateBookListMessage");
		if (handler != null) {
			handler.sendEmptyMessage(UPDATE_BOOK_LIST);
		}
	}

	public void sendGetMissingBookInfo() {
		if (handler != null) {
			handler.sendEmptyMessage(GET_MISSIONG_BOOKINFO);
		}
	}

	/**
	 * Static entry used by other screens; OPENBOOK_BOOKDATA sets mOpeningBook before calling
	 * openbook, so the open result is not dropped.
	 */
	static public void OpenBookData(CnkiTreeMap<String, Object> item) {
		if (msHandler != null) {
			Message msg = msHandler.obtainMessage();
			msg.what = OPENBOOK_BOOKDATA;
			msg.obj = item;
			msHandler.sendMessage(msg);
		}
	}

	// 刷新其他界面中该文献的显示状态
	private void refreshOtherUI(CnkiTreeMap<String, Object> item) {
		Object fn_obj = item.get("fn");
		if (fn_obj != null) {
			String fn = fn_obj.toString();
			ArticleHolder.getInstance().refreshUI(fn);
		}
	}

	/**
	 * Any share window that is still showing is dismissed first, so only one is ever open.
	 */
	private void showShareDialog(final Activity mActivity, String book_name,
			String des, String datatype, String instanceId) {
		try {
			if (mShareWindow != null && mShareWindow.isShowing()) {
				mShareWindow.dismiss();
			}
			String url = CnkiExpress.getBaseUrl() + "/app//literature/detail?datatype=" + datatype
					+ "&instanceID=" + instanceId;

			// Built with the application context and shown over the first child of the activity's
			// content view; failures are logged and swallowed.
			mShareWindow = new ShareWindow(mActivity.getApplicationContext(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			ViewGroup decorView = (ViewGroup) mActivity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			mShareWindow.showAtLocation(decorView.getChildAt(0), Gravity.CENTER,
					0, 0);

		} catch (Exception e) {
			e.printStackTrace();
			LogSuperUtil.i(TAG, e.getMessage());
		}
	}

	/**
	 * Builds a share card from mCurItem, the user name, today's date, the snippet des and a QR
	 * code, shows it, and then queues a job that saves the card as an image.
	 */
	private void showSharePicDialog(final Activity mActivity, String book_name,
			String des, String datatype, String instanceId) {
		try {
			if (mSharePicWindow != null && mSharePicWindow.isShowing()) {
				mSharePicWindow.dismiss();
			}
			String url = CnkiExpress.getBaseUrl() + "/app//literature/detail?datatype=" + datatype
					+ "&instanceID=" + instanceId;
			// Cleared before the new card is drawn, so sharePicImp waits for this card's image
			// rather than an older one.
			mShareImgPath = null;

			mSharePicWindow = new ShareWindow(mActivity.getApplicationContext(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});
			ViewGroup decorView = (ViewGroup) mActivity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			View showView = mSharePicWindow.getContentView().findViewById(
					R.id.share_show_snippet);
			showView.setVisibility(View.VISIBLE);

			TextView title = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_title);
			// mCurItem is the book last opened through START_READER_ACTIVITY; without one the
			// title and author fields keep their layout text.
			if (mCurItem != null) {
				Object obj = mCurItem.get("Name");
				if (obj != null) {
					title.setText(obj.toString());
				}
			}
			TextView author = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_author);
			if (mCurItem != null) {
				Object obj = mCurItem.get("Author");
				if (obj != null) {
					author.setText(obj.toString());
				}
			}

			TextView excerpt = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_excerpt);
			String userName = MyCnkiAccount.getInstance().getUserName();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The date uses the device clock plus getDiffLong, and its dashes then become dots.
			String time = format.format(System.currentTimeMillis()
					+ CnkiApplication.getApp().getDiffLong());

			if (!TextUtils.isEmpty(time)) {
				time = time.replace("-", ".");
			}
			String excerptStr = CnkiApplication.getInstance().getResources()
					.getString(R.string.excerpt);
			excerpt.setText(userName + "," + excerptStr + time);

			TextView snippetTV = (TextView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_snippet);
			snippetTV.setText(des);

			// 80 dp converted to pixels serves as both width and height of the QR bitmap.
			int padding = CommonUtils.dip2px(mActivity, 80);
			MyLog.v(TAG, "qr size = " + padding);
			Bitmap bitmap = CommonUtils.generateQr(url, padding, padding,
					R.mipmap.gari);
			ImageView qr = (ImageView) mSharePicWindow.getContentView()
					.findViewById(R.id.share_qr);
			qr.setImageBitmap(bitmap);

			mSharePicWindow.showAtLocation(decorView.getChildAt(0),
					Gravity.CENTER, 0, 0);

			// saveImageToFile runs as a job and waits for the card's layout before capturing it
			// into mShareImgPath.
			addJob("saveImageToFile", "saveImageToFile", new Object[] {
					instanceId, showView });

		} catch (Exception e) {
			e.printStackTrace();
			LogSuperUtil.i(TAG, e.getMessage());
		}
	}

	/**
	 * With no image path yet, the share is deferred to sharePicImp, which waits for the saved
	 * image.
	 */
	private void sharePic(ComponentName cmp, String uristr) {
		if (TextUtils.isEmpty(uristr)) {
			MyLog.v(TAG, "imgPath is Empty");

			addJob("sharePicImp", "sharePicImp", new Object[] { cmp, uristr });

			return;
		}
		openSharedApp(cmp, uristr);
	}

	/**
	 * Keeps reading mShareImgPath until the layout listener in saveImageToFile has stored the
	 * saved image path, then opens the chosen app.
	 */
	public void sharePicImp(ComponentName cmp, String uristr) {
		// 等待分享图片保存完成
		while (TextUtils.isEmpty(uristr)) {
			uristr = mShareImgPath;
		}
		openSharedApp(cmp, uristr);
	}

	/**
	 * Sends the image to the given component with ACTION_SEND; errors such as a missing activity
	 * are only printed.
	 */
	@Statistics(type = "0407")
	private void openSharedApp(ComponentName cmp, String uristr) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			intent.setComponent(cmp);
			intent.setType("image/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The stream is a file: URI made from the local path.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uristr)));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a visible view is captured. The listener is never removed, so each later layout pass
	 * captures again and overwrites mShareImgPath.
	 */
	public void saveImageToFile(final String imgName, final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							mShareImgPath = CommonUtils.saveImageToFile(
									imgName, CommonUtils.shotView(view));

						}
					});

		}
	}

	/**
	 * Reads msBooksManager directly, so GetBooksManager must have run; this no-argument form is
	 * the target of the GET_MISSIONG_BOOKINFO job.
	 */
	public void getMissingBookInfo() {
		getMissingBookInfo(msBooksManager.getBookData());
	}

	/**
	 * 解析epub 是否存在返回结果，并将所求结果存放在mEpubResult中
	 * 
	 * @param msg
	 */
	@Deprecated
	private void parserEpubExistResult(Message msg) {
		// The count drops before parsing, so empty or malformed replies still count toward the
		// final refresh.
		mEpubResSize--;
		String flag = msg.getData().getString("flag");
		String id = msg.getData().getString("id");
		if (TextUtils.isEmpty(flag) || TextUtils.isEmpty(id)) {
			return;
		}

		JSONTokener tokenner = new JSONTokener(flag);
		try {
			Object obj = tokenner.nextValue();
			
			
			if(obj!=null && obj instanceof JSONObject)
			{
				JSONObject jobj = (JSONObject)obj;
				// getBoolean throws JSONException when a key is missing; that reply is then logged
				// and sets nothing.
				boolean result = jobj.getBoolean("result");
				boolean exists = jobj.getBoolean("exists");

				MyLog.v(TAG, "id = " + id + "res = " + result + " exist = "
						+ exists);
				if (result && exists) {
					((HashMap) mEpubResult.get(id)).put("Has_Epub",
							true);
				}				
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// After the last outstanding reply the list is refreshed through REFRESHVIEW.
		if (mEpubResSize < 1) {
			msBooksManager.getBookData().lookup(
					new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

						@Override
						public boolean onCallBack(
								String key,
								CnkiTreeMap<String, Object> item,
								Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
							return false;
						}

						@Override
						public void set() {
						}

						@Override
						public <T> T get() {
							return null;
						}
					});
			RefreshView();
		}

	}

	/**
	 * One ArticleComments object is shared by every call and initialised once, with the token held
	 * at that moment; later calls only change its article info and title.
	 */
	public ArticleComments getComments(final CnkiTreeMap<String, Object> item) {
		if (mComments == null) {
			mComments = new ArticleComments();
			mComments.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity
					.GetSyncUtility().getToken());
		}

		Object obj_instance = item.get("instance");
		// "instance" has the form db:filename; with "T:abc" the db is T and the filename abc.
		if (obj_instance == null || obj_instance == null)
			return null;

		String instance = obj_instance.toString();
		// Without a ':' the shared object is returned unchanged, still carrying whatever article
		// was set last.
		String as[] = instance.split(":");
		if (as.length < 2) {
			return mComments;
		}

		String filename = as[1];
		String db = as[0];
		mComments.setArticleInfo(filename, db);
		mComments.setTitle(item.get("Name").toString());
		return mComments;
	}

	/**
	 * True when "instance" contains ':', the form that getComments can split into db and filename.
	 */
	public static boolean IsICNKIArticle(CnkiTreeMap<String, Object> item) {
		Object obj = item.get("instance");
		if (obj != null && obj.toString().contains(":")) {
			return true;
		} else
			return false;

	}

	/**
	 * The note lives in a folder named by "fn", or by "FileMD5" when there is no fn; null is
	 * returned only when both are missing.
	 */
	public static File getNoteFile(CnkiTreeMap<String, Object> item,
			boolean bEpub) {
		File note;
		String filename;

		Object obj = item.get("fn");
		if (obj != null) {
			filename = obj.toString();
		} else {
			obj = item.get("FileMD5");
			if (obj != null)
				filename = obj.toString();
			else
				return null;
		}

		// mkdirs makes the folder exist even when no note is written later.
		File fold = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(),
				filename);
		fold.mkdirs();

		String strxml = bEpub ? "note_epub.xml" : "note.xml";
		note = new File(fold, strxml);

		// If the note file is missing but its backup exists, the backup is renamed into place. The
		// returned File may still not exist when neither is present.
		if (!note.exists()) {
			String strbackxml = bEpub ? "note_epub.bak.xml" : "note.bak.xml";
			File bak = new File(fold, strbackxml);
			if (bak.exists()) {
				bak.renameTo(note);
				bak.delete();
			}
		}

		return note;
	}

	/**
	 * Toggles selection mode on the adapter of the current view; editmode changes only when that
	 * adapter exists.
	 */
	public void edit(boolean edit) {

		// In the favorite and scan views the bottom bar is INVISIBLE while editing and GONE
		// otherwise.
		if (mCurViewId == FAVORITE || mCurViewId == SCANDOC)
			MainActivity.ShowBottomBar(edit ? View.INVISIBLE : View.GONE);

		if (mCurViewId == FAVORITE) {
			if (mMyFavoriteListAdapter != null) {
				editmode = edit;
				mMyFavoriteListAdapter.editing = edit;
				mMyFavoriteListAdapter.notifyDataSetChanged();
			}
		} else {

			if (mBookListAdapter != null) {
				editmode = edit;
				mBookListAdapter.editing = edit;
				mBookListAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Called first from init; it resets sorting and open requests and registers this instance with
	 * sync, handler and download manager.
	 */
	private void initDatas() {
		mInit = false;
		mWillOpenBooks.clear();

		// Sort by date with mSortAs 1: SortBooks negates the ascending date comparison, so the
		// most recently read book comes first.
		UserData.mSortBy = 0;
		UserData.mSortAs = 1;

		mClassTree = UserData.getBookClassRoot();

		mSyncUtility = MainActivity.GetSyncUtility();
		// Links the shared SyncUtility back to this instance.
		mSyncUtility.setFavorites(this);

		// From here on, the static helpers post to this instance's handler.
		msHandler = this.handler;

		GetCnkiArticlesDownloadManager().setContext(mContext);
		// Fills mdm, whose densityDpi is later used to render CAJ thumbnails.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mdm);

		// Shows NO_ROOT_DIR_DIALOG_KEY when external storage is not mounted and the stored root
		// directory is either missing or not writable.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			if (UserData.getRootDir() == null) {

				showdialog(NO_ROOT_DIR_DIALOG_KEY);
			} else {
				if (!new File(UserData.getRootDir()).canWrite()) {
					showdialog(NO_ROOT_DIR_DIALOG_KEY);
				}
			}
		}

		// The bookmark and annotation icons are decoded once into static fields of the reader
		// classes.
		Bookmark.icon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bookmark);

		AnnotationObject.icon = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.annotation);

		File f = new File(mContext.getApplicationContext()
				.getDir("data", Context.MODE_PRIVATE).getAbsolutePath()
				+ "/Resource");

		String version = UserData.mUpdateInfo.mCurrentVersionName;

		// The stored version is updated only when the Resource folder exists and a version was
		// stored before.
		if (f.exists() && UserData.mVersion != null) {
			if (!UserData.mVersion.equals(version)) {

				UserData.mVersion = version;
			}
		}

		// A null font name becomes "", so a later init tries the lookup again.
		if (UserData.mZh_cn_font.isEmpty()) {
			UserData.mZh_cn_font = ReaderExLib
					.GetFontName("/system/fonts/DroidSansFallback.ttf");
			if (UserData.mZh_cn_font == null)
				UserData.mZh_cn_font = "";
		}

	}

	/**
	 * Clears the path map and queues getMissingBookInfo for every stored book. The map itself is
	 * refilled later, when getBooks calls initMap(map).
	 */
	private void initMap() {
		MyLog.v(TAG, "initMap()");

		if (mapCajPathItem != null) {
			mapCajPathItem.clear();
		}

		CnkiTreeMap<String, CnkiTreeMap<String, Object>> booksmap = GetBooksManager()
				.getBookData();
		if (booksmap == null)
			return;

		// The array holds the book map, so CnkiTask calls the one-argument getMissingBookInfo.
		addJob("getMissingBookInfo", "getMissingBookInfo",
				new Object[] { booksmap });
	}

	/**
	 * Rebuilds path to entry for every book with a non-empty path; when two books share a path,
	 * the one visited later wins.
	 */
	public void initMap(CnkiTreeMap<String, CnkiTreeMap<String, Object>> map) {
		if (mapCajPathItem != null)
			mapCajPathItem.clear();

		map.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

			@Override
			public boolean onCallBack(String id,
					CnkiTreeMap<String, Object> item,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iter) {
				String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
				if (path != null && !TextUtils.isEmpty(path.toString())) {
					// These keys are the paths that QrDownloadListener later sees as
					// job.getPathName().
					mapCajPathItem.put(path.toString(), item);
				}

				return false;
			}

			@Override
			public void set() {

			}

			@Override
			public <T> T get() {
				return null;
			}

		});

	}

	/**
	 * Adds one entry without clearing the map; a null item is ignored and a null map is created
	 * first.
	 */
	public void mapAddItem(CnkiTreeMap<String, Object> item) {
		MyLog.v(TAG, "mapAddItem");
		if (item == null)
			return;

		if (mapCajPathItem == null)
			mapCajPathItem = new HashMap<String, CnkiTreeMap<String, Object>>();

		String path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
		if (path != null && !TextUtils.isEmpty(path.toString())) {
			mapCajPathItem.put(path.toString(), item);
		}
	}

	// 为信息不完整的文献请求详细信息
	private void getMissingBookInfo(
			CnkiTreeMap<String, CnkiTreeMap<String, Object>> books) {
		// Visits every stored book and sends a detail request for those that lack data; replies
		// arrive on the handler as QUERY.
		books.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

			@Override
			public boolean onCallBack(String key,
					CnkiTreeMap<String, Object> item,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iterator) {
				Object objName = item.get("Name");
				Object objAuthor = item.get("Author");
				Object objSource = item.get("source");
				Object objPtableName = item.get("ptablename");
				Object objEPuburl = item.get("EPubUrl");
				Object objhasEpub = item.get("Has_Epub");
				
			
				// A book counts as incomplete when Name, Author, source, ptablename or EPubUrl is
				// empty, or Has_Epub is missing or false, so books without an EPUB are requested
				// again on every run.
				if (objName == null || objName.toString().isEmpty()
						|| objAuthor == null || objAuthor.toString().isEmpty()
						|| objSource == null || objSource.toString().isEmpty()
						|| objPtableName == null
						|| objPtableName.toString().isEmpty()
						|| objEPuburl == null
						|| objEPuburl.toString().isEmpty()
						|| objhasEpub == null  ||  ! (Boolean)objhasEpub) {					
					Object obj = item.get("type");
					if (obj != null && !obj.toString().isEmpty()) {
						try {
							// Results come back to the handler as QUERY, keyed by the book
							// key; items with no "type" cannot be requested and are skipped.
							JournalData.getOtherDetailByName(handler, obj.toString(), key, QUERY);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}

				return false;
			}

			@Override
			public void set() {
			}

			@Override
			public <T> T get() {
				return null;
			}

		});
	}

    /**
     * Fills in display fields for stored books from a server reply. A row's Id matches a book key
     * once '#' and '$' are removed and it is lower-cased. Empty, unparseable or row-less input
     * returns without sending REFRESHLBOOKLIST.
     */
    public void parserMissingBookInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A null from GsonUtils, meaning the JSON did not parse into JournalListBean, ends the
        // method quietly.
        JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean == null) {
            return;
        }
        ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
        if (rows == null) {
            return;
        }
        // Each row's cells are flattened into a Name to Value map before the matching book is
        // searched.
        for (int i = 0; i < rows.size(); i++) {
            final String id = rows.get(i).Id;
            String type = rows.get(i).Type;
            final ArrayList<JournalListBean.JournalInfo> cells = rows.get(i).Cells;
            final Map<String, Object> map = new HashMap<>();
            for (int k = 0; k < cells.size(); k++) {
                map.put(cells.get(k).Name, cells.get(k).Value);
            }
            // The whole book map is scanned once per row, so the cost grows with rows times books.
            msBooksManager.getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

                @Override
                public void set() {

                }

                @Override
                public <T> T get() {
                    return null;
                }

                @Override
                public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                          Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                    // Example: an Id of #AB$C1 matches the key abc1.
                    if (!TextUtils.isEmpty(id) && key.equals(id.replace("#", "").replace("$", "").toLowerCase())) {
                        // "Title" must be present in the row, or the cast value is null and
                        // replace throws.
                        value.put("Name", ((String) map.get("Title")).replace("#", "").replace("$", ""));
                        value.put("Author", map.get("Creator"));
                        value.put("source", map.get("Source"));
                        value.put("ptablename", map.get("PhysicalTableName"));
                        // A FILETYPE containing EPUB, such as PDF,EPUB, sets Has_Epub to true; any
                        // other value sets it false.
                        if (!TextUtils.isEmpty(((String) map.get("FILETYPE"))) &&
                                (((String) map.get("FILETYPE")).contains("EPUB"))) {
                            value.put("Has_Epub", true);
                        } else {
                            value.put("Has_Epub", false);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // Sent after every row has been applied, so the list redraws once.
        if (handler != null) {
            handler.sendEmptyMessage(REFRESHLBOOKLIST);
        }
    }

    /**
     * Appends to books without clearing it, so callers clear it first when they need a fresh list.
     */
    private void getBooks(final BookClassObject cl, final Vector<CnkiTreeMap<String, Object>> books) {
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> bd = GetBooksManager().getBookData();
        // The path map is rebuilt on every call, so download callbacks can always find books that
        // have a local path.
        initMap(bd);

        bd.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

            @Override
            public void set() {
            }

            @Override
            public <T> T get() {
                return null;
            }

            @Override
            public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                      Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                // bookIs filters by the current view before any class check.
                if (com.drarorel.android.cnkimobile.library.re.BooksManager.bookIs(value, mCurViewId)) {
                    // The all class takes every filtered book, the unclassified class takes books
                    // with an empty "Class", and any other class matches through isClassByUid.
                    if (cl.isAll()) {
                        books.add(value);
                    } else {
                        Object oclass = value.get("Class");
                        String class_uid = (oclass == null ? "" : oclass.toString());
                        if (class_uid.isEmpty() && cl.isUnclassified()) {
                            books.add(value);
                        } else if (!class_uid.isEmpty() && cl.isClassByUid(class_uid)) {
                            books.add(value);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Carries the two counts out of a lookup through the callback's set and get.
     */
    private static final class Count {
        public int allCount;
        public int classifyCount;
    }

    /**
     * Only queues computeBooksCountImp, so counts change after this method has returned.
     */
    private void computeBooksCount() {
        addJob("computeBooksCountImp");
    }

    /**
     * Synchronized so two queued runs never reset and add to bookCount at the same time. It
     * returns early when the class tree or the books manager is missing.
     */
    public synchronized void computeBooksCountImp() {
        mClassTree = UserData.getBookClassRoot();
        if (mClassTree == null) {
            return;
        }
        if (msBooksManager == null) {
            return;
        }

        CnkiTreeMap<String, CnkiTreeMap<String, Object>> bd = msBooksManager.getBookData();
        int allAllCount = 0;
        int allClassifyCount = 0;
        BookClassObject clAll = null;
        BookClassObject clUnclassified = null;
        int classIndex;

        // Every class starts at zero, because the loop below only adds to bookCount.
        clearBookCount();
        for (classIndex = 0; classIndex < mClassTree.size(); ++classIndex) {
            final BookClassObject cl = mClassTree.get(classIndex);

            // The all and unclassified entries are remembered so their counts can be overwritten
            // after the loop.
            if (cl.isAll()) {
                clAll = cl;
            }

            if (cl.isUnclassified()) {
                clUnclassified = cl;
            }

            final int classIndexCopy = classIndex;
            // The whole book map is scanned once for each class; the count is read back through
            // the callback's get.
            Count count = (Count) bd.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

                private int allCount = 0;
                private int classifyCount = 0;
                private Count mCount;

                @Override
                public void set() {
                    mCount = new Count();
                    mCount.allCount = allCount;
                    mCount.classifyCount = classifyCount;
                }

                @Override
                public <T> T get() {
                    return (T) mCount;
                }

                @Override
                public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                                          Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                    Object objRecordType = value.get("RecordType");
                    // A missing RecordType becomes -1 and is counted; a non-Integer value would
                    // throw here.
                    int recordType = objRecordType != null ? (Integer) objRecordType : -1;

                    // The total is counted only during the first class's scan, and favorite
                    // records are left out of it.
                    if (classIndexCopy == 0 && recordType != BooksManager.FILE_FAVORITY) {
                        ++allCount;
                    }

                    Object oclass = value.get("Class");
                    String class_id_str = (oclass == null ? "" : oclass.toString());

                    // Stays -100 when "Class" is not a number, so only a numeric value of 0 is
                    // excluded below.
                    int class_id = -100;
                    try {
                        class_id = Integer.parseInt(class_id_str);

                    } catch (Exception e) {
                    }

                    // Example: with 10 non-favorite books, 3 in class A and 2 in class B, All gets
                    // 10 and Unclassified 10 - 5 = 5.
                    if (class_id_str.equals(cl.getClassUid().toString()) && class_id != 0)//0不显示
                    {
                        ++classifyCount;
                        ++cl.bookCount;
                    }
                    return false;
                }
            });
            allAllCount += count.allCount;
            allClassifyCount += count.classifyCount;
        }
        // Overwrites whatever the loop added for the all class with the total.
        if (clAll != null) {
            clAll.bookCount = allAllCount;
        }

        // Unclassified is derived as the total minus the books matched to some class.
        if (clUnclassified != null) {
            clUnclassified.bookCount = allAllCount - allClassifyCount;
        }
        if (mOper != null) {
            LibraryFragment fragment = ((LibraryFragment) mOper);
            // The sidebar shows the total as a plain decimal string.
            fragment.UpdateSideBarBookCount(String.format("%d", allAllCount));
        }

        if (handler != null) {
            handler.sendEmptyMessage(REFRESHCLASS);
        }
    }

    /**
     * mClassTree must be non-null; computeBooksCountImp checks it before calling.
     */
    private void clearBookCount() {
        for (int i = 0; i < mClassTree.size(); ++i) {
            BookClassObject cl = mClassTree.get(i);
            cl.bookCount = 0;
        }
    }

    /**
     * INIT_VIEW resets the class and view, then falls into REFRESHLBOOKLIST in the handler.
     */
    public static void InitView() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(INIT_VIEW);
        }
    }

    /**
     * The delay lets callers merge refreshes; any sender reaches refreshView through REFRESHVIEW.
     */
    public static void RefreshView(long delayMillseconds) {
        if (msHandler != null) {
            msHandler.sendEmptyMessageDelayed(REFRESHVIEW, delayMillseconds);
        }
    }

    public static void RefreshView() {
        RefreshView(0);
    }

    public static void ComputeBooksCount() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(COMPUTEBOOKSCOUNT);
        }
    }

    /**
     * show true shows the empty-state image and hides the list; with no activity the call is
     * ignored.
     */
    public void nodata(boolean show) {
        if (mActivity == null) {
            return;
        }

        mRootView.findViewById(R.id.library_nodata_img).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mRootView.findViewById(R.id.library_booklist).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Favorites are rebuilt on the calling thread; the other views queue a job that posts its
     * result to the handler.
     */
    private void refreshView() {
        switch (mCurViewId) {
            case ALLCLASSIFY:
                addJob("getAllClassify");
                break;
            case SCANDOC:
                addJob("getScanDoc");
                break;
            case FAVORITE:
                // Cleared first, because getBooks only appends.
                mCurBooks.clear();
                getBooks(mClassTree.get(mCurClass), mCurBooks);
                sortBooks();
                mMyFavoriteListAdapter.notifyDataSetChanged();
                nodata(mCurBooks.size() <= 0);

                if (msHandler != null) {
                    Message msg = msHandler.obtainMessage();
                    // A clone goes out, so the detail thread iterates a snapshot even when
                    // mCurBooks is later cleared.
                    msg.obj = mCurBooks.clone();
                    msg.what = REFRESHFAVORITE;
                    msHandler.sendMessage(msg);
                }

                break;
            case DOWNLOAD:
                addJob("getDownloadBook");
                break;
            case DOWNLOADING:
                addJob("getDownloadingBook");
                break;
        }
    }

    /**
     * Every job targets the shared instance from getInstance, which is this same object.
     */
    private void addJob(String funcname) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, funcname);
    }

    private void addJob(String funcname, String info) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, info);
    }

    private void addJob(String funcname, String info, Object[] param) {
        CnkiTask.addJob(MyFavorites.getInstance(), funcname, info, param);
    }

    /**
     * Builds the current class's list and posts it as REFRESH_ALL_CLASSIFY for the handler to copy
     * into mCurBooks.
     */
    public void getAllClassify() {
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(mCurClass), books);
        sendMessage(REFRESH_ALL_CLASSIFY, books);
    }

    /**
     * Resets sorting to newest-first by date and always reads class 0, not the selected class.
     */
    public void getDownloadBook() {
        UserData.mSortBy = 0;
        UserData.mSortAs = 1;

        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(0), books);
        // The flag is set on the adapter before the list is posted; getDownloadingBook sets it
        // true instead.
        mDownloadListAdapter.downloadingView = false;
        sendMessage(REFRESH_DOWNLOAD, books);
    }

    public void getDownloadingBook() {
        UserData.mSortBy = 0;
        UserData.mSortAs = 1;

        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(0), books);
        mDownloadListAdapter.downloadingView = true;
        sendMessage(REFRESH_DOWNLOAD, books);
    }

    /**
     * Scan documents use the selected class and are shown through the download adapter message.
     */
    public void getScanDoc() {
        final Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree.get(mCurClass), books);
        sendMessage(REFRESH_DOWNLOAD, books);
    }

    /**
     * Posts what with o as its object; nothing is sent while handler is null.
     */
    private void sendMessage(int what, Object o) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles one favorite detail reply; the last expected reply copies all gathered fields onto
     * the favorite rows.
     */
    private void parserFavorite(Message msg) {
        // Counted before parsing, so failed replies still bring the final copy closer.
        ++mMyfavoriteTempCount;
        String strResult = msg.getData().getString("result");
        MyLog.v(TAG, "myfavorite = " + strResult);
        JSONTokener jt = new JSONTokener(strResult);
        try {
            Object o = jt.nextValue();
            if (o != null && JSONObject.class.isInstance(o)) {
                JSONObject metaData = (JSONObject) o;
                JSONArray Rows = metaData.getJSONArray("Rows");
                for (int i = 0; i < Rows.length(); ++i) {
                    JSONObject info = (JSONObject) Rows.get(i);
                    JSONArray Cells = info.getJSONArray("Cells");
                    String type = info.optString("Type");
                    // A row with no Type or Id, or an unknown id, stops the loop, so later rows of
                    // that reply are not read.
                    if (type.isEmpty()) {
                        break;
                    }
                    String fn = info.optString("Id");
                    if (fn.isEmpty()) {
                        break;
                    }
                    // Ids are matched as lower case without '#' and '$', the same normalisation
                    // parserMissingBookInfo uses.
                    fn = fn.replace("#", "").replace("$", "");
                    fn = fn.toLowerCase();
                    Map<String, Object> one = (Map<String, Object>) mMyFavoriteTemp.get(fn);
                    if (one == null) {
                        break;
                    }
                    for (int j = 0; j < Cells.length(); ++j) {
                        JSONObject cell = (JSONObject) Cells.get(j);
                        String key = cell.optString("Name");
                        String value = cell.optString("Value");
                        value = value.replace("#", "").replace("$", "");

                        if (key.equals("Title")) {
                            one.put("Name", value);
                        }

                        if (key.equals("Creator")) {
                            one.put("Author", value);
                        }

                        if (key.equals("Source")) {
                            one.put("source", value);
                        }

                        if (key.equals("DownloadedTimes")) {
                            one.put("download_times", value);
                        }

                        if (key.equals("CitedTimes")) {
                            one.put("quoted", value);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        // Example: with three favorites queued, the third reply triggers the copy, whatever became
        // of the first two.
        if (mMyfavoriteTempCount >= mMyFavoriteTemp.size()) {
            for (String fn : mMyFavoriteTemp.keySet()) {
                // Rows are matched in the adapter's data, or in mCurBooks when that is null,
                // ignoring case.
                CnkiTreeMap<String, Object> oldone = getItemByFn(fn, mMyFavoriteListAdapter.getData());
                Map<String, Object> one = (Map<String, Object>) mMyFavoriteTemp.get(fn);
                if (one == null || oldone == null) {
                    continue;
                }
                oldone.put("quoted", one.get("quoted"));
                oldone.put("Name", one.get("Name"));
                oldone.put("Author", one.get("Author"));
                oldone.put("source", one.get("source"));
                oldone.put("download_times", one.get("download_times"));
            }

            mMyFavoriteListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the gathered data and sends one detail request for each favorite on a new thread;
     * replies arrive on msHandler as MSG.
     */
    private void refreshFavorite(final Vector<Map<String, Object>> files) {
        if (files == null) {
            return;
        }
        // Cleared on the calling thread, before the worker starts filling it.
        mMyFavoriteTemp.clear();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // Reset on the worker, so it starts at 0 before any reply is counted.
                mMyfavoriteTempCount = 0;
                for (int i = 0; i < files.size(); ++i) {
                    String type = null;
                    String id = null;
                    Map<String, Object> value = files.get(i);
                    Object instance = value.get("instance");
                    // instance has the form type:id
                    if (instance != null && !instance.toString().isEmpty()) {
                        // Example: "T:abc" becomes the converted type, a colon and abc, but only
                        // when typeOdata2ToOdata1 returns a non-empty string.
                        String[] instanceItems = instance.toString().split(":");
                        StringBuffer sb = new StringBuffer();
                        if (instanceItems.length > 1) {
                            sb.append(ArticleHolder.typeOdata2ToOdata1(instanceItems[0]));
                            if (!sb.toString().isEmpty()) {
                                sb.append(":").append(instanceItems[1]);
                                value.put("instance", sb.toString());
                            }
                        }
                    }

                    Object oFn = value.get("fn");
                    if (oFn != null) {
                        // An fn of type_id gives both parts; an fn without '_' takes the type from
                        // "type" and uses the whole fn as the id.
                        String[] items = oFn.toString().split("_");
                        if (instance != null) {
                            // When there is no "type" either, no request is made for this
                            // favorite.
                            if (items.length < 2) {
                                Object oType = value.get("type");
                                if (oType != null) {
                                    type = oType.toString();
                                    type = ArticleHolder.typeOdata1ToOdata2(type);
                                    id = items[0];
                                } else {
                                    continue;
                                }
                            } else if (items.length >= 2) {
                                type = items[0];
                                id = items[1];
                            }

                            try {
                                // The key is the id as split; parserFavorite looks up lower-case
                                // ids without '#' and '$', so only ids already in that form are
                                // matched.
                                mMyFavoriteTemp.put(id, value);
                                MyLog.v(TAG, "type = " + type + " id = " + id);
                                // Requests go out only for entries that have an "instance".
                                JournalData.getOtherDetailByName(msHandler, type, id, MSG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        t.start();
    }

    /**
     * Finds the first row whose "fn" equals fn, ignoring case; null when none does.
     */
    private CnkiTreeMap<String, Object> getItemByFn(String fn,
                                                    Vector<CnkiTreeMap<String, Object>> cells) {
        // A null list falls back to the shared mCurBooks.
        if (cells == null) {
            cells = mCurBooks;
        }

        for (int i = 0; i < cells.size(); ++i) {
            Object oFn = cells.get(i).get("fn");
            if (oFn != null && oFn.toString().equalsIgnoreCase(fn)) {
                return cells.get(i);
            }
        }
        return null;
    }

    /**
     * Acts on a fetched download URL: it stores the link and opens or downloads the file, retries
     * for some organisation-account replies, or reports the failure.
     */
    public void checkFetchDownloadUrlResult(SyncUtility.FetchDownloadUrl fetch) {
        LogSuperUtil.i("download", "fetch.isok = " + fetch.isok + "fetch.json = " + fetch.json);
        if (fetch.isok) {
            try {
                // passed false closes the dialog and shows a toast; a missing "passed" key is
                // ignored and the code goes on.
                boolean passed = fetch.json.getBoolean("passed");
                if (!passed) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mActivity, R.string.organ_login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {

            }
            try {
                // A missing "downurl" throws JSONException, which leads to the msgcode handling
                // below.
                String downurl = fetch.json.getString("downurl");
                // A CAJ link is stored in "Url" with a timestamp that isUrlValid later checks, and
                // then opened from SERVER in READ mode when the item has an fn.
                if (fetch.iscaj) {
                    fetch.dataItem.put("Url", downurl);
                    fetch.dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
                    fetch.dataItem.put("caj_url_date",
                            System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
                    if (fetch.dataItem.get("fn") != null) {
                        openbook(fetch.dataItem, FILELOCAL.SERVER, READDOWNLOAD.READ);
                    }
                } else {
                    // An EPUB link goes to "EPubUrl" with its own timestamp, and then to openEpub
                    // in DOWNLOAD mode.
                    fetch.dataItem.put("EPubUrl", downurl);
                    fetch.dataItem.put("epub_url_date",
                            System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
                    openEpub(fetch.dataItem, READDOWNLOAD.DOWNLOAD);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    String message = "";
                    if (!fetch.json.isNull("message")) {
                        message = fetch.json.getString("message");
                    }
                    // A missing or non-numeric msgcode throws and ends in the catch below, which
                    // shows tip -10025.
                    String sMsgcode = fetch.json.getString("msgcode");
                    boolean userTicketNull = fetch.json.isNull("userticket");
                    boolean pageCountNull = fetch.json.isNull("pagecount");
                    boolean userBalanceNull = fetch.json.isNull("userbalance");
                    int msgcode = Integer.parseInt(sMsgcode);
                    boolean ismyorgan = UserData.useOrganAccount();

                    // Example: msgcode -3 with a user ticket present, no page count or balance,
                    // and an organisation account sends the request again.
                    if ((-1 == msgcode || -3 == msgcode || -5 == msgcode || -6 == msgcode)
                            && !userTicketNull && pageCountNull && userBalanceNull && ismyorgan) {
                        // The repeat differs from the first request only in its last flag, which
                        // is true here.
                        mArticlesDownloadManager.fetchDownloadUrl(fetch.dataItem,
                                false, false, msHandler,
                                FETCH_DOWNLOAD_URL, true);
                    } else {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Example: msgcode -2 gives the failure text, the server message and
                        // "(-2)".
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.failed_to_get_download_url) + message
                                        + "(" + msgcode + ")",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Tip -10025 also covers fetch.isok being false, in the else branch below.
                    TipManager.getInstance().show(mActivity,"-10025");
                }
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            TipManager.getInstance().show(mActivity,"-10025");
        }

    }

    /**
     * Shows the dialog for a key; both dialogs have a single OK button whose clicks do nothing
     * further.
     */
    private void showdialog(int dialogID) {
        switch (dialogID) {
            case FILE_NOT_EXIST_DIALOG_KEY:
                CommonUtils.showAlterDialog(
                        mContext,
                        "",
                        mContext.getResources().getString(
                                R.string.text_file_not_exist),
                        "",
                        mContext.getResources().getString(
                                R.string.alert_dialog_ok),
                        new CommonUtils.DialogListener() {

                            @Override
                            public void rightClick(View v) {
                            }

                            @Override
                            public void leftClick(View v) {
                            }
                        });
                break;

            case NO_ROOT_DIR_DIALOG_KEY:
                CommonUtils.showAlterDialog(
                        mContext,
                        "",
                        mContext.getResources().getString(
                                R.string.text_no_sdcard),
                        "",
                        mContext.getResources().getString(
                                R.string.alert_dialog_ok),
                        new CommonUtils.DialogListener() {

                            @Override
                            public void rightClick(View v) {
                            }

                            @Override
                            public void leftClick(View v) {
                            }
                        });
                break;

        }
    }

    /**
     * Creates the shared manager on first call and initialises it for the current account; later
     * calls return the same object.
     */
    public static com.drarorel.android.cnkimobile.library.re.BooksManager GetBooksManager() {
        if (msBooksManager == null) {
            msBooksManager = new com.drarorel.android.cnkimobile.library.re.BooksManager();
            msBooksManager.initial(MyCnkiAccount.getInstance());

        }
        return msBooksManager;
    }

    /**
     * Created on first call without further setup; initDatas gives it a context.
     */
    public static CnkiArticlesDownloadManager GetCnkiArticlesDownloadManager() {
        if (mArticlesDownloadManager == null) {
            mArticlesDownloadManager = new CnkiArticlesDownloadManager();
        }
        return mArticlesDownloadManager;
    }

    /**
     * Clears every checked flag and then checks index. Index 0 is never checked, so choosing the
     * first class leaves no row checked.
     */
    private void setBookClassChecked(int index) {
        for (int i = 0; i < mClassTree.size(); ++i) {
            mClassTree.get(i).checked = false;
        }
        // Indexes out of range leave every class unchecked.
        if (index > 0 && index < mClassTree.size()) {
            mClassTree.get(index).checked = true;
        }
    }

    /**
     * Marks a book as opening and schedules PROGRESSSHOW one minute (60 × 1000 ms) later,
     * presumably as a timeout. mProgressDialog, resources and handler must already be set.
     */
    private void showProgressDialog() {
        mProgressDialog.setMessage(resources.getString(R.string.opening));
        mProgressDialog.show();
        mOpeningBook = true;
        handler.sendEmptyMessageDelayed(PROGRESSSHOW, 60 * 1000);
    }// 现在应用显示的书籍

	/** Book List Popup Menu **/
	private enum POPUPITEM {
        /**
         * Actions offered by the long-press menu; PopupOnItemClickListener reads them from the
         * chosen pair.
         */
        CAJ, EPUB, DETAIL, DELETE;
	}

	/**
	 * Lists menu labels; each row's TextView is stored as the view's tag so recycled rows skip
	 * findViewById.
	 */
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
			// The inflated row is reused when convertView is non-null, and only its text changes.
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

	/**
	 * mPos is the row of the book that was long-pressed, while onItemClick's position is the menu
	 * row.
	 */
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
			mBookListPopupMenu.dismiss();
			// The popup closes before the action runs, so a dialog that the action opens is not
			// covered by it.
			menuItemSelected(position, mPos, mList);
		}

	}

	/**
	 * Favorites get only detail and delete; other views first add open original and, when the book
	 * has an EPUB, open EPUB.
	 */
	private void showPopupMenu(View v, int position) {
		List<Pair<String, POPUPITEM>> menu = new ArrayList<Pair<String, POPUPITEM>>();
		// Order matters, as menu positions index straight into this list.
		if (mCurViewId != FAVORITE) {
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

	/**
	 * Builds the popup from the menu layouts, centres it horizontally over the anchor view and
	 * remembers it so the click listener can dismiss it.
	 */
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
		// Example: a view at x 0 that is 1080 px wide, with a 400 px menu, gives x = (1080 - 400)
		// / 2 = 340.
		int xpos = location[0]
				+ (v.getWidth() - layoutParams.width)
				/ 2;
		// The height here is WRAP_CONTENT, which is -2, so a view at y 300 that is 200 px high
		// gives 300 + 202 / 2 = 401.
		int ypos = location[1]
				+ (v.getHeight() - layoutParams.height)
				/ 2;

		mCustomPopupMenu
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCustomPopupMenu.showAtLocation(v, 0, xpos, ypos);

		// Kept so PopupOnItemClickListener and getBookListPopupMenu can reach the open popup.
		mBookListPopupMenu = mCustomPopupMenu;
	}

	/**
	 * Deletes every row marked "Selected" once the user confirms tip -10089.
	 */
	public void deleteFileDialogShow() {
		if (mActivity == null || mActivity.isFinishing())
			return;
		
		// Nothing is deleted on cancel; the selection stays as it was.
		TipManager.getInstance().show(mActivity, "-10089", new IListener() {
            @Override
            public void onOk() {
                deleteSelectedFiles();
    			selected_book_count = 0;
            }
            @Override
            public void onCancel() {
            }
        });
	}

	/**
	 * Marks the given row and then deletes every selected row, so rows selected earlier are
	 * removed too.
	 */
	public void deleteFileDialogShow(final int position) {
		if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed())
			return;
		
		TipManager.getInstance().show(mActivity, "-10089", new IListener() {
            @Override
            public void onOk() {
            	// The position is read when OK is pressed, so the list must not have shifted since
            	// the dialog opened.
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

	/**
	 * Runs the chosen action on the book at clickPosition; it returns true in every case.
	 */
	public boolean menuItemSelected(int position, int clickPosition,
			List<Pair<String, POPUPITEM>> menu) {
		CnkiTreeMap<String, Object> book = mCurBooks.get(clickPosition);

		switch (menu.get(position).second) {
		case CAJ:
			openbook(mCurBooks.get(clickPosition), READDOWNLOAD.READ, true);
			break;
		case EPUB:
			// The dialog is shown before the EPUB open, since that path does not show it.
			mProgressDialog.show();
			openbook(mCurBooks.get(clickPosition), READDOWNLOAD.READ, false);
			break;
		case DETAIL:
			gotoDetail(book);
			break;
		case DELETE:
			if (clickPosition > mCurBooks.size())
				break;
			deleteFileDialogShow(clickPosition);
			break;
		}
		return true;
	}

	/**
	 * Opens the detail screen from the book's stored serialised bean when there is one, and
	 * otherwise from the network. Needs "fn", "type" and "Name".
	 */
	private void gotoDetail(CnkiTreeMap<String, Object> book)
	{
		if (book.get("fn") == null) {
			Toast.makeText(mActivity, "can't get file id", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (book.get("type") == null)
			return;
		// Upper-cased, so the type checks below ignore the stored case.
		String type = book.get("type").toString().toUpperCase();
		String id = book.get("fn").toString();
		String Name = book.get("Name").toString();
		if (type.isEmpty()) {
			Toast.makeText(mActivity, R.string.incompatible_file_type,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The bean is restored from the "android_bean" string; a failed restore falls back to
		// gotoDetailByNet.
		ParentBean bean = null;
		if (book.get("android_bean") != null) {
			try {
				bean = (ParentBean) CommonUtils.unSerialize(book.get(
						"android_bean").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null bean means the stored string could not be restored.
			if (bean == null) {
				gotoDetailByNet(type, id, Name);
				return;
			}
			// Stays false when a cast or call below throws, which makes the finally block try
			// again by the bean's real class.
			boolean opened = false;
			try {
				// Each type expects its own bean class; a mismatch throws ClassCastException,
				// which is caught below.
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
					// Types not listed above are expected to carry a SearchResultBean, converted
					// with changeBean before use.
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
				// Reached only when the detail screen was started without an exception.
				opened = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 按类型打开失败时，按bean的实际类型再打开
				if (null == bean || opened)
					return;
				// Only PagerDirector_lBean and SearchResultBean can be retried; any other class
				// ends here.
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

	/**
	 * A null id shows tip -10192 instead of a request.
	 */
	private void gotoDetailByNet(String type, String id, String name) {
		if (id == null) {
			TipManager.getInstance().show(mActivity, "-10192");
			return;
		}
		// The cast requires mActivity to be a BaseActivity.
		BasePersonView tabview = new BasePersonView((BaseActivity) mActivity,
				null);
		tabview.init();
		tabview.getDetailInfo(type, id, name);
	}

	// 将选中的文件移动到某个分类
	@Statistics(type = "0405")
	public void moveSelectedFileToClass(BookClassObject cl) {

		// Each selected book is deselected, given the target class's own uid, flagged for sync and
		// sent to doSyncBookInfo.
		for (int i = 0; i < mCurBooks.size(); ++i) {
			CnkiTreeMap<String, Object> book = mCurBooks.get(i);
			Boolean sel = (Boolean) book.get("Selected");
			if (sel != null && sel) {
				// 记录该文件已经移动到目标分类，等待同步
				book.put("Selected", false);
				// getClassOwnUid is stored, and computeBooksCountImp later compares this value
				// with getClassUid.
				book.put("Class", cl.getClassOwnUid());
				book.put("SyncTime", GeneralUtil.getTodayString());
				/* 分组 */
				book.put("CanSync", true);
				book.put("BookInfoUpdate", true);
				// Sent for each book in turn, not in one batch.
				MainActivity.GetSyncUtility().doSyncBookInfo(book);

			}
		}
		// The counter is reset and the list is rebuilt through UPDATE_BOOK_LIST.
		selected_book_count = 0;
		sendUpdateBookListMessage();
	}

	// 删除选中的文件
	@Statistics(type = "0403")
	public void deleteSelectedFiles() {
		// Books stay in mCurBooks during the loop, so indexes do not shift; UPDATE_BOOK_LIST
		// rebuilds the list afterwards.
		for (int i = 0; i < mCurBooks.size(); ++i) {
			CnkiTreeMap<String, Object> book = mCurBooks.get(i);
			Boolean sel = (Boolean) book.get("Selected");
			if (sel == null || !sel)
				continue;
			// ----close book
			CAJObject handle = lookupFileFromDownloadList(book);
			// An open handle is closed; otherwise any EPUB or CAJ download still pending for the
			// book's links is cancelled.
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

			// Removes the entry from the shared books manager before the server deletion is
			// queued.
			msBooksManager.remove(book);
			// 设置文件需要同步删除标志
			// 如果有旧ID，使用旧ID
			String oldID = (String) book.get("old_fn");
			String id = (String) book.get("fn");
			// Server deletion uses old_fn when present, otherwise the trimmed fn, and a local book
			// without fn is deleted by its "fileid".
			if (oldID != null && !oldID.isEmpty())
				mSyncUtility.willDeleteBookInfo(oldID);
			else if (id != null) {
				id = id.trim();
				mSyncUtility.willDeleteBookInfo(id);
			} else {
				Object _id = book.get("fileid");
				if (_id != null)
					mSyncUtility.willDeleteLocalBook(_id.toString());
			}

			// 删除笔记数据
			File file = SyncUtility.getNoteFile(book, false);
			// Only a writable note path is removed; its files are deleted one level deep and then
			// the folder itself.
			if (file != null && file.canWrite()) {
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
			// The stored file is removed only when it exists and is writable.
			if (path != null) {
				file = new File(path);
				if (file.canWrite())
					file.delete();
			}

		}
		// The list refresh is posted before the queued server deletions are run.
		sendUpdateBookListMessage();

		mSyncUtility.doDeleteBookInfo();
	}

	// 判断时间是否超过一个小时
	private boolean isUrlValid(long time) {
		// Both clocks include getDiffLong, the same offset used when the link's timestamp was
		// stored.
		long now = System.currentTimeMillis()
				+ CnkiApplication.getApp().getDiffLong();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date tmp = new Date(now);

		MyLog.v(TAG, "now = " + sdf.format(tmp) + "\tdate = "
				+ sdf.format(new Date(time)));

		// Example: a link stored 59 minutes ago gives 3,540,000 ms, which is within 3,600,000, so
		// it is still valid; a timestamp in the future is valid too.
		return now - time <= 3600 * 1000;
	}

	// 按文件id查找已打开的CAJ句柄
	public CAJObject lookupFileFromDownloadList(CnkiTreeMap<String, Object> book) {
		// Scans every open handle and compares "fn" exactly and case-sensitively; the first match
		// wins.
		if (mHandleMap == null)
			return null;
		Object o = book.get("fn");
		if (o == null)
			return null;
		String id = o.toString();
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

	/**
	 * Only the mapping is dropped; the handle itself is not closed.
	 */
	private void removeHandle(CnkiTreeMap<String, Object> book) {
		if (mHandleMap == null)
			return;
		CAJObject handle = lookupFileFromDownloadList(book);
		if (handle == null)
			return;
		mHandleMap.remove(handle);
	}

	/**
	 * Queues the request, shows the row's progress bar, picks the path for SERVER or LOCAL, and
	 * opens it through cajManager with an OpenCajListener. Exceptions are printed and swallowed.
	 */
	public void openbook(CnkiTreeMap<String, Object> book, FILELOCAL local,
			READDOWNLOAD readDownload) {
		if (book == null)
			return;
		try {
			if (cajManager == null)
				return;
			// Registered before any check below, so an early return still leaves the request
			// queued.
			Object o = book.get("fn");
			if (o != null)
				addWillOpenBook(o.toString());
			addWillOpenBookItem(book);
			// Early returns below leave this flag true.
			book.put("ProgressBar_show", true);
			MyLog.v(TAG, "PROGRESSBAR_SHOW");
			mBookListAdapter.notifyDataSetChanged();
			String path = null;
			switch (local) {
			// SERVER opens the remote "Url" as a stream.
			case SERVER:
				path = (String) book.get("Url");
				mOpenMode = FILELOCAL.SERVER;
				break;
			case LOCAL:
				mOpenMode = FILELOCAL.LOCAL;
				path = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(book);
				// A null path shows a toast with the cleaned name, which requires "Name" to be
				// set.
				if (path == null) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.text_not_found_file)
									+ book.get("Name").toString().replace("#", "").replace("$", ""),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A path that is known but missing on disk shows FILE_NOT_EXIST_DIALOG_KEY instead
				// of opening.
				if (!new File(path).exists()) {
					showdialog(FILE_NOT_EXIST_DIALOG_KEY);
					return;
				}
				// Touch files never reach cajManager.open here; they either resume downloading or
				// go through openTouchFile.
				if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(book)) {
					// 未下载完成的文件继续下载
					if (!com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(book)) {
						// The reply code 13 has the same value as DOWNLOAD_QR_FILE.
						mArticlesDownloadManager.continueToDownloadList1(book, msHandler, 13);
						Toast.makeText(mContext,
								mActivity.getResources().getString(R.string.text_open_caj_touch_file_prompt),
								Toast.LENGTH_SHORT).show();
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						return;
					}
					openTouchFile(book);
					return;
				}
				break;
			default:
				break;
			}
			// Only READ requests may start the reader; DOWNLOAD requests leave the gate closed.
			mOpeningBook = readDownload == READDOWNLOAD.READ;
			MyLog.v(TAG, "mOpeningBook = " + mOpeningBook);
			String id = (String) book.get("fn");
			// Records which file and type are being opened in the shared holder read elsewhere.
			if (ArticleHolder.mCurrentOpenCaj == null)
				ArticleHolder.mCurrentOpenCaj = new CurrentOpenCaj();
			ArticleHolder.mCurrentOpenCaj.mFileid = id;
			ArticleHolder.mCurrentOpenCaj.mTypeid = (String) book.get("type");
			// The listener keeps only the fn, location and mode, and reaches the instance through
			// getInstance when its callbacks arrive.
			cajManager.open(path, new OpenCajListener(ArticleHolder.mCurrentOpenCaj.mFileid, local, readDownload));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Stored under "open_state". onCajBeforeOpen sets OPENING only when no state exists yet, and
     * the success and failure handlers overwrite it.
     */
    private enum OPENSTATE {
        OPENING,
        OPENG_FAILED,
        OPENED
    }

    /**
     * Runs as a job after a CAJ file opens. It records the handle and file data and, for READ,
     * launches the reader through openCajReaderActivity.
     */
    public void OnCajOpenSucess(CAJObject handle, String fileName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        MyLog.v(getInstance().TAG, handle.getFileName());
        if (getInstance().mHandleMap == null) {
            getInstance().mHandleMap = new ArrayMap<>();
        }
        // The book is looked up by lower-cased fn; an unknown fn leaves the handle unrecorded.
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fileName);
        if(item==null)return;
        item.put("open_state", OPENSTATE.OPENED);
        // Needed so lookupFileFromDownloadList and onFileDownloadComplete can find this book by
        // its handle.
        getInstance().mHandleMap.put(handle, item);
        item.put("Path", handle.getPathName());
        item.put("PageCount", handle.GetPageCount());
        Object fileSizeCountObject = item.get("FileSizeCount");
        long fileSizeCount = 0;
        // FileSizeCount is filled from the handle only when it is missing or not positive.
        // Example: a stored Integer 0 with a handle size of 2048 stores 2048L.
        if (fileSizeCountObject == null && handle.getFileSize() > 0) {
            item.put("FileSizeCount", (long)handle.getFileSize());
        } else {
            if (fileSizeCountObject instanceof Long) {
                fileSizeCount = (long) fileSizeCountObject;
            }
            if (fileSizeCountObject instanceof Integer) {
                int fs = (int) fileSizeCountObject;
                fileSizeCount = fs;
            }
            if (fileSizeCount <= 0 && handle.getFileSize() > 0) {
                item.put("FileSizeCount", (long)handle.getFileSize());
            }
        }

        MyLog.v(getInstance().TAG, "handle.getFileSize() fileSize = " + handle.getFileSize());
        // SERVER opens count as downloads, so continueUncompleteDownload can resume them later.
        if (filelocal == FILELOCAL.SERVER) {
            item.put("downloadrunning", true);
        }
        // DOWNLOAD opens stop here, after recording the handle.
        if (readdownload == READDOWNLOAD.READ) {
            getInstance().openCajReaderActivity(handle, item);
        }
    }

    /**
     * On failure the progress dialog is dismissed and the state is set to OPENG_FAILED. Handler
     * OPEN_FAILED reports a failed read, and DOWNLOAD_FAILED reports a failed download. Entries
     * that cannot be found are ignored after the dialog has closed.
     */
    public void onCajOpenFailed(CAJObject cajObject, String filenName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        MyLog.v(getInstance().TAG, "openfailed");
        ArticleHolder.dimissProgressDialog(true);
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(filenName);
        if(item==null)return;
        item.put("open_state", OPENSTATE.OPENG_FAILED);
        getInstance().refreshOtherUI(item);
        if (readdownload == READDOWNLOAD.READ) {
            getInstance().handler.sendMessage(getInstance().handler.obtainMessage(OPEN_FAILED, getInstance().new ReaderObj(cajObject, item)));
        } else if (readdownload == READDOWNLOAD.DOWNLOAD) {
            getInstance().handler.sendMessage(getInstance().handler.obtainMessage(DOWNLOAD_FAILED, getInstance().new ReaderObj(cajObject, item)));
        }
    }

    /**
     * Stores download progress on the entry and posts a refresh; books not in the library are
     * ignored.
     */
    public void onCajDownload(CAJObject cajObject, String fileName, int fileSize, int curSize) {
        // Lower-casing here is redundant with getItemByFn but harmless, since keys are stored
        // lower-case.
        CnkiTreeMap<String, Object> dataItem = getInstance().getItemByFn(fileName.toLowerCase());
        if (dataItem == null) return;
        MyLog.v(getInstance().TAG, "onDownloadfileName = " + dataItem.get("Name") + "\n + fileSzie = " + fileSize + "curSize = " + curSize);
        dataItem.put("CurSize", curSize);
        dataItem.put("FileSizeCount", fileSize);
        dataItem.put("downloadrunning", true);
        dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
        MyLog.v(getInstance().TAG, "put downloadstatus downloading");
        RefreshView();
    }

    /**
     * The book is checked by name here, but onFileDownloadComplete finds it again by handle in
     * mHandleMap.
     */
    public void onCajDownloadComplete(CAJObject cajObject, String fileName, FILELOCAL filelocal, READDOWNLOAD readdownload) {
        CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fileName);
        if (item == null) return;
        MyLog.v(getInstance().TAG, "onDownloadCompletefileName = " + item.get("Name"));

        // Only handles that OnCajOpenSucess recorded are processed there.
        getInstance().onFileDownloadComplete(cajObject);
    }


    /**
     * Shows a toast when the book is already opening and marks a first open as OPENING; BeforeOpen
     * runs either way.
     */
    public void onCajBeforeOpen(String filePath, String fn) {
        CnkiTreeMap<String, Object> dataItem = getInstance().getItemByFn(fn);
        if (dataItem == null) return;
        Object open_state = dataItem.get("open_state");
        // A state left as OPENED or OPENG_FAILED is not reset to OPENING.
        if (open_state != null) {
            OPENSTATE open_state__ = (OPENSTATE) open_state;
            if (open_state__ == OPENSTATE.OPENING) {
                Toast.makeText(CnkiApplication.getInstance(), R.string.opening, Toast.LENGTH_SHORT).show();
            }
        } else {
            dataItem.put("open_state", OPENSTATE.OPENING);
        }
        BeforeOpen(dataItem);
    }

    /**
     * Launches the reader at most once per request. A launch happens only if the newest queued
     * name equals this entry's lower-cased "fn" and has not been dispatched yet. The queue is then
     * updated to mark the request dispatched, and handler message START_READER_ACTIVITY is sent
     * with arg1 set to 0. Calls that do not match the newest request do nothing.
     */
    @Statistics(type = "0402")
    private void openCajReaderActivity(CAJObject cajHandle, CnkiTreeMap<String, Object> item) {
        synchronized (mWillOpenBooks) {
            Object fn = item.get("fn");
            if (fn != null && !mWillOpenBooks.isEmpty() && mWillOpenBooks.getLast() != null && mWillOpenBooks.getLast().first.equals(fn.toString().toLowerCase()) && !mWillOpenBooks.getLast().second) {
                mWillOpenBooks.remove();
                mWillOpenBooks.add(new Pair<String, Boolean>(fn.toString().toLowerCase(), true));
                Message msg = handler.obtainMessage();
                msg.what = START_READER_ACTIVITY;
                msg.obj = new ReaderObj(cajHandle, item);
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets the row's progress flag and redraws the book list.
     */
    private void openFailed(CnkiTreeMap<String, Object> dataItem) {
        dataItem.put("ProgressBar_show", true);
        mBookListAdapter.notifyDataSetChanged();
    }

    /**
     * Main open entry. An EPUB is used when one exists and isTouchEpubOpen is false; otherwise the
     * CAJ file is opened locally, on an existing handle, from the server, or through a journal
     * authority check.
     */
    public void openbook(final CnkiTreeMap<String, Object> dataItem, final READDOWNLOAD READDOWNLOAD, boolean isTouchEpubOpen) {
        Object fn = dataItem.get("fn");
        if (fn != null) {
            addWillOpenBook(fn.toString());
        }
        addWillOpenBookItem(dataItem);

        // The CAJ and original-version menu actions pass true, which skips this branch even when
        // an EPUB exists.
        if (com.drarorel.android.cnkimobile.library.re.BooksManager.haveEpub(dataItem) && !isTouchEpubOpen) {//文件类型为epub
            // A finished EPUB opens only when EPubPath is set; otherwise nothing happens.
            if (com.drarorel.android.cnkimobile.library.re.BooksManager.isEpubDownloadComplete(dataItem)) {//epub文件是否下载完成
                Object epubPathObj = dataItem.get("EPubPath");
                if (epubPathObj != null && !epubPathObj.toString().isEmpty()) {
                    openEpub(dataItem, READDOWNLOAD);
                }
            } else {//epub文件未下载完成
                MyLog.v(TAG, "epub on line");
                // READ requests remember to open once the EPUB download completes.
                mDownloadAndOpen = READDOWNLOAD == MyFavorites.READDOWNLOAD.READ;
                // Touch books download the EPUB straight to its target path, without fetching a
                // fresh link.
                if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(dataItem)) {//判断caj触屏版
                    Object epubUrlObj = dataItem.get("EPubUrl");
                    String epubPath = com.drarorel.android.cnkimobile.library.re.BooksManager.getEpubPath(dataItem);
                    if (epubUrlObj != null && !epubUrlObj.toString().isEmpty()) {
                        if(TextUtils.isEmpty(epubPath))return;
                        // Example: /a/b/c.epub splits into the folder /a/b and the name c.epub.
                        String str = epubPath.substring(0, epubPath.lastIndexOf("/"));
                        String fileName = epubPath.substring(epubPath.lastIndexOf("/")+1);
                        downloadScanFile(epubUrlObj.toString(), str, fileName, true, dataItem, true);
                    }
                } else {
                    // Other books reuse EPubUrl while it is under an hour old and fetch a new link
                    // otherwise.
                    Object epubDate = dataItem.get("epub_url_date");
                    Object epubUrlObj = dataItem.get("EPubUrl");
                    // The cast requires epub_url_date to be stored as a Long.
                    if (epubDate == null || !isUrlValid((long) epubDate) || epubUrlObj == null || TextUtils.isEmpty(epubUrlObj.toString())) {
                        MyLog.v("tiwce", "FETCH_DOWNLOAD_URL");
                        mArticlesDownloadManager.fetchDownloadUrl(dataItem, false, false, msHandler, FETCH_DOWNLOAD_URL, false);
                    } else {
                        openEpub(dataItem, MyFavorites.READDOWNLOAD.DOWNLOAD);
                    }
                }
            }
        } else {
            // A finished CAJ refreshes its thumbnail, drops any stale handle mapping and reopens
            // from the local file.
            boolean isdownloadcomplete = com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(dataItem);
            if (isdownloadcomplete) {//caj文件下载完成
                MyLog.v(TAG, "download complete isdownloadcomplete = " + isdownloadcomplete);
                refreshDataItemImage(dataItem);
                // Dropped first, so later lookups do not return a handle from the download.
                removeHandle(dataItem);
                openbook(dataItem, FILELOCAL.LOCAL, READDOWNLOAD);
            } else {//caj文件未下载完成
                MyLog.v(TAG, "download not complete");
                // A handle that is still open from a running download is reused for reading.
                CAJObject cajObject = lookupFileFromDownloadList(dataItem);
                if (cajObject != null) {
                    MyLog.v(TAG, "open with handle \t handle.isOpen = " + cajObject.isOpened());
                    openCajReaderActivity(cajObject, dataItem);
                } else {
                    if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(dataItem)) {//判断是否为Caj触屏版
                        if(!com.drarorel.android.cnkimobile.library.re.BooksManager.isDownloadComplete(dataItem)){
                            // Touch files resume downloading and show a prompt instead of opening.
                            mArticlesDownloadManager.continueToDownloadList1(dataItem, msHandler, 13);
                            Toast.makeText(mContext, mActivity.getResources().getString(R.string.text_open_caj_touch_file_prompt), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            return;
                        }
                        // openTouchFile shows its own message and returns false when it cannot
                        // open.
                        if (!openTouchFile(dataItem)) {//打开触屏版文件
                            return;
                        }
                    } else if (!isdownloadcomplete) {//caj文件未下载完成
                        Log.d(TAG, "continueToDownloadList");
                        Object type = dataItem.get("type");
                        if (type != null) {
                            // Journal issues need an authority check instead of a direct download
                            // link.
                            if (type.toString().equalsIgnoreCase("JOURNALINFO")) {
                                Object open_state = dataItem.get("open_state");
                                // Nothing happens when the journal entry has no open_state yet.
                                if (open_state != null) {
                                    OPENSTATE open_state__ = (OPENSTATE) open_state;
                                    if (OPENSTATE.OPENING == open_state__) {
                                        Toast.makeText(CnkiApplication.getInstance(), R.string.opening, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The check needs the service and non-empty fn, year,
                                        // issue and dbcode.
                                        if (MainActivity.getInstance() != null && MainActivity.getInstance().getService() != null) {
                                            GariService service = MainActivity.getInstance().getService();
                                            Object fn__ = dataItem.get("fn");
                                            Object year = dataItem.get("journalinfo_year");//年
                                            Object issue = dataItem.get("journalinfo_issue");//期
                                            Object dbcode = dataItem.get("journalinfo_dbcode");//数据库代码
                                            if (fn__ == null || year == null || issue == null || dbcode == null || fn__.toString().isEmpty() || year.toString().isEmpty() || issue.toString().isEmpty() || dbcode.toString().isEmpty()) {
                                                return;
                                            }
                                            service.getJournalIfo().checkAuthority(fn__.toString(), year.toString(), issue.toString(), fn__.toString(), false);
                                        }
                                    }
                                }
                            } else {
                                // Other books reuse "Url" while it is valid, otherwise fetch a new
                                // link with FETCH_DOWNLOAD_URL.
                                Object caj_url_date = dataItem.get("caj_url_date");
                                Object dwurl = dataItem.get("Url");
                                // The cached "Url" is used only while "caj_url_date" passes
                                // isUrlValid. Otherwise a fresh download URL is fetched with
                                // handler code FETCH_DOWNLOAD_URL. The cast assumes the date is
                                // stored as a Long.
                                if (caj_url_date == null || !isUrlValid((long) caj_url_date) || dwurl == null || TextUtils.isEmpty(dwurl.toString())) {
                                    mArticlesDownloadManager.fetchDownloadUrl(dataItem, true, true, msHandler, FETCH_DOWNLOAD_URL, false);
                                } else {
                                    openbook(dataItem, FILELOCAL.SERVER, MyFavorites.READDOWNLOAD.READ);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives journal authority results on the main thread: a download link adds the full issue
     * to the library, and otherwise the error code is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JournalInfoAuthorityBean bean) {
        // A failed result always shows a prompt, even when a download link is present too.
        if (!bean.result) {
            String s = bean.message + " " + bean.msgcode;
            if (TextUtils.isEmpty(s)) {
                showPrompt(R.string.failed_to_get_download_url);
            } else {
                showPrompt(s);
            }
        }
        MyLog.v(TAG, "downurl = " + bean.downurl);

        // Without a link, showErrorMsg runs whatever the passed flag is.
        if (!TextUtils.isEmpty(bean.downurl)) {//下载地址不为空
            String journalInfo = bean.journalInfo;
            // journalInfo must be a JSON object; a null or non-object value returns quietly.
            JSONTokener jsonTokener = new JSONTokener(journalInfo);
            String titlePY = null;
            String dbCode = null;
            String issue = null;
            String year = null;
            try {
                Object object = jsonTokener.nextValue();
                if (object == null) return;
                if (!(object instanceof JSONObject)) return;
                JSONObject jsonObject = (JSONObject) object;
                titlePY = jsonObject.optString("titlepy");
                dbCode = jsonObject.optString("dbcode");
                issue = jsonObject.optString("issue");
                year = jsonObject.optString("year");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All four fields are needed to add the issue.
            if (TextUtils.isEmpty(titlePY) || TextUtils.isEmpty(year) || TextUtils.isEmpty(issue) || TextUtils.isEmpty(dbCode)) {
                return;
            }

            // The book is looked up by the "titlepy" value. An issue not yet in the library has
            // no record, and its fields are then empty.
            CnkiTreeMap<String, Object> dataItem = msBooksManager.lookupBookById(titlePY);

            Object fileSizeObj = dataItem != null ? dataItem.get("FileSize") : null;
            Object nameObj = dataItem != null ? dataItem.get("Name") : null;
            Object authorObj = dataItem != null ? dataItem.get("Author") : null;

            String dataItemFileSize = fileSizeObj != null ? fileSizeObj.toString() : "";
            String dataItemName = nameObj != null ? nameObj.toString() : "";
            String dataItemAuthor = authorObj != null ? authorObj.toString() : "";

            // Any fields taken from a stored record are passed along; an unknown issue passes
            // empty strings.
            int ret = GetCnkiArticlesDownloadManager().
                    addJournalFulllPageToDownloadList(bean.downurl,
                            MainActivity.GetSyncUtility(),
                            titlePY, dataItemName, dataItemAuthor,
                            dataItemFileSize,
                            GetBooksManager(),
                            dbCode,
                            null,
                            issue);
            // -1 means adding failed; any other value counts as success.
            if (ret == -1) {
                ArticleHolder.getInstance().showPrompt(R.string.failed_to_add_library);
            } else {
                ArticleHolder.getInstance().showPrompt(R.string.add_to_library);
            }

        } else {
            if (bean.passed) {
                showErrorMsg(bean);
            } else {
                showErrorMsg(bean);
            }
        }

    }

    /**
     * Shows a message for msgcode -1, -2, -3, -4 or -6; any other code, such as -5, shows nothing.
     */
    private void showErrorMsg(JournalInfoAuthorityBean bean) {
        try {
            switch (bean.msgcode) {
                case -1:
                    TipManager.getInstance().show(mActivity, "-10041");
                    break;
                case -2:
                    showPrompt(R.string.text_fetch_download_url_error2);
                    break;
                case -3:
                    showPrompt(R.string.text_fetch_download_url_error3);
                    break;
                case -4:
                    showPrompt(R.string.text_fetch_download_url_error4);
                    break;
                case -6:
                    showPrompt(R.string.text_fetch_download_url_error6);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through ToastShow, so it can be called from a worker thread.
     */
    private void showPrompt(int id) {
        try {
            ToastShow(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPrompt(String str) {
        try {
            ToastShow(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * READ opens the EPUB reader; DOWNLOAD starts the EPUB download.
     */
    private void openEpub(CnkiTreeMap<String, Object> dataItem, READDOWNLOAD READDOWNLOAD) {
        switch (READDOWNLOAD) {
            case READ:
                // Set first so START_READER_ACTIVITY from the EPUB open is accepted.
                mOpeningBook = true;
                MyLog.v("epubtest", "openEpubActivity");
                openEpubActivity(dataItem);
                break;
            case DOWNLOAD:
                MyLog.v("epubtest", "downloadepub");
                downloadEpub(dataItem);
                break;
        }
    }

    /**
     * Downloads EPubUrl into the user documents folder; an empty or missing link does nothing.
     */
    public void downloadEpub(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) return;
        Object epubUrlObj = dataItem.get("EPubUrl");
        if (epubUrlObj != null && !epubUrlObj.toString().isEmpty()) {
            // Only the folder is given; the utility chooses the file name.
            File file = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
            final String path = file.getAbsolutePath();
            DownloadUtility downloadUtility = getDownloadUtility();
            downloadUtility.downloadEpub(epubUrlObj.toString(), path, true, new EpubDownloadListener());
        }
    }

    /**
     * Downloads "Url" into the folder of the book's path, naming the file by "Name" rather than by
     * the path's own file name.
     */
    public void downloadQrCaj(CnkiTreeMap<String, Object> item) {
        if (item == null) return;
        Object fileUrlObj = item.get("Url");
        Object nameObj = item.get("Name");
        Object pathObj = com.drarorel.android.cnkimobile.library.re.BooksManager.getPath(item);
        if (fileUrlObj != null && !fileUrlObj.toString().isEmpty() && nameObj != null && !nameObj.toString().isEmpty() && pathObj != null && !pathObj.toString().isEmpty()) {
            // Keeps everything before the last '/'; /a/b/c.caj gives /a/b.
            String str = pathObj.toString().substring(0, pathObj.toString().lastIndexOf("/"));
            downloadScanFile(fileUrlObj.toString(), str, nameObj.toString(), true, item, false);
        }
    }

    /**
     * Requests file info for an EPUB with OkHttp, asynchronously, decodes the reply and hands it
     * to parserEpubInfo.
     */
    private void getEpubInfo(String url, final CnkiTreeMap<String, Object> dataItem) {
        OkHttpClient okHttpClient = MainActivity.getHttpClient();
        Request.Builder builder = new Request.Builder();
        // These headers ask the server for file information rather than the file itself.
        builder.addHeader("User-Agent", "ReaderEx 2.2");
        builder.addHeader("REQUEST-ACTION", "FileInfo");
        Call call = okHttpClient.newCall(builder.url(url).build());
        // Callbacks run on OkHttp's threads, not on the main thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(CnkiApplication.getInstance(), R.string.failed_to_get_epub_info, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The header values tell DecodeDocInfo how the body is encoded; Integer.valueOf
                // requires the numeric headers to be present.
                byte[] bytes = response.body().bytes();
                String encrypt = response.header("Content-Encrypt");
                String key = response.header("Content-Key");
                String block = response.header("Content-Encrypt-Block");
                // The decoded bytes are read as XML by parserEpubInfo.
                byte[] docBytes = ReaderExLib.DecodeDocInfo(bytes, Integer.valueOf(encrypt), key, Integer.valueOf(block));
                MyLog.v(TAG, "decode = " + new String(docBytes));
                ByteArrayInputStream inputStream = new ByteArrayInputStream(docBytes);
                parserEpubInfo(inputStream, dataItem);
            }
        });
    }

    /**
     * Reads length, filename and url from the reply; any missing field shows a toast and stops.
     */
    private void parserEpubInfo(InputStream inputStream, CnkiTreeMap<String, Object> item) {
        String length = "";
        String filename = "";
        String url = "";
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();//获取事件类型
            // Walks every event until the end of the document; only start tags are read.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("length".equals(nodeName)) {
                            length = pullParser.nextText();
                        } else if ("filename".equals(nodeName)) {
                            filename = pullParser.nextText();
                        } else if ("url".equals(nodeName)) {
                            MyLog.v(TAG, "url in xml = " + url);
                            url = pullParser.nextText();
                            MyLog.v(TAG, "url in xml = " + url);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.getStackTrace();
            ToastShow(R.string.failed_to_get_epub_info);
        }
        // All three fields are required before the EPUB path is recorded.
        if (length.isEmpty() || filename.isEmpty() || url.isEmpty()) {
            ToastShow(R.string.failed_to_get_epub_info);
            return;
        }
        // Stage 3 of downloadingEpub logs the time elapsed since this moment.
        startTime = System.currentTimeMillis();
        // Size of any partial local file, 0 when there is none.
        long localLength = 0;
        String epubPath = com.drarorel.android.cnkimobile.library.re.BooksManager.getEpubPath(item);
        if (!TextUtils.isEmpty(epubPath)) {
            File epubFile = new File(epubPath);
            if (epubFile.exists()) {
                localLength = epubFile.length();
                MyLog.v(TAG, "local size = " + length);
            }
        }

        // The private downloadEpub only records EPubPath as the fn plus .epub in the documents
        // folder.
        downloadEpub(localLength, length, filename, url, item);
    }

    /**
     * Posts the toast to the main looper, so it can be shown from any thread, such as the OkHttp
     * callback, without blocking the caller.
     */
    private void ToastShow(final int text_id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CnkiApplication.getInstance(), text_id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as the resource variant, with a literal message.
     */
    private void ToastShow(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CnkiApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Static and serialisable, it holds only the book's fn and forwards each open outcome as a
     * job; download callbacks are ignored.
     */
    private static class TouchFileOpenListener implements OpenListener, Serializable
    {
    	private String mFileName;
    	
    	public TouchFileOpenListener(String fn) {
    		mFileName = fn;
    	}
    	
		@Override
		public void onBeforeOpen(String filename) {
			getInstance().addJob("onBeforeOpen", "onBeforeOpen", new Object[]{mFileName});
		}

		@Override
		public void onDownload(CAJObject caj, int fileSize, int curSize) {}

		@Override
		public void onDownloadComplete(CAJObject caj) {}

		/**
		 * The handle is passed on so the failure toast can show its error code.
		 */
		@Override
		public void onOpenFailed(CAJObject caj) {
			getInstance().addJob("onTouchFileOpenFailed", "onTouchFileOpenFailed", new Object[]{caj, mFileName});
		}

		@Override
		public void onOpenSuccess(CAJObject caj){
			getInstance().addJob("onTouchFileOpenSuccess", "onTouchFileOpenSuccess", new Object[]{caj, mFileName});
		}
    }

    /**
     * getItemByFn must find the book, because BeforeOpen writes into the item.
     */
    public void onTouchFileBeforeOpen(String fn) {
    	BeforeOpen(getInstance().getItemByFn(fn));
    }
    
    /**
     * Shows the failure text, the handle's error code and the cleaned name; the book must exist
     * and have a "Name".
     */
    public void onTouchFileOpenFailed(CAJObject caj, String fn) {
    	CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fn);
    	Toast.makeText(CnkiApplication.getInstance(),
    			CnkiApplication.getInstance().getResources().getString(R.string.text_open_file_failed) + "(" + caj.getErrorCode() + ")" +
    			item.get("Name").toString().replace("#", "").replace("$", ""), Toast.LENGTH_SHORT).show();
    }
    
    public void onTouchFileOpenSuccess(CAJObject caj, String fn) {
    	CnkiTreeMap<String, Object> item = getInstance().getItemByFn(fn);
    	// START_READER_ACTIVITY carries the CAJ handle together with its book item, so the handler
    	// can use both.
    	getInstance().handler.sendMessage(getInstance().handler.obtainMessage(START_READER_ACTIVITY, getInstance().new ReaderObj(caj, item)));
    }

    /**
     * Keys of the book map are lower-case, so any case of fn finds the same book; msBooksManager
     * must already exist.
     */
    public CnkiTreeMap<String, Object> getItemByFn(String fn)
    {
        BooksManager bookManager = msBooksManager;
        return bookManager.getBookData().get(fn.toLowerCase());
    }
    
    /**
     * Opens a downloaded touch file while its validity period lasts, using the key data stored
     * with the book; it returns true only when the open was started.
     */
    protected boolean openTouchFile(CnkiTreeMap<String, Object> item) {
        String fn = (String)item.get("fn");
        Integer cam = (Integer)item.get("cam");
        Integer blocksize = (Integer)item.get("blocksize");
        String filePwd = (String)item.get("FilePwd");
        
        // Missing key data shows a prompt and returns false.
        if (cam == null || blocksize == null || filePwd == null || TextUtils.isEmpty(fn)) {
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.text_open_caj_touch_file_prompt1), Toast.LENGTH_SHORT).show();
        	return false;
        }
        
        // DownloadDate must be present, because toString is called on it.
        String downloaddate = item.get("DownloadDate").toString();
        long interval = GeneralUtil.TimeInterval(GeneralUtil.getTodayString(), downloaddate);
        
        // validity must be stored as an Integer; a missing value throws on unboxing.
        int validity = (Integer)item.get("validity");
        
        // interval is in milliseconds, validity in days
        Log.d(TAG, "validity=" + validity + ", interval=" + (interval / 3600000L));
        
        // Example: a validity of 7 allows 168 hours, so 100 hours after download it opens and 200
        // hours gives tip -10078. Integer division counts 3,599,999 ms as 0 hours.
        if( interval / 3600000L < validity * 24) {
        	getCajManager().open(BooksManager.getPath(item), 
        			cam, blocksize, filePwd,
        			new TouchFileOpenListener(fn));
        	return true;
        }
        else {
        	TipManager.getInstance().show(mActivity, "-10078");
            return false;
        }
    }

    /**
     * Starts a file download for a book: the status is reset and the book registered in
     * mapCajPathItem, so callbacks can find it by path.
     */
    public void downloadScanFile(String url, String dir, String name, boolean overwrite, Object extra, boolean bEpub) {
    	MyLog.v("open_book", "path = " + dir);
    	CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>)extra; 
    	
    	DownloadUtility du = getDownloadUtility(); 
    	if(bEpub) {
    		// EPUB jobs are followed by EpubDownloadListener, which looks books up through
    		// BooksManager.
    		item.put("EpubDownloadStatus", BooksManager.NOT_DOWNLOAD);
            mapAddItem(item);
            
            // overwrite is passed on unchanged to the utility.
            du.downloadToFile(url, dir, name, overwrite, new EpubDownloadListener());
    	}
    	else {
    		item.put("DownloadStatus", BooksManager.NOT_DOWNLOAD);
    		mapAddItem(item);
        
            // CAJ and scan files go to QrDownloadListener, which reads mapCajPathItem.
            du.downloadToFile(url, dir, name, overwrite, new QrDownloadListener());
    	} 
    }

    /**
     * Stamps today as read and sync time, flags the read status for sync and increments the open
     * counters.
     */
    public static void BeforeOpen(CnkiTreeMap<String, Object> item) {
    	String time_string = GeneralUtil.getTodayString();
    	item.put("Latest Read Time", time_string);
    	item.put("SyncTime", time_string);
    	item.put("ReadStatusUpdate", true);
    	AddOpenTimes(item);
    }
    
    /**
     * fileOpenTimes starts at 1 and then increments by one; the stored value must be an Integer.
     */
    public static void AddOpenTimes(CnkiTreeMap<String, Object> item) {
    	Object num = item.get("fileOpenTimes");
    	if(num == null) {
       	 	item.put("fileOpenTimes", 1);
    	}
    	else {
    		item.put("fileOpenTimes", ((Integer)num) + 1);
    	}	
    	
    	// A missing ReadStatus is built from the book's current page, progress and EPUB position
    	// before the counter is increased.
    	Object readstatus = item.get("ReadStatus_Android");
    	if(readstatus == null) {
    		Object latest = item.get("Latest Read Time");
    		String time = latest == null ? null : latest.toString();
    		if(time == null) {
    			time = "N/A";
    		}
    		readstatus = new ReadStatus("android", 0, 0, time,
    				BooksManager.getLastReadPage(item), BooksManager.getPageCount(item), 
    				BooksManager.getProgressPercent(item), BooksManager.getEpubDownloadPercent(item), BooksManager.getProgressPage(item),
    				BooksManager.getEpubParapgraphCount(item), BooksManager.getEpubCurrentParagraph(item), 
    				BooksManager.getEpubCurrentCharactor(item));
    		item.put("ReadStatus_Android", readstatus);
    	}
    	
   	 	((ReadStatus)readstatus).addOpenTimes(1);
    }
    
    /**
     * Toggles: while fewer rows than the list are selected it selects all, otherwise it clears
     * all.
     */
    public void selectedAll() {
    	// Example: with 5 books and 2 selected, all 5 become selected; pressing again clears them.
    	if(selected_book_count < mCurBooks.size())
    	{
    		selected_book_count = mCurBooks.size();
    		for(int i = 0; i < mCurBooks.size(); i++)
    		{
    			mCurBooks.get(i).put("Selected", true);
    		}
    	}
    	else
    	{
    		selected_book_count = 0;
    		for(int i = 0; i < mCurBooks.size(); i++)
    		{
    			mCurBooks.get(i).put("Selected", false);
    		}
    	}
  
    	// Only the adapter of the current view is redrawn.
    	if(mCurViewId == FAVORITE) {
    		mMyFavoriteListAdapter.notifyDataSetChanged();
    	}
    	else {
    		mBookListAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Acts only when called off the main thread with a live activity, and then runs
     * updateClasslist on the UI thread.
     */
    public void updataClassList() {
    	if(Looper.myLooper() != Looper.getMainLooper() && mActivity != null 
    			&& !mActivity.isDestroyed() && !mActivity.isFinishing())
    	{
    		mActivity.runOnUiThread(new Runnable() {
                @Override 
                public void run() {   
                	updateClasslist();
                }   
           });
    	}
    }
    
    /**
     * Queues the count job and redraws the class list at once, so the new counts appear when
     * REFRESHCLASS arrives.
     */
    private void updateClasslist()
    {
    	computeBooksCount();
    	MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()" + Thread.currentThread().getName());
    	mClassAdapter.notifyDataSetChanged();
    }
    
    /**
     * Queued, so the sort and the redraw happen after this call returns.
     */
    protected void sortBooks() {   	
    	addJob("sortBooksImp");
    }

    public void sortBooksImp()
    {  	  
    	// A sort failure is logged and ignored, so the list may stay in its old order while
    	// REFRESHLBOOKLIST is still sent.
    	try{
    		// Sorts mCurBooks in place, ordered by UserData.mSortBy and mSortAs through SortBooks.
    		Collections.sort(mCurBooks, new SortBooks());
    	}catch (Exception e) {
			e.printStackTrace();
		}
        
        MyHandler handle = handler;
        if(handle != null)
        {
        	// file list sorted
        	handle.sendEmptyMessage(REFRESHLBOOKLIST);
        }
    }
    
    /**
     * The three sort tabs and the sync button are wired to this listener in init.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.library_sort_by_time) {
            subTopBarSwitchView(R.id.library_sort_by_time);
            // 0: all documents, 1: local, 2: local sorted by book
            if (mCurViewId == 0) {
                UserData.mSortBy = 0;
                // Repeated taps flip the direction: mSortAs 1 becomes 0 and back.
                UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
                sortBooks();
            } else if (mCurViewId == 1 || mCurViewId == 2) {
            	// In the download views the time tab shows DOWNLOAD and the title tab DOWNLOADING,
            	// instead of sorting.
            	mCurViewId = 1;
            	RefreshView();
            }
        } else if (id == R.id.library_sort_by_title) {
            subTopBarSwitchView(R.id.library_sort_by_title);
            if (mCurViewId == 0) {
                UserData.mSortBy = 1;
                UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
                sortBooks();
            } else if (mCurViewId == 1 || mCurViewId == 2) {
            	mCurViewId = 2;
            	RefreshView();
            }
        } else if (id == R.id.library_sort_by_author) {
            subTopBarSwitchView(R.id.library_sort_by_author);
            // The author tab sorts in every view.
            UserData.mSortBy = 2;
            UserData.mSortAs = (UserData.mSortAs == 1) ? 0 : 1;
            sortBooks();
        } else if (id == R.id.library_synchronous) {
            synchronize();
        }
    }
    
    /**
     * Shows the wait dialog until MANUAL_SYNC_RESULT arrives on the handler and dismisses it.
     */
    @Statistics(type = "0406")
    private void synchronize() {
        MainActivity.ShowWaitDialogWithPrompt(R.string.text_syncing);
        MainActivity.GetSyncUtility().doAutoSyncAll(handler, MANUAL_SYNC_RESULT);
    }
    
    /**
     * Highlights the chosen tab and shows only its triangle; other ids change nothing.
     */
    public void subTopBarSwitchView(int resId) {
        
        if (resId == R.id.library_sort_by_time) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByTimeImg.setVisibility(View.VISIBLE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTitleImg.setVisibility(View.GONE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByAuthorImg.setVisibility(View.GONE);
        } else if (resId == R.id.library_sort_by_title) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTimeImg.setVisibility(View.GONE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByTitleImg.setVisibility(View.VISIBLE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByAuthorImg.setVisibility(View.GONE);
        } else if (resId == R.id.library_sort_by_author) {
            mSortByTimeTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTimeImg.setVisibility(View.GONE);

            mSortByTitleTxt.setTextColor(mActivity.getResources().getColor(R.color.text_normal));
            mSortByTitleImg.setVisibility(View.GONE);
            mSortByAuthorTxt.setTextColor(mActivity.getResources().getColor(R.color.top_bar));
            mSortByAuthorImg.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same folder rule as getNoteFile: fn first, then FileMD5, null when both are missing. The
     * folder is created.
     */
    public static String getNotePath(CnkiTreeMap<String, Object> item) {
		Object obj = item.get("fn");
		String filename;
		if(obj != null) {
			filename = obj.toString();
		}
		else {
			obj = item.get("FileMD5");
			if(obj != null) {
				filename = obj.toString();
			}
			else {
				return null;
			}
		}
		File file = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), filename);
		file.mkdirs();
		
    	return file.getAbsolutePath();
    }
    
    /**
     * Each view switch sets the view id and adapter before the refresh, since refreshView reads
     * mCurViewId.
     */
    public void gotoLocal() {
        mCurViewId = DOWNLOAD;
        mBookListView.setAdapter(mDownloadListAdapter);
        RefreshView();
    }
    
    public void gotoAllDoc() {
        mCurViewId = ALLCLASSIFY;
        mBookListView.setAdapter(mBookListAdapter);
        RefreshView();
    }
    
    /**
     * REORDER_TO_FRONT brings an existing Favorite screen forward instead of starting a new one.
     */
    public void gotoFavorite() {
    	if(mActivity != null && !mActivity.isFinishing())
    	{
    		Intent intent = new Intent(mActivity, Favorite.class);  
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
	        mActivity.startActivity(intent);
    	}
    }
    
    public void gotoScanDoc() {
    	mCurViewId = SCANDOC;
    	mBookListView.setAdapter(mBookListAdapter);
    	RefreshView();
    }
    
    /**
     * Consumes back while a book is opening; the cleared flag makes any late START_READER_ACTIVITY
     * return early.
     */
    public boolean onBackPressed() {
    	if(mOpeningBook) {
    		mOpeningBook=false;
    		ArticleHolder.mCurrentOpenCaj = null;
    		if(mProgressDialog.isShowing()){
    			mProgressDialog.dismiss();
    		}
    		
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    public PopupWindow getBookListPopupMenu() {
    	return mBookListPopupMenu;
    }
    
    /**
     * The reader's result intent is handled later as a job.
     */
    public void OnFinishRead(Intent intent) {
    	addJob("OnFinishReadImp", "OnFinishReadImp", new Object[]{intent});
    }

    /**
     * Applies the reader's result to the book: last page, page mode, note flag, reading time and
     * counters; then it posts SynchronizeBookItem and sorts again.
     */
    public void OnFinishReadImp(Intent intent) {
        CnkiTreeMap<String, Object> item = onReaderBack(intent);
        if(item == null) {
        	return;
        }
        
        MyLog.v("opentest", "clear");
        
        // Missing extras default to page 0, mode 0 and no note change.
        int lastReadPage = intent.getIntExtra("LastReadPage", 0); 
        int lastPageMode = intent.getIntExtra("LastPageMode", 0);
        boolean lastNoteUpdate = intent.getBooleanExtra("NoteUpdate", false);
        ArrayList<String> deletedNotes = intent.getStringArrayListExtra("DeletedNotes");
        item.put("LastReadPage", lastReadPage);
        item.put("LastPageMode", lastPageMode);
        item.put("NoteUpdate", lastNoteUpdate);
        
        int read_duration = intent.getIntExtra("ReadDuration", -1);
        
        MyLog.v(TAG, "ReadDuration = " + read_duration + " LastReadPage = " + lastReadPage);
        
        // -1 means the reader sent no duration, and then the time and counters are left as they
        // were.
        if(read_duration != -1) {
        	Object obj = item.get("ReadDuration");
        	if(obj == null) {
        		obj = 0;
        	}
        	
        	// Example: 300 stored plus 120 reported stores 420.
        	item.put("ReadDuration", ((Integer)obj) + read_duration);
        	
        	String time_string = GeneralUtil.getTodayString();
        	item.put("Latest Read Time", time_string);
        	item.put("SyncTime", time_string);
        	item.put("ReadStatusUpdate", true);
        	
        	Object num = item.get("fileOpenTimes");
        	if(num == null) {
           	 	item.put("fileOpenTimes", 1);
        	}
        	else {
        		// Parsed through toString, so both String and Integer values are accepted.
        		num = Integer.valueOf(num.toString());
        		item.put("fileOpenTimes", ((Integer)num) + 1);
        	}
        	
        	Object readstatus = item.get("ReadStatus_Android");
    		String time = item.get("Latest Read Time").toString();
    		if(time == null) {
    			time = "N/A";
    		}
        	if(readstatus == null) {
        		readstatus = new ReadStatus("android", 0, 0, time,
        				BooksManager.getLastReadPage(item), BooksManager.getPageCount(item), 
        				BooksManager.getProgressPercent(item), BooksManager.getEpubDownloadPercent(item), BooksManager.getProgressPage(item),
        				BooksManager.getEpubParapgraphCount(item), BooksManager.getEpubCurrentParagraph(item), 
        				BooksManager.getEpubCurrentCharactor(item));
        		item.put("ReadStatus_Android", readstatus);
        	}
        	
       	 	((ReadStatus)readstatus).addReadDuration(read_duration);
       	 	((ReadStatus)readstatus).setLatestRead(time);
        }

        // Only books in the sync set get their deleted notes queued.
        boolean bNeedSync = MainActivity.GetSyncUtility().isContain(item);
        
        if(deletedNotes != null && deletedNotes.size() > 0 && bNeedSync) {
        	MainActivity.GetSyncUtility().addWillDeleteNotes((String)item.get("fn"), deletedNotes);
        }
        
        MyLog.v(TAG, "reader close before syncronize");
        
        // The event carries the book and whether it takes part in sync.
        EventBus.getDefault().post(new SynchronizeBookItem(item, bNeedSync)); 
        
        sortBooks();
    }
    
    /**
     * Forwards the result to cajManager, handles request 1 with result 1 or 2 as a reader return,
     * and clears curHandle.
     */
    public void OnAcitivtyResult(int requestCode, int resultCode, Intent data) { 
    	cajManager.onReaderActivityResult(resultCode, data); 
    	
    	MyLog.v(TAG, "resultCode = " + Integer.valueOf(resultCode).toString());
    	
        if (data != null && requestCode == 1 && resultCode == 1) {
        	onReaderBack(data);
        }
        
        if (data != null && requestCode == 1 && resultCode == 2) {        
        	onReaderBack(data);
        }
        
        // Cleared on every result, whatever the codes were.
        curHandle = null;
    }
    
    /**
     * Clears every queued request, closes the dialog and returns the queued book whose "Name"
     * equals the intent's "Title", removing it from the list; null when none matches.
     */
    private CnkiTreeMap<String, Object> onReaderBack(Intent intent) {
    	
        mWillOpenBooks.clear();
        if(mProgressDialog.isShowing()){
        	mProgressDialog.dismiss();
        }
        
        CnkiTreeMap<String, Object> ret = null;
        
        // The first exact, case-sensitive title match is taken.
        for(int i = 0; i < mWillOpenBooksList.size(); i++) {
        	Object name = mWillOpenBooksList.get(i).get("Name");
        	if(name != null && name.toString().equals(intent.getStringExtra("Title"))){
        		ret = mWillOpenBooksList.get(i);
        		mWillOpenBooksList.remove(i);
        		break;
        	}
        }

    	return ret;
    }
	
	/**
	 * Handles EPUB download stages from DOWNLOAD_EPUB_FILE: 1 begin, 2 progress, 3 complete; stage
	 * 4, stop, falls to default and changes nothing here.
	 */
	private void downloadingEpub(Message msg) {
		CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>)msg.obj;
    	switch(msg.arg1) {
    	  case 0:
    		break;

    	  // On begin the book is stored in the library and saved, provided it has an fn.
    	  case 1:
    		  item.put("ProgressBar_show", true);
    		  item.put("EpubDownloadStatus", BooksManager.DOWNLOADING);
    		  item.put("downloadrunning", true);
    		  Object obj = item.get("fn");
    	      if (obj != null && !TextUtils.isEmpty(obj.toString()))
    	      {
    	      	  msBooksManager.addBook(obj.toString(), item);
    	      	  BooksManager.saveBook(item);
    	          sendUpdateClassMessage();
    	      }
    		  break;

    	  case 2:
    		  RefreshView();
    	      break;

    	  case 3:
    		  MyLog.v(TAG, "epub download complete");
    		  // The elapsed time since parserEpubInfo set startTime is logged in seconds.
    		  long endTime = System.currentTimeMillis();
    		  MyLog.v(TAG, "time lost = " + (endTime - startTime) / 1000);
    		  item.put("ProgressBar_show", false);
    		  item.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
    		  Toast.makeText(mContext,
    		  String.format("'%s'%s", item.get("Name").toString().replace("#","").replace("$", ""),
    		  ((Activity)mContext).getResources().getString(R.string.text_download_success)),
    		  Toast.LENGTH_SHORT).show();

    		  createEpubThumbNail(item);

    		  // The EPUB opens after download only when a READ request asked for it.
    		  if(mDownloadAndOpen)
    		  {
    			  mDownloadAndOpen = false;
    			  openEpub(item, READDOWNLOAD.READ);
    		  }
    		  break;

    	  default:
    		  break;
    	}
    }
	
	/**
	 * Only records EPubPath; the size and info values passed in are not read.
	 */
	private void downloadEpub(long epubSize, String epubPos, String epubPage,
            String label, CnkiTreeMap<String, Object> item) {
		// The file name is fn plus .epub, so "fn" must be set.
		File fileName = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), item.get("fn").toString() + ".epub");
		item.put("EPubPath", fileName.getAbsolutePath());
	}

	@Deprecated
	public static void removeDuplicate(Vector<Map<String, Object>> books) {
		removeDuplicate(books, null);
	}

	// Internal temp usage,don't use this
	@Deprecated
	public static void removeDuplicate(Vector<Map<String, Object>> books,
			HashMap<String, Map<String, Object>> map) {
		// A fresh map is used when none is passed, and then only the list result matters.
		if (map == null) {
			map = new HashMap<String, Map<String, Object>>();
		}

		if (books == null || books.size() < 0)
			return;

		// Rebuilds books from the map, so entries sharing a key keep only the last one and the
		// list order follows the HashMap.
		for (int i = 0; i < books.size(); i++) {
			Object tmpObj = books.get(i).get("fn");
			String tmpKey = null;
			// Without an fn the key comes from "instance": "t:abc" sets fn abc and the converted
			// type, with key abc.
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
			// The fn is lower-cased before splitting, so "T_ABC" gives type t, fn abc and key abc.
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

			Object oldfn = books.get(i).get("old_fn");
			// old_fn is set to the new fn when it contains one of the codes in newFlashFn;
			// otherwise a missing old_fn becomes "".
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
	 * True when the upper-cased fn contains any of the six listed codes.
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
	 * Resumes unfinished downloads for books marked downloadrunning: non-touch books reopen from
	 * SERVER in DOWNLOAD mode, and touch books resume through the download manager.
	 */
	public void continueUncompleteDownload() {

		Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
		getBooks(mClassTree.get(0), books);

		for (int i = 0; i < books.size(); i++) {
			CnkiTreeMap<String, Object> item = null;
			try {
				item = books.get(i);
				// A missing downloadrunning throws on unboxing; the per-item catch skips that
				// book.
				if ((Boolean) item.get("downloadrunning")) {
					boolean bCompelete = com.drarorel.android.cnkimobile.library.re.BooksManager
							.isDownloadComplete(item);
					if (bCompelete == false) {
						item.put("downloadrunning", true);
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
	 * Queues a close for every open handle and empties the path map; mHandleMap keeps its entries.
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
		// Download callbacks can no longer find books by path until initMap or mapAddItem fills
		// the map again.
		if (null != mapCajPathItem) {
			mapCajPathItem.clear();
		}
	}

	/**
	 * Created on first use and shared after that.
	 */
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
		// Only the first entry with that file URL is removed; its file, image and info downloads
		// are cancelled too.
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
			// The entry is removed after the loop, so the indexed walk never sees a changed list.
			if (deleteCount > -1) {
				getScanUrls().remove(getScanUrls().getScanUrl(deleteCount));
			}
		}
	}

	/************************* common helper class ****************************/

	private class QrDownloadListener implements
			DownloadUtility.DownloadListener {

		/**
		 * Follows CAJ and scan downloads, finding the book by the job's local path in
		 * mapCajPathItem; on failure the scan entry is removed and a toast is posted.
		 */
		@Override
		public void onDownloadFailed(DownloadUtility.DownloadJob job) {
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
						msg.what = SHOWTOAST;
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

		/**
		 * On start the book is marked downloading, stored and saved, and the class counts are
		 * updated.
		 */
		@Override
		public void onBeginDownload(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", true);
					item.put("DownloadStatus", BooksManager.DOWNLOADING);
					item.put("downloadrunning", true);
					Object fn = item.get("fn");

					if (fn == null) {
						return;
					}
					if (TextUtils.isEmpty(fn.toString())) {
						return;
					}

					// Books without a non-empty fn are only marked, not stored.
					msBooksManager.addBook(fn.toString(), item);
					msBooksManager.saveBookList();
					sendUpdateClassMessage();
				}
			}
		}

		/**
		 * The progress bar is hidden but downloadrunning stays true, so continueUncompleteDownload
		 * resumes the book later.
		 */
		@Override
		public void onDownloadStop(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", false);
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

		/**
		 * Marks the book downloading without saving it; saving happens in onBeginDownload.
		 */
		@Override
		public void onBeforeDownload(DownloadUtility.DownloadJob job) {
			if (!TextUtils.isEmpty(job.getPathName())
					&& (mapCajPathItem != null)) {
				CnkiTreeMap<String, Object> item = mapCajPathItem.get(job
						.getPathName());
				if (item != null) {
					item.put("ProgressBar_show", true);
					item.put("DownloadStatus", BooksManager.DOWNLOADING);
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

		/**
		 * On completion the scan entry is removed, the book is marked complete and a toast is
		 * posted.
		 */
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
					item.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
					MyLog.v(TAG, "put complete");

					// Touch files get today's DownloadDate, from which openTouchFile counts their
					// validity period.
					if (com.drarorel.android.cnkimobile.library.re.BooksManager.isCajTouch(item) == true) {
						item.put("DownloadDate", GeneralUtil
								.getTodayString());
					}

					try {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = SHOWTOAST;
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

		/**
		 * Stores the book's progress and asks for a redraw of the download list.
		 */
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
					item.put("DownloadStatus", BooksManager.DOWNLOADING);
				}
			}
			if (handler != null) {
				// REFRESH_DOWNLOAD_ONLY is sent on every progress callback, even when no item
				// matches the path.
				handler.sendEmptyMessage(REFRESH_DOWNLOAD_ONLY);
			}
		}
	}

	/**
	 * Registers the instance with FunctionManager on every call; close unregisters it.
	 */
	public static final MyFavorites getInstance() {
		FunctionManager.getInstance().register(Inner.instance);
		return Inner.instance;
	}

	/**
	 * The instance is created when Inner is first used, and class initialisation makes that
	 * creation happen only once across threads.
	 */
	private static class Inner {
		private static final MyFavorites instance = new MyFavorites();;
	}

	/**
	 * Sets the static bCloseProgress flag when back is pressed on the progress dialog.
	 */
	private class MyOnBackPressedListener implements
			ProgressDialogPressBack.OnBackPressedListener {

		@Override
		public void onBackPressedListener() {
			bCloseProgress = true;
			return;
		}

	}

	/**
	 * Created on first request and reused, so one listener serves every foreign download.
	 */
	public ForeignListener getForeignLisener() {
		if (mForeignLisener == null) {
			mForeignLisener = new ForeignListener();
		}
		return mForeignLisener;
	}

	/**
	 * Looks the book up by id and records its variable path and downloading status; an unknown id
	 * is ignored.
	 */
	public void onForeignonBeforeDownload(String id, String filePath) {
		CnkiTreeMap<String, Object> item = MyFavorites.getInstance()
				.getItemByFn(id);
		if (item == null)
			return;
		// makeVariablePath turns the absolute target into the stored path form.
		item.put("Path", com.drarorel.android.cnkimobile.library.re.BooksManager.makeVariablePath(filePath));
		item.put("DownloadStatus", BooksManager.DOWNLOADING);

		MyLog.v(TAG," onBeforeDownload id = "+id);

	}

	/**
	 * Marks the book complete without saving it or redrawing the list.
	 */
	public void onForeignonDownloadComplete(String id) {
		CnkiTreeMap<String, Object> item = MyFavorites.getInstance()
				.getItemByFn(id);
		if (item == null)
			return;
		item.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
		MyLog.v(TAG," onDownloadComplete id = "+id);
	}

	/**
	 * Stores progress under "FileSize", while the CAJ paths store the total under "FileSizeCount".
	 */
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
	 * Progress looks the book up by the local path, while begin, complete and stop look it up by
	 * URL. DOWNLOAD_EPUB_FILE tells the stages apart with arg1: 1 begin, 2 progress, 3 complete,
	 * 4 stop.
	 */
	private class EpubDownloadListener implements
			DownloadUtility.DownloadListener {

		/**
		 * A failed EPUB download is only logged here.
		 */
		@Override
		public void onDownloadFailed(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onDownloadFailed = ");
		}

		@Override
		public void onBeforeDownload(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onBeforeDownload epub " + job.getPathName());
			MyLog.v(TAG,"job.getPathName() = " + job.getPathName());
		}

		/**
		 * Progress looks the book up by the job's local path and posts stage 2 before a view
		 * refresh.
		 */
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
			// The total size is stored only once, from the first progress report.
			if (item.get("EpubFileSize") == null) {
				item.put("EpubFileSize", fileSize);
			}
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_EPUB_FILE;
			msg.arg1 = 2;
			msg.obj = item;
			handler.sendMessage(msg);
			MyLog.v(TAG,"refresh");
			RefreshView();
		}

		/**
		 * Begin looks the book up by the job's URL and posts stage 1.
		 */
		@Override
		public void onBeginDownload(DownloadUtility.DownloadJob job) {
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getUrl());
			if (item == null) {
				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_EPUB_FILE;
			msg.arg1 = 1;
			msg.obj = item;
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadComplete(DownloadUtility.DownloadJob job) {
			MyLog.v(TAG,"onDownloadComplete epub " + job.getPathName());
			MyLog.v(TAG,"job.getPathName() = " + job.getPathName());
			// The job is removed from the utility before the book lookup, so it is gone even when
			// no book matches.
			getDownloadUtility().remove(job.getUrl());
			CnkiTreeMap<String, Object> item = msBooksManager
					.lookupBookByValue(job.getUrl());
			if (item == null) {
				return;
			}
			// The downloaded path becomes EPubPath, which openbook needs before it can open the
			// EPUB.
			item.put("EPubPath", job.getPathName());
			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_EPUB_FILE;
			msg.arg1 = 3;
			msg.obj = item;
			handler.sendMessage(msg);
		}

		/**
		 * Stop hides the progress bar and posts stage 4, which downloadingEpub ignores.
		 */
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
			msg.what = DOWNLOAD_EPUB_FILE;
			msg.arg1 = 4;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Orders books by title, author or latest read time, as set in
	 * {@link UserData}.
	 */
	public class SortBooks implements Comparator<CnkiTreeMap<String, Object>> {

		/**
		 * A null name on either side ties, empty names sort first, and non-Hanzi first letters
		 * sort before Hanzi ones.
		 */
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
			// Pinyin is computed once and cached on the item under "Name_PinYin", so later
			// comparisons skip the conversion.
			String pinyin = (String) lhs.get("Name_PinYin");
			if (pinyin == null) {
				pinyin = PinYin.getPinYin(name);
				lhs.put("Name_PinYin", pinyin);
			}
			String pinyin1 = (String) rhs.get("Name_PinYin");
			if (pinyin1 == null) {
				pinyin1 = PinYin.getPinYin(name1);
				rhs.put("Name_PinYin", pinyin1);
			}
			return pinyin.compareTo(pinyin1);
		}

		/**
		 * Null authors sort first; otherwise a plain String comparison.
		 */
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

		/**
		 * Null times sort first, then "N/A", then times that fail to parse, and all others by
		 * date.
		 */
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
			if (time.compareTo("N/A") == 0) {
				if (time1.compareTo("N/A") == 0) {
					return 0;
				}
				return -1;
			}
			if (time1.compareTo("N/A") == 0) {
				return 1;
			}
			// FormatParse returns null for a string it cannot read, and such a string is then
			// treated as older than any date.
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

		/**
		 * mSortBy 1 sorts by title, 2 by author and 0 by date; any other value makes every pair
		 * tie.
		 */
		@Override
		public int compare(CnkiTreeMap<String, Object> lhs,
				CnkiTreeMap<String, Object> rhs) {
			int result;
			if (UserData.mSortBy == 1) {
				result = compareByTitle(lhs, rhs);
			} else if (UserData.mSortBy == 2) {
				result = compareByAuthor(lhs, rhs);
			} else if (UserData.mSortBy == 0) {
				result = compareByDate(lhs, rhs);
			} else {
				result = 0;
			}
			// Example: A read earlier than B gives a negative result, which mSortAs 1 makes
			// positive, so B comes first.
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
	 * Closing goes through a closeHandle job rather than happening during this call.
	 */
	public void close(CAJObject handle) {
		addJob("closeHandle", "closeHandle", new Object[] { handle });
	}

	/**
	 * Nothing is closed when there is no CAJ manager.
	 */
	public void closeHandle(CAJObject handle) {
		CAJReaderManager caj = getCajManager();
		if (null != caj)
			caj.close(handle);
	}

	/**
	 * Unregisters the instance and closes the books manager; msBooksManager stays set.
	 */
	public void close() {
		FunctionManager.getInstance().unregister(this);
		GetBooksManager().close();
	}

    /**
     * Runs every message code on the looper chosen in the constructor.
     */
    private class MyHandler extends Handler {

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The checked class is set, the counts are queued, the class list is redrawn and
                // the current view rebuilt.
                case UPDATE_CLASS_DATA:
                    MyFavorites.this.setBookClassChecked(mCurClass);
                    computeBooksCount();
                    MyFavorites.this.setBookClassChecked(mCurClass);
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    refreshView();

                    break;
                // The book list is rebuilt before the counts are queued again.
                case UPDATE_BOOK_LIST:
                    MyLog.v(TAG, "UPDATE_BOOK_LIST");
                    refreshView();
                    computeBooksCount();
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();

                    break;
                // Ends the manual sync started by synchronize.
                case MANUAL_SYNC_RESULT:
                    MainActivity.DismissWaitDialog();
                    break;
                // Closes the progress dialogs and, if a book is still awaited, records its handle
                // and item, sets up comments and updates other screens.
                case START_READER_ACTIVITY:
                    MyLog.v(TAG, "START_READER_ACTIVITY mOpeningBook = " + mOpeningBook);
                    ArticleHolder.dimissProgressDialog(true);

                    // A late open result is dropped when mOpeningBook is false, so a book no
                    // longer waited for does not start the reader. OPENBOOK_BOOKDATA sets the flag
                    // before it calls openbook.
                    if ( ! mOpeningBook) {
                        return;
                    }

                    try {
                        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // obj is a ReaderObj from openEpubActivity, openCajReaderActivity or
                    // onTouchFileOpenSuccess.
                    ReaderObj obj = (ReaderObj) msg.obj;
                    curHandle = obj.getHandle();
                    mCurOpenedHandle = curHandle;
                    MyLog.v(TAG, "handle msg open book and hendler = "+curHandle.getFileHandle());

                    CnkiTreeMap<String, Object> item = obj.getItem();
                    // Remembered for the share card and for comments.
                    mCurItem = item;

                    ShareObject share = new ShareObject();
                    share.setShareFile(item);

                    Object oLastReadPage = item.get("LastReadPage");
                    Object oLastPageMode = item.get("LastPageMode");

                    if (oLastReadPage != null) {
                        ((Integer) oLastReadPage).intValue();
                    }
                    if (oLastPageMode != null) {
                        ((Integer) oLastPageMode).intValue();
                    }

                    Object oName = item.get("Name");
                    String name = (oName != null) ? oName.toString() : "";

                    Object otype = item.get("type");
                    String type = (otype != null) ? otype.toString() : "";

                    Object ofn = item.get("fn");
                    String fn = (ofn != null) ? ofn.toString() : "";

                    // Articles whose instance has a db:filename form use the shared comments
                    // object; others get a new one keyed by fn and type.
                    if (IsICNKIArticle(mCurItem)) {
                        ArticleComments comments = getComments(mCurItem);
                    } else {
                        ArticleComments comments = new ArticleComments();
                        comments.initial(ServerAddr.URL_USER_TOKEN_CLOUD,
                                MainActivity.GetSyncUtility().getToken());
                        String articleId = fn;
                        String dbCode = type;
                        comments.setArticleInfo(articleId, dbCode);
                        comments.setTitle(name);
                    }
                    refreshOtherUI(mCurItem);
                    MyLog.v(TAG, "before startReaderActivity");
                    LogSuperUtil.v(TAG, "handle.isOpend = "+curHandle.isOpened());
                    String bookmarkPath = curHandle.getFileName() + ".bookmark";

                    break;
                // Marks the row, queues a close of the handle, dismisses the dialog and shows tip
                // -10092.
                case OPEN_FAILED:
                    ReaderObj object1 = (ReaderObj) msg.obj;
                    openFailed(object1.getItem());
                    close(object1.getHandle());
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    TipManager.getInstance().show(mContext, "-10092");

                    break;
                case DOWNLOAD_FAILED:
                    // Same cleanup as OPEN_FAILED, but with its own tip code and no progress dialog
                    // to dismiss.
                    ReaderObj error = (ReaderObj) msg.obj;

                    openFailed(error.getItem());
                    close(error.getHandle());

                    TipManager.getInstance().show(mContext, "-10026");
                    break;

                // Rebuilds the list for the current view.
                case REFRESHVIEW:
                    refreshView();
                    break;
                // This resets to the first class and the default view, rebuilds the class list,
                // then falls into REFRESHLBOOKLIST to refresh the book list and no-data state.
                case INIT_VIEW:
                    mCurClass = 0;
                    mCurViewId = ALLCLASSIFY;
                    updataClassList();
                    setBookClassChecked(mCurClass);

                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    refreshView();
                    // falls through
                case REFRESHLBOOKLIST:

                    nodata(mCurBooks.size() > 0 ? false : true);
                    mBookListAdapter.notifyDataSetChanged();
                    break;
                // Queues the count job.
                case COMPUTEBOOKSCOUNT:
                    computeBooksCount();
                    break;

                // Redraws the class list once new counts are ready.
                case REFRESHCLASS:
                    MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
                    mClassAdapter.notifyDataSetChanged();
                    break;
                // Messages carry their text as obj; a null obj shows nothing.
                case SHOWTOAST:
                    if (null != msg.obj) {
                        String extra = msg.obj.toString();
                        Toast.makeText(CnkiApplication.getInstance(), extra,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A bad obj is caught and logged here, and the list is then shown as it stands.
                case REFRESH_ALL_CLASSIFY:
                    try {
                        mCurBooks.clear();
                        mCurBooks.addAll((Vector<CnkiTreeMap<String, Object>>) msg.obj);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        MyLog.v(TAG, "exception "+e.getMessage());
                        MyLog.v(TAG, "currentThread = "+Thread.currentThread().getName());
                    }

                    // Sorts only before initDatas has run, because initDatas sets mInit false.
                    if (mInit) sortBooks();

                    nodata(mCurBooks.size() > 0 ? false : true);
                    mBookListAdapter.notifyDataSetChanged();
                    break;
                // Unlike REFRESH_ALL_CLASSIFY, a bad msg.obj here is not caught and propagates out
                // of handleMessage.
                case REFRESH_DOWNLOAD:
                    mCurBooks.clear();
                    mCurBooks.addAll((Vector<CnkiTreeMap<String, Object>>) msg.obj);
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;
                // Carries the SyncUtility.FetchDownloadUrl that fetchDownloadUrl produced.
                case FETCH_DOWNLOAD_URL:
                    SyncUtility.FetchDownloadUrl fdu = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkFetchDownloadUrlResult(fdu);
                    break;

                // Redraws only the download list, without rebuilding it.
                case REFRESH_DOWNLOAD_ONLY:
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;

                case OPENBOOK_BOOKDATA:
                    // This must be set before openbook so that the later START_READER_ACTIVITY
                    // result is not discarded by the check on mOpeningBook.
                    mOpeningBook = true;
                    openbook((CnkiTreeMap<String, Object>) msg.obj,
                            READDOWNLOAD.READ,
                            false);
                    break;

                // Posted a minute after showProgressDialog; it acts only when the dialog is still
                // up.
                case PROGRESSSHOW:
                    if ( null != mProgressDialog
                            &&  mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();

                        // Emptying the queue makes any late open result fail the newest-request
                        // check, so the reader is not started.
                        mWillOpenBooks.clear();
                        Toast.makeText(CnkiApplication.getInstance(), R.string.open_timeout, Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Each favorite detail reply goes to parserFavorite.
                case MSG:
                    parserFavorite(msg);
                    break;

                // obj is the cloned favorite list that refreshView posted.
                case REFRESHFAVORITE:
                    refreshFavorite((Vector<Map<String, Object>>) msg.obj);
                    break;

                // Queues the no-argument getMissingBookInfo.
                case GET_MISSIONG_BOOKINFO:
                    addJob("getMissingBookInfo", "getMissingBookInfo");
                    break;

                // The reply string is passed on as parserMissingBookInfo's only argument.
                case QUERY:
                    addJob("parserMissingBookInfo", "parserMissingBookInfo", new Object[] {msg.getData().getString("result")});
                    break;

                // EPUB download stages go to downloadingEpub, which reads arg1.
                case DOWNLOAD_EPUB_FILE:
                    downloadingEpub(msg);
                    break;

                case EPUB_EXIST_TEST:
                    epubExist();
                    break;

                // Replies are counted down in parserEpubExistResult.
                case EPUB_TEST_RESULT:
                    parserEpubExistResult(msg);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Static and serialisable, it holds only the book's fn, location and mode, and forwards each
     * callback as a job to the shared instance.
     */
    private static class OpenCajListener implements OpenListener, Serializable {
        private String mFn;
        private FILELOCAL mFileLoc;
        private READDOWNLOAD mFrd;
        public OpenCajListener(String fn, FILELOCAL fileLoc, READDOWNLOAD frd) {
            super();
            this.mFn = fn;
            this.mFileLoc = fileLoc;
            this.mFrd = frd;
        }

        /**
         * The stored fn, not the handle's name, identifies the book in OnCajOpenSucess.
         */
        @Override
        public void onOpenSuccess(CAJObject object) {
            MyFavorites.getInstance().addJob("OnCajOpenSucess", "OnCajOpenSucess", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        @Override
        public void onOpenFailed(CAJObject object) {
            MyFavorites.getInstance().addJob("onCajOpenFailed", "onCajOpenFailed", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        @Override
        public void onDownloadComplete(CAJObject object) {
            MyFavorites.getInstance().addJob("onCajDownloadComplete", "onCajDownloadComplete", new Object[] {object, mFn, mFileLoc, mFrd});
        }

        /**
         * size and pos become onCajDownload's fileSize and curSize.
         */
        @Override
        public void onDownload(CAJObject object, int size, int pos) {
            MyFavorites.getInstance().addJob("onCajDownload", "onCajDownload", new Object[] {object, mFn, size, pos});
        }

        /**
         * The file name from the library goes first, then the book's fn.
         */
        @Override
        public void onBeforeOpen(String cajName) {
            MyFavorites.getInstance().addJob("onCajBeforeOpen", "onCajBeforeOpen", new Object[] {cajName, mFn});
        }

    }

    /**
     * In edit mode a click toggles the row's selection; otherwise favorites open details and other
     * views open the book.
     */
    private class MyBookListViewOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Positions past the list, such as a footer row, are ignored.
            if (position >= mCurBooks.size()) {
                return;
            }

            CnkiTreeMap<String, Object> item = mCurBooks.get(position);

            MyLog.v(TAG, "book list id = " + id + "\tName = "
                    + item.get("Name"));

            // The selection count follows each toggle, so selectedAll can compare it with the list
            // size.
            if (editmode) {
                Boolean b = (Boolean) item.get("Selected");

                if (b != null && b == true) {
                    selected_book_count--;
                    item.put("Selected", false);
                } else {
                    selected_book_count++;
                    item.put("Selected", true);
                }
            }

            // Without edit mode favorites open details; other views call openbook in READ mode,
            // using an EPUB when one exists.
            if (mCurViewId == FAVORITE) {
                if (editmode) {
                    mMyFavoriteListAdapter.notifyDataSetChanged();
                } else {
                    gotoDetail(item);
                }
            } else {
                if (editmode) {
                    mBookListAdapter.notifyDataSetChanged();
                } else {
                    openbook(item, READDOWNLOAD.READ, false);
                }
            }
        }

    }

    /**
     * Shows the clicked class's books at once on the calling thread and switches back to the
     * all-documents view.
     */
    private class MyClassListViewOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Position 0 leaves no row checked, as setBookClassChecked never checks index 0.
            setBookClassChecked(position);

            MyLog.v(TAG, "mClassAdapter.notifyDataSetChanged()"+ Thread.currentThread().getName());
            mClassAdapter.notifyDataSetChanged();
            mCurBooks.clear();
            mCurClass = position;
            view.findViewById(R.id.library_classlist_name).requestFocus();

            // Filtered by the view id that is current before it is set to ALLCLASSIFY below.
            getBooks(mClassTree.get(position), mCurBooks);
            mBookListAdapter.notifyDataSetChanged();
            nodata(mCurBooks.size() > 0 ? false : true);            
            // The fragment is told to show the all view and given the class name.
            mCurViewId = ALLCLASSIFY;
            if (mOper != null) {
                ((LibraryFragment) mOper).switchView(LibraryFragment.SWITCHVIEW.ALL);
                ((LibraryFragment) mOper).AfterSlidMenuListItemClick(mClassTree.get(position).getName());
            }
        }
    }

    /**
     * Long-press opens the action menu for the row.
     */
    private class BookListOnItemLongClickListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Returning true consumes the long press, so no item click follows it.
            showPopupMenu(view, position);

            return true;
        }

    }

}
