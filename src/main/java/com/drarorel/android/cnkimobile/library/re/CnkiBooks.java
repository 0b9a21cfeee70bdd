/*
 * Acts as the bookshelf controller. It registers named FunctionEx entries with the shared
 * FunctionManager so that other screens can reach its operations by string key, and it calls back
 * into functions those screens register, such as REFRESHBOOKLISTUI and FUN_ON_DELETE_SUCCESS. Book
 * records are CnkiTreeMap<String, Object> maps held by the static BooksManager. Most public entry
 * points only queue a CnkiTask job, and the matching *Imp method does the work later. Opening and
 * downloading CAJ and EPUB files goes through CAJReaderManager and DownloadUtility. Their listener
 * classes write progress into the book map, queue further jobs by name and trigger the throttled
 * runRefreshFun.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.OpenListener;
import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.interfaces.IHandleCache;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.ForeignDownload;
import com.drarorel.android.cnkimobile.library.oper.reader.CommentActivity;
import com.drarorel.android.cnkimobile.library.oper.reader.ShareObject;
import com.drarorel.android.cnkimobile.library.re.ObjectEventBus.DownloadProgress;
import com.drarorel.android.cnkimobile.library.re.synclocal.ILocalFileDownloadListener;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.scan.ScanUrls;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.Mark_ShareView_Choose;
import com.drarorel.android.cnkimoble.view.Mark_ShareView_Share;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.listener.CommentListener;
import com.drarorel.android.component.listener.ShareListener;
import com.drarorel.android.epub3.Epub3Entity;
import com.drarorel.android.epub3.Note;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.note.IOnSyncNoteComplete;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONTokener;

/**
 * The constructor stores the new instance in the static mBooks and destroy clears it. The static
 * addJobs used by OpenCajListener and TouchFileOpenListener queues its jobs on that instance, so
 * those listeners do nothing while no instance is alive.
 */
public final class CnkiBooks {
    //更新书架
    public static final String BOOKLIST = CnkiBooks.class.getName() + "bookList";
    //刷新书架界面
    public static final String REFRESHBOOKLISTUI = CnkiBooks.class.getName() + "refresh_bookList_ui";
    //只刷新书架列表不改变数据(传入参数有、一个是函数名称、一个是true or false)
    public static final String FUN_REFRESHBOOKLIST_ONLY = CnkiBooks.class.getName() + "refresh_bookList_only";

    //获取书本的个人目录
    public static final String FUN_PROFILE_PATH = CnkiBooks.class.getName() + "books_profile_path";
    //初始化cajManager
    public static final String FUN_INITCAJMANAGER = CnkiBooks.class.getName() + "init_cajmanager";
    //创建cover
    public static final String FUN_CREATECOVER = CnkiBooks.class.getName() + "create_cover";
    //获取书本的context
    public static final String FUN_BOOKCONTEXT = CnkiBooks.class.getName() + "book_context";
    //设置分类
    public static final String FUN_SETCLASSIFY = CnkiBooks.class.getName() + "set_classify";
    //刷新ui
    public static final String FUN_REFRESHBOOKLISTDATA = CnkiBooks.class.getName() + "refresh_bookList_data";

    /**
     * init reads this key once. The function registered under it must return the SyncUtility whose
     * token openEpubActivity and openCajReaderActivity pass to ArticleComments.
     */
    public static final String FUN_SYNCUTILITY = CnkiBooks.class.getName() + "syncutility";
    /**
     * Registered here, this key queues getDownloadingBookImp. That method hands its Vector of
     * downloading books to whatever is registered under FUN_DOWNLOADING_BOOK_COMPLETE.
     */
    public static final String FUN_DOWNLOADING_BOOK = CnkiBooks.class.getName() + "downloading_book";
    /**
     * Registered by the caller, not here. It receives a single Vector argument holding books that
     * match the DOWNLOADING view type in the first class of the tree.
     */
    public static final String FUN_DOWNLOADING_BOOK_COMPLETE = CnkiBooks.class.getName() + "downloading_book_complete";
    /**
     * Sorts the passed Vector in place with mSort and pushes it to REFRESHBOOKLISTUI together with
     * the current classify index. It returns nothing.
     */
    public static final String FUN_SORT_BOOK = CnkiBooks.class.getName() + "sort_book";
    /**
     * Sorts the passed Vector in place and returns it. The result is null when REFRESHBOOKLISTUI
     * is not registered, even though that function is never called here.
     */
    public static final String FUN_SORT_BOOK_WITH_RESULT = CnkiBooks.class.getName() + "sort_with_result";
    
    /**
     * init reads this key once and stores the returned int in PAGERENDER_REQUEST_CODE, which is
     * passed to startEpubReaderActivity as the activity request code.
     */
    public static final String FUN_REQUEST_CODE = CnkiBooks.class.getName() + "request_code";
    //获取下载地址
    public static final int FETCH_DOWNLOAD_URL = 1;
    /**
     * Unlike the other keys, this one carries no class-name prefix. getEpubDownloadUrl and
     * getCajDownloadUrl look it up and pass one of the four result keys below, so the fetcher can
     * hand the record back to the right follow-up.
     */
    public static final String FUN_FETCH_DOWNLOAD_URL = "fetch_download_rul";
    public static final String FUN_FETCH_HTML_URL = CnkiBooks.class.getName() + "fetch_html_url";
    /**
     * READ result keys open the book once a fresh URL is known: EPUB through downloadEpub with
     * openInApp true, CAJ through readCajOnline. DOWNLOAD result keys only download, through
     * downloadEpub with false or downloadCaj.
     */
    public static final String FUN_FETCH_EPUB_DOWNLOAD_URL_RES_READ = CnkiBooks.class.getName() + "fetch_epub_download_rul_res_read";
    public static final String FUN_FETCH_EPUB_DOWNLOAD_URL_RES_DOWNLOAD = CnkiBooks.class.getName() + "fetch_epub_download_rul_res_download";
    public static final String FUN_FETCH_CAJ_DOWNLOAD_URL_RES_READ = CnkiBooks.class.getName() + "fetch_caj_download_rul_res_read";
    public static final String FUN_FETCH_CAJ_DOWNLOAD_URL_RES_DOWNLOAD = CnkiBooks.class.getName() + "fetch_caj_download_rul_res_download";

    //删除(参数为fn)
    public static final String FUN_DELETE_SINGLE_BOOK = CnkiBooks.class.getName() + "books_delete_singlebook";
    /**
     * Takes a Vector and goes to deleteImp2. Every non-null entry is deleted, whatever its
     * Selected flag, unlike the selection-based deleteBooksList.
     */
    public static final String FUN_DELETE_MULTI_BOOKS = CnkiBooks.class.getName() + "books_delete_multi_books";

    //开启下载(参数dataItem);
    public static final String FUN_START_DOWNLOAD = CnkiBooks.class.getName() + "books_start_download";
    /**
     * Takes one book map. The stop path depends on whether the book is a QR (CajTouch) record; see
     * stopDownload.
     */
    public static final String FUN_STOP_DOWNLOAD = CnkiBooks.class.getName() + "books_stop_download";
    /**
     * Takes a Vector and calls stopDownload for each entry in iteration order.
     */
    public static final String FUN_STOP_ALL_DOWNLOAD = CnkiBooks.class.getName() + "books_stop_all_download";

    //获取外部下载监听器
    public static final String FUN_GET_FOREIGN_DOWNLOAD_LISTENER = CnkiBooks.class.getName() + "book_foreign_download_listener";
    //获取离散监听器
    public static final String FUN_GET_DIVIDUAL_DOWNLOAD_LISTENER = CnkiBooks.class.getName() + "book_dividual_download_listener";

    //下载二维码(参数：url,localPath,fileName,isNet,dataItem,isEpub)
    public static final String FUN_DOWNLOAND_SCAN = CnkiBooks.class.getName() + "books_download_scan_doc";
    //获取二维码下载列表(返回值ScanUrls)
    public static final String FUN_GET_SCAN_URL = CnkiBooks.class.getName() + "books_get_scan_url";

    /**
     * Downloads the CAJ with the URL already stored on the record. tryToDownloadCaj, behind
     * FUN_DOWNLOAD_CAJ_WITHOUT_URL, first checks the URL's age and may fetch a new one.
     */
    public static final String FUN_DOWNLOAD_CAJ = CnkiBooks.class.getName() + "books_download_caj";

    public static final String FUN_DOWNLOAD_CAJ_WITHOUT_URL = CnkiBooks.class.getName() + "books_download_caj_without_url";

    /**
     * Both online-read keys expect a book map as the first argument. Anything else is ignored
     * without dismissing a progress bar.
     */
    public static final String FUN_READ_CAJ_ONLINE = CnkiBooks.class.getName() + "books_read_caj_online";

    public static final String FUN_READ_EPUB_ONLINE = CnkiBooks.class.getName() + "books_read_epub_online";

    /**
     * The two EPUB download keys differ in the same way as the CAJ pair. The WITHOUT_URL variant
     * goes through tryToDownloadEpub, which refreshes an expired URL first.
     */
    public static final String FUN_DOWNLOAD_EPUB = CnkiBooks.class.getName() + "books_download_epub";
    public static final String FUN_DOWNLOAD_EPUB_WITHOUT_URL = CnkiBooks.class.getName() + "books_download_epub_without_url";

    //根据Id阅读(参数为Id)
    public static final String FUN_READ_BOOK_WITH_ID = CnkiBooks.class.getName() + "books_read_book_with_id";

    //打开或者下载的进度
    public static final String FUN_PROGRESS = CnkiBooks.class.getName() + "books_progress_oper";

    //尝试打开caj文件
    public static final String FUN_TRY_TO_OPEN_CAJ = CnkiBooks.class.getName() + "books_try_to_open_caj";
    //尝试打开epub文件
    public static final String FUN_TRY_TO_OPEN_EPUB = CnkiBooks.class.getName() + "books_try_to_open_epub";
    //尝试打开epub文件并定位批注
    public static final String FUN_TRY_TO_OPEN_EPUB_NOTE = CnkiBooks.class.getName() + "books_try_to_open_epub_note";

    //关闭进度条
    public static final String FUN_DISMISS_PROGRESS = CnkiBooks.class.getName() + "books_dismiss_progress";
    //显示sharesdk
    public static final String FUN_SHOW_SHARESDK_DIALOG = CnkiBooks.class.getName() + "share_sdk_show_dialog";
    public static final String FUN_SHOW_SHARE_PIC_DIALOG = CnkiBooks.class.getName() + "share_pic_show_dialog";

    //中途回到书架调用的函数
    public static final String FUN_ON_FINISH_READ = CnkiBooks.class.getName() + "on_finish_read";
    //中途回到书架调用的函数，参数是dataitem
    public static final String FUN_ON_FINISH_READ_DATAITEM_ = CnkiBooks.class.getName() + "on_finish_read";

    //删除成功后调用的函数
    public static final String FUN_ON_DELETE_SUCCESS = CnkiBooks.class.getName() + "delete_success";

    /**
     * Called only at the end of deleteImp2, after FUN_ON_DELETE_SUCCESS, and with no arguments.
     */
    public static final String FUN_ON_SYNC_DELETE_SUCCESS = CnkiBooks.class.getName() + "delete_sync_success";

    /**
     * Called with the book id as the single argument when a CAJ, EPUB, QR, foreign or dividual
     * download finishes.
     */
    public static final String FUN_ON_DOWNLOAD_COMPLETE = CnkiBooks.class.getName() + "ondownload_complete";

    public static final String FUN_ON_SYNC_COMPLETE = CnkiBooks.class.getName() + "onsync_complete";

    public static final String FUN_ON_SYNC_START = CnkiBooks.class.getName() + "onsync_start";
    
    /**
     * Called with no arguments at the end of OnFinishReadImp, after the read state and sync
     * requests have been recorded.
     */
    public static final String FUN_SORT_WITH_NO_PARAM = CnkiBooks.class.getName() + "sort_with_no_param";

    /**
     * Called from tryToOpenCaj when an offprint record is not complete and its download status is
     * failed.
     */
    public static final String FUN_OFFPRINT_DWON_FAILED = CnkiBooks.class.getName() + "offprint_download_failed";
    /**
     * When the function under this key returns true, FUN_REFRESHBOOKLISTDATA skips reloading the
     * list. It must return a Boolean, because a null result fails on unboxing.
     */
    public static final String FUN_CURRENT_CLASSIFY = CnkiBooks.class.getName() + "current_classify";
    /**
     * Run once for every selected book that deleteBooksList skips because a dividual sync is in
     * progress for it.
     */
    public static final String FUN_SHOW_DENY_DELETE = CnkiBooks.class.getName() + "delete_refused_syncing";

    /**
     * Starts deleteEmptyTypeAndTitleBook, which removes records whose type and title are both
     * empty.
     */
    public static final String FUN_DELETE_EMPTY_TYPE_TITLE = CnkiBooks.class.getName() + "delete_no_type_title";

    public static final String FUN_NOTIFY_DOWNLOAD_COMPLETE = CnkiBooks.class.getName() + "notify_download_complete";

    /**
     * These four keys take one String, the name of a function to add to or remove from
     * mReadEndFunNameList or mProgressFunNameList. Because the targets are sets, a name registered
     * twice is still called once.
     */
    public static final String FUN_ADD_ON_READ_END2LIST = CnkiBooks.class.getName() + "add_read_listener2_list";
    public static final String FUN_REMOVE_ON_READ_ENDLIST = CnkiBooks.class.getName() + "remove_read_listener2_list";
    public static final String FUN_ADD_PROGRESS_FUN2LIST = CnkiBooks.class.getName() + "add_progress2_list";
    public static final String FUN_REMOVE_PROGRESS_FUN2LIST = CnkiBooks.class.getName() + "remove_progress2_list";

    //全部
    public final static int ALLCLASSIFY = 0;
    //已下载
    public final static int DOWNLOAD = 1;
    //下载中
    public final static int DOWNLOADING = ALLCLASSIFY + 2;
    //收藏选择3
    public final static int FAVORITE = ALLCLASSIFY + 3;

    /**
     * These values serve both as the index into mClassTree in getBookListImp, selectAllImp and
     * deleteImp, and as the viewType argument of BooksManager.bookIs in getBooks. getBookListImp
     * passes 0 (ALLCLASSIFY), getLocalBookImp passes DOWNLOAD and getDownloadingBookImp passes
     * DOWNLOADING.
     */
    public final static int SCANDOC = ALLCLASSIFY + 4;
    /**
     * Set by the constructor and cleared by destroy. It is the target of the static addJobs.
     */
    public static CnkiBooks mBooks = null;

    /**
     * Created lazily by GetBooksManager with the current account and nulled by destroy. Several
     * listeners use the field directly instead of calling GetBooksManager.
     */
    private static BooksManager msBooksManager;
    private String TAG = getClass().getSimpleName();
    /**
     * Filled in init from the default display of the context activity. Only densityDpi is used, as
     * the render density for CAJ thumbnails. The metrics stay at their defaults if FUN_BOOKCONTEXT
     * is not registered.
     */
    private DisplayMetrics mDm = new DisplayMetrics();
    /**
     * The activity returned by FUN_BOOKCONTEXT. It is used for toasts, tips, dp conversion and
     * launching the EPUB reader, and destroy sets it to null.
     */
    private Activity mContext;
    /**
     * Class tree loaded from UserData by getClassify. The list jobs index it with
     * mCurrentClassify, and treat a null or empty tree as "no class filter".
     */
    private BookClassRoot mClassTree;
    /**
     * volatile because FUN_SETCLASSIFY writes it on the caller's thread, while queued jobs read it
     * when building and pushing lists.
     */
    private volatile int mCurrentClassify = ALLCLASSIFY;
    /**
     * Cover size in dp. It is converted to pixels with mContext when an EPUB download completes.
     */
    private int mCoverWidth = 75;
    private int mCoverHeight = 97;
    /**
     * Names of functions that runRefreshFun calls. It is an ArrayList, so a name added twice runs
     * twice. Access is synchronized through addFunToList, removeFunFromList and runRefreshFun.
     */
    private List<String> mFunRefreshList = new ArrayList<>();
    /**
     * Obtained once from FUN_INITCAJMANAGER. It stays null when no function is registered under
     * that key.
     */
    private CAJReaderManager mCajManager;
    private SortBooks mSort;
    private SyncBook mSyncBook;
    private SyncUtility mSyncUtility;
    private DownloadUtility mDownloadUtility;
    private Epub3Entity mEpub3Entity;
    /**
     * Both listener fields are created on first request through their getter functions. The same
     * instance is then returned to every caller.
     */
    private ForeignListener mForeignLisener;
    private SetReadPercent mSetReadPercent;
    private ILocalFileDownloadListener mDividualDownloadListener;
    /**
     * Created on first use by getScanUrls. deleteScanUrls removes entries once a QR download
     * completes or fails.
     */
    private ScanUrls mScanUrls;
    private int PAGERENDER_REQUEST_CODE;
    /**
     * Snapshot of each book's CAJ notes, keyed by book id. tryToOpenCaj takes it and
     * OnFinishReadImp compares it with the notes on disk to find deleted ones.
     */
    private ArrayMap<String, List<NoteObject>> mBookNoteList = new ArrayMap<>();
    /**
     * Function names run on the UI thread by dismissProgressBar.
     */
    private Set<String> mProgressFunNameList = new HashSet<>();
    /**
     * Function names that OnFinishReadImp calls with the book map after each read.
     */
    private Set<String> mReadEndFunNameList = new HashSet<>();
    /**
     * A DownloadHelper that maps open CAJObject handles to their book maps. OnCajOpenSucess and
     * onCajDownload fill it, and onFileDownloadComplete removes entries.
     */
    private IHandleCache mHandleCache;
    private FunctionManager mFunctionManager;
    /**
     * Time in milliseconds of the last refresh that runRefreshFun let through. It throttles
     * unforced refreshes to one per 500 ms.
     */
    private long lastRefresh = 0;
    private LibraryShareMenu mLibraryShareMenu;

    /**
     * Order matters here. The instance is registered with FunctionManager before init, so the
     * functions that addFunction adds are attached to a registered owner. The functions this class
     * depends on, FUN_INITCAJMANAGER, FUN_BOOKCONTEXT, FUN_SYNCUTILITY and FUN_REQUEST_CODE, must
     * already exist, because init reads each of them once. mSort is assigned only after init has
     * queued the first getBookList job.
     */
    public CnkiBooks() {
        mFunctionManager = FunctionManager.getInstance();
        mFunctionManager.register(this);
        init();
        mBooks = this;
        mSort = new SortBooks();
        // No reference is kept to these listeners. Any effect they have comes from the
        // ShareListener and CommentListener constructors.
        new ExpressShareListener();
        new ExpressCommont();
    }

    /**
     * Prepares the EPUB entity, cache, sync singleton and share menu, registers every function,
     * loads the class tree and queues the first list load. It then pulls its external
     * collaborators from FunctionManager.
     */
    private void init() {
        mEpub3Entity = new Epub3Entity();
        // The app-private "epub_fonts" directory is created if needed by getDir and handed to
        // Epub3Entity as its font path.
        File fontDir = CnkiApplication.getInstance().getDir("epub_fonts", Context.MODE_PRIVATE);
        mEpub3Entity.setFontPath(fontDir.getAbsolutePath());
        mHandleCache = new DownloadHelper();
        mSyncBook = SyncBook.getInstance();
        mLibraryShareMenu = new LibraryShareMenu();
        addFunction();
        getClassify();
        getBookList();

        FunctionEx funInit = mFunctionManager.getFunctionEx(CnkiBooks.FUN_INITCAJMANAGER);
        if (funInit != null) {
            mCajManager = funInit.runFunction();
        }

        FunctionEx funContext = mFunctionManager.getFunctionEx(CnkiBooks.FUN_BOOKCONTEXT);
        if (funContext != null) {
            mContext = funContext.runFunction();
            // The returned value must be a non-null Activity, because its window manager is
            // queried right away to fill mDm.
            Display dis = mContext.getWindowManager().getDefaultDisplay();
            dis.getMetrics(mDm);
            MyLog.v(TAG, "gotten context");
        }

        FunctionEx funSyncUtility = mFunctionManager.getFunctionEx(FUN_SYNCUTILITY);
        if (funSyncUtility != null) {
            mSyncUtility = funSyncUtility.runFunction();
        }

        FunctionEx funRequestCode = mFunctionManager.getFunctionEx(FUN_REQUEST_CODE);
        if (funRequestCode != null) {
            PAGERENDER_REQUEST_CODE = funRequestCode.runFunction();
        }
    }

    /**
     * Unregisters first, so no further function lookups reach this object. It then closes the book
     * manager, creating one through GetBooksManager if none exists, empties the handle cache and
     * drops the static references.
     */
    public void destroy() {
        FunctionManager.getInstance().unregister(this);
        GetBooksManager().close();
        mHandleCache.clear();
        msBooksManager = null;
        mBooks = null;
        mContext = null;
    }

    /**
     * Each anonymous FunctionEx below unpacks its varargs and checks their types where needed
     * before calling a method of this class. Apart from the profile-path, sort-with-result and
     * listener getters, each returns null.
     */
    private void addFunction() {
        FunctionEx funBooks = new FunctionEx(this, BOOKLIST) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // An optional MyCnkiAccount argument re-initialises the book manager, for example
                // after an account switch. After that the class tree is reloaded, the book counts
                // are recomputed if BooksManager registered FUN_COMPUTE_BOOK_COUNT, and a list
                // load is queued.
                if (objs != null && objs.length > 0 && objs[0] instanceof MyCnkiAccount) {
                    GetBooksManager().initial((MyCnkiAccount) objs[0]);
                }
                getClassify();
                FunctionEx fun = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_COMPUTE_BOOK_COUNT);
                if (fun != null) {
                    fun.runFunction();
                }
                getBookList();
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funBooks);
        FunctionEx funProfile = new FunctionEx(this, FUN_PROFILE_PATH) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length > 0 && objs[0] instanceof CnkiTreeMap) {
                    @SuppressWarnings("unchecked")
                    CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                    // Returns the book's profile directory from BooksManager, or null when the
                    // argument is missing or is not a book map.
                    return (Result) GetBooksManager().getBookProfile(dataItem);
                } else {
                    return null;
                }
            }
        };
        mFunctionManager.addFunctionEx(funProfile);
        FunctionEx funCreateCover = new FunctionEx(this, CnkiBooks.FUN_CREATECOVER) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // objs[0] is cast without an instanceof check, so callers must pass a book map.
                // bForce is false, so an existing thumbnail.png is kept.
                if (objs != null && objs.length > 0) {
                    @SuppressWarnings("unchecked")
                    CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                    createFileThumbnail(dataItem, false, BooksManager.getPath(dataItem), BooksManager.getMD5(dataItem));
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funCreateCover);
        FunctionEx funSetClassify = new FunctionEx(this, FUN_SETCLASSIFY) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length > 0) {
                    // The argument must be an Integer index into mClassTree, for example DOWNLOAD.
                    // After the classify is set, the list for it is queued.
                    mCurrentClassify = (int) objs[0];
                    getBookList();
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funSetClassify);
        FunctionEx funRefreshBookListData = new FunctionEx(this, FUN_REFRESHBOOKLISTDATA) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_CURRENT_CLASSIFY);
                // A true result from FUN_CURRENT_CLASSIFY leaves the shown list as it is.
                // Otherwise, or when that function is absent, the list is rebuilt.
                if (fun != null && (boolean) fun.runFunction()) {
                    MyLog.v("read_back", "run current classify getBookList");
                    return null;
                } else {
                    MyLog.v("read_back", "run getBookList");
                    getBookList();
                }
                return null;
            }
        };
        this.mFunctionManager.addFunctionEx(funRefreshBookListData);
        FunctionEx funSortBook = new FunctionEx(this, FUN_SORT_BOOK) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    Vector<CnkiTreeMap<String, Object>> books = (Vector<CnkiTreeMap<String, Object>>) objs[0];
                    FunctionEx funrefreshbooklistui = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
                    if (funrefreshbooklistui != null && books != null) {
                        // A failing comparator is logged and the list is still pushed to the UI,
                        // just unsorted.
                        try {
                            Collections.sort(books, mSort);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        funrefreshbooklistui.runFunction(mCurrentClassify, books);
                        MyLog.v("sort", "sort book");
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funSortBook);
        FunctionEx funSortBookWithResult = new FunctionEx(this, FUN_SORT_BOOK_WITH_RESULT) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    Vector<CnkiTreeMap<String, Object>> books = (Vector<CnkiTreeMap<String, Object>>) objs[0];
                    FunctionEx funrefreshbooklistui = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
                    if (funrefreshbooklistui != null) {
                        // The sort here is not guarded, so a comparator exception propagates to
                        // the caller.
                        Collections.sort(books, mSort);
                        return (Result) books;
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funSortBookWithResult);
        FunctionEx funDownloadingBook = new FunctionEx(this, FUN_DOWNLOADING_BOOK) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                getDownloadingBook();
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadingBook);

        FunctionEx funFetchEpubDownloadUrlResRead = new FunctionEx(this, FUN_FETCH_EPUB_DOWNLOAD_URL_RES_READ) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        // tryToOpenEpub stored the note on the record before asking for a fresh
                        // URL. It is read here and cleared, so a later open does not jump to the
                        // same note again.
                        Object notebj = BooksManager.getNoteObject(dataItem);
                        BooksManager.setNoteObject(dataItem, null);
                        Note note = null;
                        if (notebj != null) {
                            try {
                                // Class.cast throws ClassCastException for a value that is not a
                                // Note. That case is caught and the book opens without a note.
                                note = Note.class.cast(notebj);
                            } catch (Exception e) {
                                note = null;
                            }
                        }
                        downloadEpub(dataItem, note, true);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funFetchEpubDownloadUrlResRead);

        FunctionEx funFetchEpubDownloadUrlResDownload = new FunctionEx(this, FUN_FETCH_EPUB_DOWNLOAD_URL_RES_DOWNLOAD) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        downloadEpub(dataItem, false);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funFetchEpubDownloadUrlResDownload);

        FunctionEx funFetchCajDownloadUrlResRead = new FunctionEx(this, FUN_FETCH_CAJ_DOWNLOAD_URL_RES_READ) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "open caj");
                        readCajOnline(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funFetchCajDownloadUrlResRead);

        FunctionEx funFetchCajDownloadUrlResDownload = new FunctionEx(this, FUN_FETCH_CAJ_DOWNLOAD_URL_RES_DOWNLOAD) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "open caj");
                        downloadCaj(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funFetchCajDownloadUrlResDownload);
        FunctionEx funrefreshBookListOnly = new FunctionEx(this, FUN_REFRESHBOOKLIST_ONLY) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // (name, true) adds the name to mFunRefreshList and (name, false) removes one
                // occurrence of it. Anything other than a String followed by a Boolean is ignored.
                if (objs != null && objs.length >= 2) {
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    if (!(objs[1] instanceof Boolean)) {
                        return null;
                    }
                    if ((boolean) objs[1]) {
                        addFunToList(objs[0].toString());
                    } else {
                        removeFunFromList(objs[0].toString());
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funrefreshBookListOnly);
        FunctionEx funDeleteSingleBook = new FunctionEx(this, FUN_DELETE_SINGLE_BOOK) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    // Only queues deleteFileWithIdImp, so the book is still present when this
                    // returns.
                    delete(objs[0].toString());
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDeleteSingleBook);

        FunctionEx funStartDownload = new FunctionEx(this, FUN_START_DOWNLOAD) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs == null || objs.length < 1) {
                    return null;
                }
                if (!(objs[0] instanceof CnkiTreeMap)) {
                    return null;
                }
                CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                startDownload(dataItem);
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funStartDownload);

        FunctionEx funStopDownload = new FunctionEx(this, FUN_STOP_DOWNLOAD) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs == null || objs.length < 1) {
                    return null;
                }
                if (!(objs[0] instanceof CnkiTreeMap)) {
                    return null;
                }
                CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                stopDownload(dataItem);
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funStopDownload);
        FunctionEx funForeignDownloadListener = new FunctionEx(this, FUN_GET_FOREIGN_DOWNLOAD_LISTENER) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // The first call creates the listener and every later call returns the same
                // instance.
                if (mForeignLisener == null) {
                    mForeignLisener = new ForeignListener();
                }
                return (Result) mForeignLisener;
            }
        };
        mFunctionManager.addFunctionEx(funForeignDownloadListener);
        FunctionEx funDividualDownloadListener = new FunctionEx(this, FUN_GET_DIVIDUAL_DOWNLOAD_LISTENER) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (mDividualDownloadListener == null) {
                    mDividualDownloadListener = new DownloadDividualListener();
                }
                return (Result) mDividualDownloadListener;
            }
        };
        mFunctionManager.addFunctionEx(funDividualDownloadListener);
        FunctionEx funDownloadScan = new FunctionEx(this, FUN_DOWNLOAND_SCAN) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // Needs all six positional arguments: url, localPath, fileName, isNet, the book
                // map and isEpub. A null Boolean counts as false. A null localPath reaches
                // downloadScanFile, which calls lastIndexOf on it.
                if (objs != null && objs.length >= 6) {
                    String url = objs[0] != null ? objs[0].toString() : null;
                    String localPath = objs[1] != null ? objs[1].toString() : null;
                    String filename = objs[2] != null ? objs[2].toString() : null;
                    boolean isNet = objs[3] != null ? (boolean) objs[3] : false;
                    Object data = objs[4] != null ? objs[4] : null;
                    boolean isEpub = objs[5] != null ? (boolean) objs[5] : false;
                    downloadScanFile(url, localPath, filename, isNet, data, isEpub);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadScan);
        FunctionEx funGetScanUrl = new FunctionEx(this, FUN_GET_SCAN_URL) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                return (Result) getScanUrls();
            }
        };
        mFunctionManager.addFunctionEx(funGetScanUrl);
        FunctionEx funDeleteMultiBooks = new FunctionEx(this, FUN_DELETE_MULTI_BOOKS) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    // Only a Vector is accepted. Its entries are assumed to be book maps because
                    // of the unchecked cast.
                    if (!(objs[0] instanceof Vector<?>)) {
                        return null;
                    }
                    @SuppressWarnings("unchecked")
                    Vector<CnkiTreeMap<String, Object>> dataItem = (Vector<CnkiTreeMap<String, Object>>) objs[0];
                    delete(dataItem);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDeleteMultiBooks);
        FunctionEx funStopAllDownload = new FunctionEx(this, FUN_STOP_ALL_DOWNLOAD) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (!(objs[0] instanceof Vector<?>)) {
                        return null;
                    }
                    @SuppressWarnings("unchecked")
                    Vector<CnkiTreeMap<String, Object>> dataItem = (Vector<CnkiTreeMap<String, Object>>) objs[0];
                    stopAllDownload(dataItem);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funStopAllDownload);

        FunctionEx funDownloadCaj = new FunctionEx(this, FUN_DOWNLOAD_CAJ) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "download caj function");
                        downloadCaj(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadCaj);
        FunctionEx funDownloadCajWithoutUrl = new FunctionEx(this, FUN_DOWNLOAD_CAJ_WITHOUT_URL) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "download caj function");
                        tryToDownloadCaj(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadCajWithoutUrl);

        FunctionEx funReadEpubOnline = new FunctionEx(this, FUN_READ_EPUB_ONLINE) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "read epub function");
                        readEpubOnLine(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funReadEpubOnline);
        FunctionEx funDownloadEpub = new FunctionEx(this, FUN_DOWNLOAD_EPUB) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "download epub function");
                        downloadEpub(dataItem, false);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadEpub);
        FunctionEx funDownloadEpubWithoutUrl = new FunctionEx(this, FUN_DOWNLOAD_EPUB_WITHOUT_URL) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "download epub function");
                        tryToDownloadEpub(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDownloadEpubWithoutUrl);
        FunctionEx funReadCajOnline = new FunctionEx(this, FUN_READ_CAJ_ONLINE) {

            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    boolean flag = objs[0] instanceof CnkiTreeMap;
                    if (flag) {
                        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                        MyLog.v("open_book", "read epub function");
                        readCajOnline(dataItem);
                    }
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funReadCajOnline);
        FunctionEx funReadBookWithId = new FunctionEx(this, FUN_READ_BOOK_WITH_ID) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    String id = objs[0].toString();
                    // Empty ids are dropped here. read(id) looks the id up exactly as given,
                    // without lower-casing it.
                    if (TextUtils.isEmpty(id)) {
                        return null;
                    }
                    read(id);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funReadBookWithId);

        FunctionEx funopencaj = new FunctionEx(this, FUN_TRY_TO_OPEN_CAJ) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    // Bad input still dismisses the progress bar that the caller probably showed
                    // before asking to open. Unlike the EPUB variants, an empty argument list also
                    // dismisses it.
                    if (!(objs[0] instanceof CnkiTreeMap)) {
                        dismissProgressBar();
                        return null;
                    }
                    CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                    // Books that sync remotely, or whose local file was synced, have their CAJ
                    // notes synced first, and the open runs in the completion callback. This way
                    // the reader sees the merged notes. Other books open at once.
                    if (BooksManager.canSync(dataItem) || BooksManager.hasSyncedLocal(dataItem)) {
                        SyncBook.getInstance().syncCajNote(dataItem, new IOnSyncNoteComplete() {
                                    @Override
                                    public void onNoteSyncComplete(String id) {
                                        MyLog.v("open_book", "after download note");
                                        tryToOpenCaj(dataItem);
                                    }
                                }
                        );
                    } else {
                        tryToOpenCaj(dataItem);
                    }
                } else {
                    dismissProgressBar();
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funopencaj);
        FunctionEx funopenepub = new FunctionEx(this, FUN_TRY_TO_OPEN_EPUB) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (!(objs[0] instanceof CnkiTreeMap)) {
                        dismissProgressBar();
                        return null;
                    }
                    CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                    if (BooksManager.canSync(dataItem) || BooksManager.hasSyncedLocal(dataItem)) {
                        SyncBook.getInstance().syncEpubNote(dataItem, new IOnSyncNoteComplete() {
                                    @Override
                                    public void onNoteSyncComplete(String id) {
                                        MyLog.v("open_book", "after download note");
                                        tryToOpenEpub(dataItem);
                                    }
                                }
                        );
                    } else {
                        tryToOpenEpub(dataItem);
                    }
                }
                return null;
            }

        };
        mFunctionManager.addFunctionEx(funopenepub);
        FunctionEx funopenepubwithnote = new FunctionEx(this, FUN_TRY_TO_OPEN_EPUB_NOTE) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (!(objs[0] instanceof CnkiTreeMap)) {
                        dismissProgressBar();
                        return null;
                    }
                    Note note = null;
                    // The optional second argument is the Note to jump to. A value of any other
                    // type is dropped and the book opens normally.
                    if (objs.length > 1) {
                        try {
                            note = Note.class.cast(objs[1]);
                        } catch (Exception e) {
                            note = null;
                        }
                    }
                    CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) objs[0];
                    if (BooksManager.canSync(dataItem) || BooksManager.hasSyncedLocal(dataItem)) {
                        // Copied into an effectively final local so that the anonymous callback
                        // can capture it.
                        Note fNoteObje = note;
                        SyncBook.getInstance().syncEpubNote(dataItem, new IOnSyncNoteComplete() {
                                    @Override
                                    public void onNoteSyncComplete(String id) {
                                        MyLog.v("open_book", "after download note");
                                        tryToOpenEpub(dataItem, fNoteObje);
                                    }
                                }
                        );
                    } else {
                        tryToOpenEpub(dataItem, note);
                    }
                }
                return null;
            }

        };
        mFunctionManager.addFunctionEx(funopenepubwithnote);
        FunctionEx funOnFinishRead = new FunctionEx(this, FUN_ON_FINISH_READ) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                // readType 1 marks a CAJ read and readType 2 an EPUB read. OnFinishReadImp queues
                // the work, so the Intent is read later on the job thread.
                if (objs != null && objs.length >= 2) {
                    if (!(objs[0] instanceof Intent)) {
                        return null;
                    }
                    if (!(objs[1] instanceof Integer)) {
                        return null;
                    }
                    OnFinishRead((Intent) objs[0], (int) objs[1]);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funOnFinishRead);

        FunctionEx funDeleteEmptyTypeTitleBook = new FunctionEx(this, FUN_DELETE_EMPTY_TYPE_TITLE) {
            @Override
            public <Result> Result runFunction(Object... objs) {
                deleteEmptyTypeAndTitleBook();
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funDeleteEmptyTypeTitleBook);
        FunctionEx funAddProgress2List  = new FunctionEx(this,FUN_ADD_PROGRESS_FUN2LIST){
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (objs[0] == null) {
                        return null;
                    }
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    String funName = objs[0].toString();
                    // Names go into a HashSet, so the order in which dismissProgressBar calls them
                    // is not defined.
                    mProgressFunNameList.add(funName);
                }
                return null;
            }
        };

        mFunctionManager.addFunctionEx(funAddProgress2List);
        FunctionEx funRemoveProgress2List = new FunctionEx(this,FUN_REMOVE_PROGRESS_FUN2LIST){
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (objs[0] == null) {
                        return null;
                    }
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    String funName = objs[0].toString();
                    mProgressFunNameList.remove(funName);
                }
                return null;
            }
        };

        mFunctionManager.addFunctionEx(funRemoveProgress2List);
        FunctionEx funAddRead2List = new FunctionEx(this,FUN_ADD_ON_READ_END2LIST){
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (objs[0] == null) {
                        return null;
                    }
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    String funName = objs[0].toString();
                    mReadEndFunNameList.add(funName);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funAddRead2List);
        FunctionEx funRemoveRead2List = new FunctionEx(this,FUN_REMOVE_ON_READ_ENDLIST){
            @Override
            public <Result> Result runFunction(Object... objs) {
                if (objs != null && objs.length >= 1) {
                    if (objs[0] == null) {
                        return null;
                    }
                    if (!(objs[0] instanceof String)) {
                        return null;
                    }
                    String funName = objs[0].toString();
                    mReadEndFunNameList.remove(funName);
                }
                return null;
            }
        };
        mFunctionManager.addFunctionEx(funRemoveRead2List);
    }

    /**
     * Callers pass the name of the method to run, for example "getBookListImp", followed by its
     * arguments. The string must be changed together with the method name when that method is
     * renamed.
     */
    private void addJob(String jobName, String realname) {
        CnkiTask.addJob(this, jobName, realname);
    }

    private void addJob(String jobName, String realname, Object[] objs) {
        CnkiTask.addJob(this, jobName, realname, objs);
    }

    /**
     * Chosen by read(id): EPUB when the record has an EPUB, otherwise CAJ.
     */
    public enum OPENWAY {
        CAJ,
        EPUB,
        HTML
    }


    /**
     * Reloads the class tree from UserData. Until the next call, list jobs index the tree with
     * mCurrentClassify.
     */
    public void getClassify() {
        mClassTree = UserData.getBookClassRoot();
    }

    /**
     * Queues getBookListImp and returns at once. The log line reads mClassTree.size(), so the
     * class tree must already be loaded.
     */
    public void getBookList() {
        MyLog.v("offprint", "mClassTree = " + this.mClassTree + ",size = " + mClassTree.size());
        MyLog.v("offprint", "add job getBookListImp");
        addJob("getBookListImp", "getBookListImp");
    }

    public void getBookListImp() {
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        // With no usable class tree, null is passed and getBooks keeps every book of the
        // ALLCLASSIFY view type. Otherwise the class at mCurrentClassify filters the books.
        getBooks(mClassTree != null && mClassTree.size() > 0 ? mClassTree.get(mCurrentClassify) : null, books, 0);
        MyLog.v("offprint", "tempBooks.size = " + books.size());
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
        if (fun != null) {
            // The UI receives the list only when REFRESHBOOKLISTUI is registered, and it is sorted
            // only in that case, which avoids a needless sort.
            Collections.sort(books, this.mSort);
            fun.runFunction(mCurrentClassify, books);
        }
    }

    public void selectAll(Vector<CnkiTreeMap<String, Object>> books, boolean selectall) {
        // Applied at once on the caller's thread: as a queued job it could land after the user's
        // next tap and clear the book just selected.
        selectAllImp(books, selectall);
    }

    /**
     * Queued counterpart that marks every book of the current classify as selected or not.
     */
    public void selectAll(boolean selected) {
        addJob("selectAllImp", "selectAllImp", new Object[]{selected});
    }

    public void selectAllImp(Vector<CnkiTreeMap<String, Object>> books, boolean selectall) {
        selectAllWithList(books, selectall);
    }

    public void selectAllImp(boolean selected) {
        // The list is rebuilt from the book data, so the Selected flag lands on the shared records
        // that deleteImp later reads.
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree != null && mClassTree.size() > 0 ? mClassTree.get(mCurrentClassify) : null, books, 0);
        selectAllWithList(books, selected);
    }

    /**
     * Writes the "Selected" key on every record. deleteBooksList later deletes only records whose
     * key holds true.
     */
    private void selectAllWithList(Vector<CnkiTreeMap<String, Object>> books, boolean selectall) {
        for (CnkiTreeMap<String, Object> dataItem : books) {
            if (dataItem != null) {
                dataItem.put("Selected", selectall);
            }
        }
        FunctionEx funrefreshbooklistui = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
        if (funrefreshbooklistui != null) {
            // Measures the sort in nanoseconds for the "lostsort" log only. It has no effect on
            // the list.
            long lost = System.nanoTime();
            Collections.sort(books, this.mSort);
            lost = System.nanoTime() - lost;
            MyLog.v("lostsort", "sort lost = " + lost);
            funrefreshbooklistui.runFunction(mCurrentClassify, books);
        }
    }

    public void delete(String id) {
        addJob("deleteFileWithIdImp", "deleteFileWithIdImp", new Object[]{id});
    }

    /**
     * Looks the record up under the lower-cased id, deletes its files, then requests the matching
     * remote deletion, and finally reports success.
     */
    public void deleteFileWithIdImp(String id) {
        MyLog.v("open_book", "delete " + id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Book data is keyed by lower-case id, so "ABC" and "abc" find the same record here.
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem != null) {
            deleteFile(dataItem);
            // A local file that was synced but cannot sync itself is removed through
            // deleteLocalFileFromRemote. Otherwise remote book info is deleted under old_fn when
            // present, else under the trimmed id.
            if (BooksManager.getRecordType(dataItem) == BooksManager.FILE_LOCAL && BooksManager.hasSyncedLocal(dataItem)) {
                if (!BooksManager.canSync(dataItem)) {
                    List<CnkiTreeMap<String, Object>> willDeleteSynds = new ArrayList<CnkiTreeMap<String, Object>>();
                    willDeleteSynds.add(dataItem);
                    SyncBook.getInstance().deleteLocalFileFromRemote(willDeleteSynds);
                } else {
                    String oldfn = (String) dataItem.get("old_fn");
                    if (oldfn != null && !oldfn.isEmpty()) {
                        // old_fn is preferred because the remote copy may still be known under the
                        // record's earlier name.
                        this.mSyncBook.willDeleteBookInfo(oldfn.toLowerCase());
                    } else if (id != null) {
                        this.mSyncBook.willDeleteBookInfo(id.trim());
                    } else {
                        Object oid = dataItem.get("fileid");
                        if (oid != null) {
                            this.mSyncBook.willDeleteBookInfo(oid.toString());
                        }
                    }
                    SyncBook.getInstance().deleteBooksRemote();
                }
            } else if (BooksManager.canSync(dataItem)) {
                String oldfn = (String) dataItem.get("old_fn");
                if (oldfn != null && !oldfn.isEmpty()) {
                    this.mSyncBook.willDeleteBookInfo(oldfn.toLowerCase());
                } else if (id != null) {
                    this.mSyncBook.willDeleteBookInfo(id.trim());
                } else {
                    Object oid = dataItem.get("fileid");
                    if (oid != null) {
                        this.mSyncBook.willDeleteBookInfo(oid.toString());
                    }
                }
                SyncBook.getInstance().deleteBooksRemote();
            }
        }
        // Runs even when the id matched no record, so the caller's success handler always runs
        // after a delete request.
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ON_DELETE_SUCCESS);
        if (functionEx != null) {
            functionEx.runFunction();
        }
    }

    /**
     * A null Vector makes the queued job fall back to deleteImp, which deletes the selected books
     * of the current classify.
     */
    public void deleteSubBookList(Vector<CnkiTreeMap<String, Object>> books) {
        addJob("deleteSubBookListExe", "deleteSubBookList", new Object[]{books});
    }

    public void deleteSubBookListExe(Vector<CnkiTreeMap<String, Object>> books) {
        if (books == null) {
            deleteImp();
            return;
        }
        deleteBooksList(books);
    }

    public void delete() {
        addJob("deleteImp", "deleteImp");
    }

    /**
     * Builds the current classify's list and deletes the entries whose Selected flag is true.
     */
    public void deleteImp() {
        MyLog.v(TAG, "deleteImp");
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree != null && mClassTree.size() > 0 ? mClassTree.get(mCurrentClassify) : null, books, 0);
        deleteBooksList(books);
    }

    /**
     * Deletes the selected entries of the given list. The entries are removed from the Vector
     * itself, so the refreshed UI shows what remains. Records come out of the book data and their
     * remote deletion is requested before the files on disk are removed. Books in a dividual sync
     * are kept, and the caller is told through FUN_SHOW_DENY_DELETE.
     */
    private void deleteBooksList(Vector<CnkiTreeMap<String, Object>> books) {
        List<CnkiTreeMap<String, Object>> willDeleSnds = new ArrayList<CnkiTreeMap<String, Object>>();
        Iterator<CnkiTreeMap<String, Object>> iterator = books.iterator();
        List<CnkiTreeMap<String, Object>> deletes = new ArrayList<CnkiTreeMap<String, Object>>();
        while (iterator.hasNext()) {
            CnkiTreeMap<String, Object> tempi = iterator.next();
            if (tempi != null) {
                Boolean bselected = (Boolean) tempi.get("Selected");
                if (bselected != null && bselected && !BooksManager.isSyncingDividual(tempi)) {
                    deletes.add(tempi);
                    // && binds tighter than ||, so this reads (local and synced-local) or not
                    // syncable. Those records go to deleteLocalFileFromRemote. Syncable records
                    // queue a book-info deletion and leave the book data at once.
                    if (BooksManager.getRecordType(tempi) == BooksManager.FILE_LOCAL && BooksManager.hasSyncedLocal(tempi)
                            || !BooksManager.canSync(tempi)) {
                        willDeleSnds.add(tempi);
                    } else if (BooksManager.canSync(tempi)) {
                        mSyncBook.willDeleteBookInfo(BooksManager.getId(tempi));
                        CnkiBooks.GetBooksManager().getBookData().remove(BooksManager.getId(tempi));
                    }
                    iterator.remove();
                }
                // A selected book that is syncing is kept in the list and triggers the deny
                // callback, once per such book.
                if (bselected != null && bselected && BooksManager.isSyncingDividual(tempi)) {
                    FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_SHOW_DENY_DELETE);
                    if (fun != null) {
                        fun.runFunction();
                    }
                }
            }
            MyLog.v(TAG, "remove");
        }
        // Both remote calls run even when no record qualified, so an empty list is passed in that
        // case.
        SyncBook.getInstance().deleteLocalFileFromRemote(willDeleSnds);
        MyLog.v(TAG, "end while GetBooksManager().getBookData().size = " + GetBooksManager().getBookData().size());
        SyncBook.getInstance().deleteBooksRemote();
        MyLog.v(TAG, "end sync delete");
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
        if (fun != null) {
            MyLog.v(TAG, "fun refreshui");
            // The same Vector, now without the deleted entries, is sorted and shown under the
            // current classify.
            Collections.sort(books, this.mSort);
            fun.runFunction(mCurrentClassify, books);
        }
        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ON_DELETE_SUCCESS);
        if (function != null) {
            function.runFunction();
        }
        // Files are deleted after the UI refresh and the success callback, so the list updates
        // before any slower disk and handle work.
        Iterator<CnkiTreeMap<String, Object>> deliterator = deletes.iterator();
        while (deliterator.hasNext()) {
            deleteFile(deliterator.next());
            deliterator.remove();
        }
    }

    public void delete(Vector<CnkiTreeMap<String, Object>> books) {
        addJob("deleteImp2", "deleteImp2", new Object[]{books});
    }

    /**
     * Unlike deleteBooksList, every non-null entry is deleted. Only a local, synced-local record
     * that cannot sync goes to deleteLocalFileFromRemote. Every other record has its book info
     * queued for remote deletion and leaves the book data. The passed Vector ends up empty, and a
     * fresh list load is queued at the end.
     */
    public void deleteImp2(Vector<CnkiTreeMap<String, Object>> books) {
        List<CnkiTreeMap<String, Object>> willDeleSnds = new ArrayList<CnkiTreeMap<String, Object>>();
        Iterator<CnkiTreeMap<String, Object>> iterator = books.iterator();
        List<CnkiTreeMap<String, Object>> deletes = new ArrayList<CnkiTreeMap<String, Object>>();
        while (iterator.hasNext()) {
            CnkiTreeMap<String, Object> tempi = iterator.next();
            if (tempi != null) {
                deletes.add(tempi);
                if (BooksManager.getRecordType(tempi) == BooksManager.FILE_LOCAL && BooksManager.hasSyncedLocal(tempi)
                        && !BooksManager.canSync(tempi)) {
                    willDeleSnds.add(tempi);
                } else {
                    mSyncBook.willDeleteBookInfo(BooksManager.getId(tempi));
                    CnkiBooks.GetBooksManager().getBookData().remove(BooksManager.getId(tempi));
                }
                iterator.remove();
            }
        }
        SyncBook.getInstance().deleteLocalFileFromRemote(willDeleSnds);
        SyncBook.getInstance().deleteBooksRemote();
        MyLog.v(TAG, "end sync delete");
        Iterator<CnkiTreeMap<String, Object>> deliterator = deletes.iterator();
        while (deliterator.hasNext()) {
            deleteFile(deliterator.next());
            deliterator.remove();
        }
        FunctionEx function = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ON_DELETE_SUCCESS);
        if (function != null) {
            function.runFunction();
        }
        FunctionEx funSync = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ON_SYNC_DELETE_SUCCESS);
        if (funSync != null) {
            funSync.runFunction();
        }
        getBookList();
    }

    /**
     * Tears down everything a record owns, in this order: the local record, then an open CAJ
     * handle or any running URL downloads, then the manager entry, the CAJ or offprint file and
     * the EPUB file. Notes go last, and only when the book has no remote or local sync.
     */
    private void deleteFile(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) {
            return;
        }
        BooksManager.deleteLocalBook(dataItem);
        CAJObject handle = lookupFileFromDownloadList(dataItem);
        // An open handle is closed directly, because closing it ends its download. Without an open
        // handle, each non-empty EPUB or CAJ URL is stopped in the shared DownloadUtility.
        if (handle != null && handle.isOpened()) {
            MyLog.v(TAG, "closehandle");
            closeHandle(handle);
        } else {
            Object objurl = dataItem.get("EPubUrl");
            Object cajurl = dataItem.get("Url");
            if (objurl != null && !objurl.toString().isEmpty()) {
                String url = objurl.toString();
                getDownloadUtility().stop(url);
            }
            if (cajurl != null && !cajurl.toString().isEmpty()) {
                getDownloadUtility().stop(cajurl.toString());
            }
        }
        msBooksManager.remove(dataItem);
        MyLog.v("clear_download", "in delete fn = " + (String) dataItem.get("fn"));
        // Offprints keep their file at a separate path, so the path is chosen the same way
        // readCajLocal chooses it.
        String cajPath = BooksManager.isOffPrint(dataItem) ? BooksManager.getOffPrintPath(dataItem) : BooksManager.getPath(dataItem);
        MyLog.v("open_book", "delete cajPath = " + cajPath);
        if (!TextUtils.isEmpty(cajPath)) {
            File file = new File(cajPath);
            // Files that cannot be written are left in place and no error is raised.
            if (file.canWrite()) {
                file.delete();
            }
        }
        String epubPath = BooksManager.getEpubPath(dataItem);
        MyLog.v("open_book", "delete epubPath = " + epubPath);
        if (!TextUtils.isEmpty(epubPath)) {
            File file = new File(epubPath);
            if (file.canWrite()) {
                file.delete();
            }
        }
        // Notes of synced books are kept, so they can still be synced or deleted remotely.
        if (!BooksManager.canSync(dataItem) && !BooksManager.hasSyncedLocal(dataItem)) {
            BooksManager.deleteNote(dataItem);
        }
    }

    /**
     * Collects the records whose type and title are both empty and removes them from the book data
     * while walking it, through the traversal iterator. It then queues deleteImp2 for them, which
     * deletes their files and requests the remote removal.
     */
    public void deleteEmptyTypeAndTitleBook() {
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookdata = GetBooksManager().getBookData();
       final Vector<CnkiTreeMap<String, Object>> willDeleteBookList = new Vector<>();
        bookdata.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
            @Override
            public boolean onCallBack(String key, CnkiTreeMap<String, Object> value, Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iterator) {
                if (TextUtils.isEmpty(BooksManager.getType(value)) && TextUtils.isEmpty(BooksManager.getTitle(value))){
                    willDeleteBookList.add(value);
                    iterator.remove();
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
        delete(willDeleteBookList);
    }

    /**
     * Only queues getDownloadingBookImp. The result arrives through FUN_DOWNLOADING_BOOK_COMPLETE.
     */
    private void getDownloadingBook() {
        addJob("getDownloadingBookImp", "getDownloadingBookImp");
    }

    public void getDownloadingBookImp() {
        Vector<CnkiTreeMap<String, Object>> strs = new Vector<CnkiTreeMap<String, Object>>();
        // Always reads class 0 of the tree, whatever the current classify, filtered by the
        // DOWNLOADING view type. The result is handed on unsorted.
        getBooks(mClassTree != null && mClassTree.size() > 0 ? mClassTree.get(0) : null, strs, DOWNLOADING);
        FunctionEx funDownloadingBookComplete = FunctionManager.getInstance().getFunctionEx(FUN_DOWNLOADING_BOOK_COMPLETE);
        if (funDownloadingBookComplete != null) {
            funDownloadingBookComplete.runFunction(strs);
        }
    }


    public void getLocalBook() {
        addJob("getLocalBookImp", "getLocalBookImp");
    }

    /**
     * Uses class 0 and the DOWNLOAD view type, yet reports the list under mCurrentClassify, so the
     * screen receives the downloaded books labelled with the current tab.
     */
    public void getLocalBookImp() {
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(mClassTree != null && mClassTree.size() > 0 ? mClassTree.get(0) : null, books, DOWNLOAD);
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
        if (fun != null) {
            Collections.sort(books, mSort);
            fun.runFunction(mCurrentClassify, books);
        }
    }

    public void getLocalBook(CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookData) {
        addJob("getLocalBookImp1", "getLocalBookImp1", new Object[]{bookData});
    }

    /**
     * Uses the map overload of getBooks, so only the DOWNLOAD view type filters the records and no
     * class applies.
     */
    public void getLocalBookImp1(CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookData) {
        Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        getBooks(bookData, books, DOWNLOAD);
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(REFRESHBOOKLISTUI);
        if (fun != null) {
            Collections.sort(books, mSort);
            fun.runFunction(mCurrentClassify, books);
        }
    }

    /**
     * Queues closeHandle, so the handle is closed on the job thread.
     */
    private void close(CAJObject handle) {
        addJob("closeHandle", "closeHandle", new Object[]{handle});
    }

    public void closeHandle(CAJObject handle) {
        // Does nothing when no CAJ manager was supplied at init.
        if (mCajManager != null) {
            mCajManager.close(handle);
        }
    }

    /**
     * Writes <book profile>/thumbnail.png from the file at path, creating the profile folder if
     * needed. Nothing is done when the profile path is empty or the source file is missing.
     * Without bForce, an existing thumbnail is kept.
     */
    public void createFileThumbnail(CnkiTreeMap<String, Object> dataItem, boolean bForce, String path, String md5) {
        String bookProfilePath = BooksManager.getBookProfile(dataItem);
        if (TextUtils.isEmpty(bookProfilePath)) {
            return;
        }
        File bookProfileDir = new File(bookProfilePath);
        if (!bookProfileDir.exists()) {
            bookProfileDir.mkdirs();
        }
        File thumbNailFile = new File(bookProfileDir, "thumbnail.png");
        String temp_path = path;
        File file = new File(temp_path);
        if (!file.exists()) {
            MyLog.v(TAG, "file doesn't exist when createThubnail");
            return;
        }
        if (!bForce && thumbNailFile.exists()) {
            return;
        } else {
            createFileThumbnail(dataItem,
                    temp_path,
                    thumbNailFile.getAbsolutePath());
        }
    }


    /**
     * Reads the CAJ open parameters stored on the record, cam and blocksize defaulting to 0 and
     * FilePwd to null, and renders the cover at scale 0.1 with the display density. The result is
     * false on every path, and the public overload ignores it.
     */
    private boolean createFileThumbnail(
            CnkiTreeMap<String, Object> dataItem,
            String path,
            String outPng) {
        try {
            Object temp = dataItem.get("cam");
            // Casting to int needs an Integer on the record. Any other type throws and is logged
            // by the Exception catch.
            int cam = temp != null ? (int) temp : 0;
            temp = dataItem.get("blocksize");
            int blocksize = temp != null ? (int) temp : 0;
            temp = dataItem.get("FilePwd");
            String pwd = temp != null ? temp.toString() : null;
            mCajManager.CreateFileThumbnail(path,
                    cam,
                    blocksize,
                    pwd,
                    (float) 0.1,
                    mDm.densityDpi,
                    outPng);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is caught separately, because it is an Error and the Exception
            // catch would not see it. Large pages can exhaust memory while rendering.
            Log.d(TAG, "OutOfMemoryError");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //准备epub封面的保存目录
    //图片保存路径： ---bookprofile/md5/thumbnail.png
    private void createEpubThumbNail(CnkiTreeMap<String, Object> dataItem, int width, int height) {
        String bookProfilePath = MyCnkiAccount.getInstance().getUserBookProfileDir();
        File bookProfileDir = new File(bookProfilePath + "/" + BooksManager.getMD5(dataItem));
        if (!bookProfileDir.exists()) {
            bookProfileDir.mkdirs();
        }
        File thumbNailFile = new File(bookProfileDir, "thumbnail.png");
    }

    /**
     * Map overload. Each record is normalised by BooksManager.preTreat before bookIs filters it by
     * viewType, and matches are appended to books. A null map adds nothing.
     */
    private void getBooks(
            CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookdata,
            final Vector<CnkiTreeMap<String, Object>> books,
            final int viewType
    ) {
        if (bookdata == null) {
            return;
        }
        bookdata.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

            @Override
            public boolean onCallBack(String idWrapper, CnkiTreeMap<String, Object> dataItem, Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                BooksManager.preTreat(dataItem);
                if (BooksManager.bookIs(dataItem, viewType)) {
                    books.add(dataItem);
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
     * Class-aware overload over all book data. With no class tree, every record of the viewType is
     * kept. An "all" class keeps every such record. Otherwise a record joins the class its "Class"
     * uid names, and a record with no class joins the unclassified class. For example, a record
     * whose Class is "u1" appears only under the class for which isClassByUid("u1") is true.
     */
    private void getBooks(
            final BookClassObject classObject,
            final Vector<CnkiTreeMap<String, Object>> books,
            final int viewType
    ) {
        GetBooksManager().getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {

            @Override
            public boolean onCallBack(String idWrapper, CnkiTreeMap<String, Object> dataItem, Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                BooksManager.preTreat(dataItem);
                if (BooksManager.bookIs(dataItem, viewType)) {
                    // Callers pass null only when mClassTree is null or empty, which this check
                    // covers, so classObject is non-null below.
                    if (classObject == null && (mClassTree == null ||mClassTree.size() <1)){
                        books.add(dataItem);
                        return false;
                    }
                    if (classObject.isAll()) {
                        books.add(dataItem);
                    } else {
                        Object value = dataItem.get("Class");
                        String bc = value == null ? "" : value.toString();
                        if (TextUtils.isEmpty(bc) && classObject.isUnclassified()) {
                            books.add(dataItem);
                        } else if (!TextUtils.isEmpty(bc) && classObject.isClassByUid(bc)) {
                            books.add(dataItem);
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
     * Creates the manager on first use and initialises it with the current account. destroy resets
     * it to null, so the next call builds a new one.
     */
    public static BooksManager GetBooksManager() {
        if (msBooksManager == null) {
            MyLog.v("syncbook", "init bookManager");
            msBooksManager = new BooksManager();
            msBooksManager.initial(MyCnkiAccount.getInstance());
        }
        return msBooksManager;
    }

    /**
     * Returns the open CAJObject cached for the record, or null. readCajOnline and readCajLocal
     * reuse a cached handle instead of opening again.
     */
    public CAJObject lookupFileFromDownloadList(CnkiTreeMap<String, Object> dataItem) {
        return mHandleCache.getHandle(dataItem);
    }

    private void removeHandle(CnkiTreeMap<String, Object> dataItem) {
        CAJObject handle = lookupFileFromDownloadList(dataItem);
        if (handle != null) {
            mHandleCache.remove(handle);
        }
    }

    public DownloadUtility getDownloadUtility() {
        if (mDownloadUtility == null) {
            mDownloadUtility = new DownloadUtility();
        }
        return mDownloadUtility;
    }

    public void download(String id) {

    }

    /**
     * Looks the id up exactly as given. Books with an EPUB open as EPUB, all others as CAJ.
     */
    public void read(String id) {
        MyLog.v("open_book", "read id = " + id);
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id);
        if (dataItem == null) {
            return;
        }
        OPENWAY openway = BooksManager.haveEpub(dataItem) ? CnkiBooks.OPENWAY.EPUB : CnkiBooks.OPENWAY.CAJ;
        if (openway == OPENWAY.CAJ) {
            tryToOpenCaj(dataItem);
        } else {
            tryToOpenEpub(dataItem);
        }
    }

    /**
     * Takes the note snapshot first, so OnFinishReadImp can detect deletions. The first matching
     * state then decides: downloaded opens the local file; an offprint only reports a failed
     * download; a local file does nothing; a QR file starts its download; any other book reads
     * online, after refreshing an expired URL.
     */
    private void tryToOpenCaj(CnkiTreeMap<String, Object> dataItem) {
        List<NoteObject> bookNotes = getLocalNoteList(dataItem);
        mBookNoteList.put(BooksManager.getId(dataItem), bookNotes);
        MyLog.v("open_book", "book open caj " + BooksManager.getTitle(dataItem));
        if (BooksManager.isDownloadComplete(dataItem)) {
            MyLog.v("open_book", "has downloaded complete");
            readCajLocal(dataItem);
            return;
        } else if (BooksManager.isOffPrint(dataItem)) {
            //offPrint
            if (BooksManager.isDownloadFailed(dataItem)) {
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_OFFPRINT_DWON_FAILED);
                if (functionEx != null) {
                    functionEx.runFunction();
                }
            }
            return;
        } else if (BooksManager.isLocal(dataItem)) {
            return;
        } else if (BooksManager.isCajTouch(dataItem)) {
            Object objurl = BooksManager.getCajUrl(dataItem);
            String params = BooksManager.getPath(dataItem);
            if (objurl == null || objurl.toString().isEmpty()) {
                return;
            } else if (TextUtils.isEmpty(params)) {
                return;
            } else {
                String url = objurl.toString();
                // The name is the part after the last "/", e.g. "c.caj" of "/a/b/c.caj"; the whole
                // path is handed on, and downloadScanFile takes its folder itself.
                String name = params.substring(params.lastIndexOf("/") + 1);
                // downloadScanFile attaches a QrDownloadListener with open set to false, so the
                // book is not opened when the download ends. The progress bar is dismissed right
                // away.
                downloadScanFile(url, params, name, true, dataItem, false);
                dismissProgressBar();
            }
        } else {
            long maxUrlTime = BooksManager.getCajUrlDate(dataItem);
            String url = BooksManager.getCajUrl(dataItem);
            // -1 from getCajUrlDate, an expired date or an empty URL sends the record to the URL
            // fetcher. The READ result key then opens the book with the new URL.
            if (-1 == maxUrlTime || !isUrlValid(maxUrlTime) || TextUtils.isEmpty(url)) {
                MyLog.v("open_book", "is not touch file download url is invalid");
                getCajDownloadUrl(CnkiBooks.FUN_FETCH_CAJ_DOWNLOAD_URL_RES_READ, dataItem);
            } else {
                readCajOnline(dataItem);
                MyLog.v("open_book", "is not touch file url valid");
            }
        }
    }

    /**
     * Same URL-age check as tryToOpenCaj. The result key here only downloads, so OpenCajListener
     * runs with open set to false.
     */
    private void tryToDownloadCaj(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) {
            return;
        }
        long maxUrlTime = BooksManager.getCajUrlDate(dataItem);
        String url = BooksManager.getCajUrl(dataItem);
        if (-1 == maxUrlTime || !isUrlValid(maxUrlTime) || TextUtils.isEmpty(url)) {
            MyLog.v("open_book", "is not touch file download url is invalid");
            getCajDownloadUrl(CnkiBooks.FUN_FETCH_CAJ_DOWNLOAD_URL_RES_DOWNLOAD, dataItem);
        } else {
            downloadCaj(dataItem);
        }
    }

    /**
     * EPUB counterpart of tryToDownloadCaj. It uses the EPUB URL and date and downloads without
     * opening.
     */
    private void tryToDownloadEpub(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) {
            return;
        }
        long maxUrlTime = BooksManager.getEpubUrlDate(dataItem);
        String url = BooksManager.getEpubUrl(dataItem);
        if (-1 == maxUrlTime || !isUrlValid(maxUrlTime) || TextUtils.isEmpty(url)) {
            MyLog.v("open_book", "is not touch file");
            getEpubDownloadUrl(CnkiBooks.FUN_FETCH_EPUB_DOWNLOAD_URL_RES_DOWNLOAD, dataItem);
        } else {
            downloadEpub(dataItem, false);
            MyLog.v("open_book", "is not touch file");
        }
    }

    private void tryToOpenEpub(CnkiTreeMap<String, Object> dataItem) {
        tryToOpenEpub(dataItem, null);
    }

    /**
     * Clears a stale stored note before choosing. A finished download opens locally at the note. A
     * QR book starts its download without opening. Otherwise a valid URL downloads and opens,
     * while an expired one is refreshed first.
     */
    private void tryToOpenEpub(CnkiTreeMap<String, Object> dataItem, Note note) {
        BooksManager.setNoteObject(dataItem, null);
        if (BooksManager.isEpubDownloadComplete(dataItem)) {
            MyLog.v("open_book", "has downloaded complete open local epub");
            openEpub(dataItem, note);
            return;
        } else if (BooksManager.isCajTouch(dataItem)) {
            String url = BooksManager.getEpubUrl(dataItem);
            String fn = BooksManager.getEpubPath(dataItem);
            String fileName = BooksManager.getEpubFileName(dataItem);
            if (TextUtils.isEmpty(url)) {
                return;
            } else if (TextUtils.isEmpty(fn)) {
                return;
            } else if (TextUtils.isEmpty(fileName)) {
                return;
            } else {
                MyLog.v("open_book", "download from net");
                downloadScanFile(url.toString(), fn.toString(), fileName.toString(), true, dataItem, true);
            }
        } else {
            long maxUrlTime = BooksManager.getEpubUrlDate(dataItem);
            String url = BooksManager.getEpubUrl(dataItem);
            if (-1 == maxUrlTime || !isUrlValid(maxUrlTime) || TextUtils.isEmpty(url)) {
                MyLog.v("open_book", "is not touch file get download url");
                // The URL fetcher receives only the record, so the note travels on it.
                // FUN_FETCH_EPUB_DOWNLOAD_URL_RES_READ reads it back and clears it.
                BooksManager.setNoteObject(dataItem, note);
                getEpubDownloadUrl(CnkiBooks.FUN_FETCH_EPUB_DOWNLOAD_URL_RES_READ, dataItem);
            } else {
                downloadEpub(dataItem, note, true);
                MyLog.v("open_book", "is not touch file");
            }
        }
    }

    /**
     * Differs from getCajDownloadUrl only in passing false instead of true as the second argument.
     * Nothing happens when no fetcher is registered.
     */
    private void getEpubDownloadUrl(String func, CnkiTreeMap<String, Object> dataItem) {
        FunctionEx funFetchUrl = FunctionManager.getInstance().getFunctionEx(FUN_FETCH_DOWNLOAD_URL);
        MyLog.v("open_book", "getdownload url");
        if (funFetchUrl != null) {
            funFetchUrl.runFunction(func, false, dataItem);
        }
    }

    private void getCajDownloadUrl(String func, CnkiTreeMap<String, Object> dataItem) {
        FunctionEx funFetchUrl = FunctionManager.getInstance().getFunctionEx(FUN_FETCH_DOWNLOAD_URL);
        MyLog.v("open_book", "getdownload url");
        if (funFetchUrl != null) {
            funFetchUrl.runFunction(func, true, dataItem);
        }
    }

    /**
     * Adds the app's stored time offset to the device clock, then accepts a URL whose date is at
     * most one hour (3,600,000 ms) old. For example, a date of 10:00:00 is valid at 10:59:59 and
     * invalid at 11:00:00.001. A date in the future gives a negative age and counts as valid. The
     * date format is used only for the log line.
     */
    private boolean isUrlValid(long maxUrlTime) {
        long timeNow = System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong();
        final long HOUR = 1000 * 60 * 60;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeNow);
        MyLog.v(TAG, "now = " + format.format(date) + "\tdate = " + format.format(new Date(maxUrlTime)));
        if (timeNow - maxUrlTime > HOUR) {
            return false;
        }
        return true;
    }

    private void read(String id, CnkiBooks.OPENWAY openway) {
        if (openway == null) {
            openway = CnkiBooks.OPENWAY.EPUB;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id);
        if (dataItem == null) {
            return;
        }
        switch (openway) {
            case EPUB:
                MyLog.v("open_book", "open epub id = " + id);
                break;
            case CAJ:
                BooksManager.isCajTouch(dataItem);
                break;
            default:
                break;
        }
    }

    /**
     * openInApp is true, so the EPUB opens in the reader once its download completes.
     */
    @Statistics(type = "0402")
    public void readEpubOnLine(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem != null) {
            MyLog.v("open_book", "readEpubOnLine");
            CnkiBooks.this.downloadEpub(dataItem, true);
        }
    }

    /**
     * Each registered progress function runs on the UI thread, skipping empty names and names with
     * no registered function. The ArticleHolder dialog is dismissed from the calling thread
     * without waiting for the posted runnable.
     */
    private void dismissProgressBar() {
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String name : mProgressFunNameList){
                    if (TextUtils.isEmpty(name)){
                        continue;
                    }
                    FunctionEx fun = FunctionManager.getInstance().getFunctionEx(name);
                    if (fun != null){
                        fun.runFunction();
                    }
                }
            }
        });
        ArticleHolder.dimissProgressDialog(true);
    }

    private void openEpubActivity(CAJObject handle, CnkiTreeMap<String, Object> dataItem) {
        openEpubActivity(handle, null, dataItem);
    }

    /**
     * Builds the share object and comment context for the reader and refreshes the article UI. It
     * then starts the EPUB reader with the note file and PAGERENDER_REQUEST_CODE, but only for an
     * EPUB handle and a non-empty id. mSyncUtility must have come from FUN_SYNCUTILITY, since its
     * token is read here.
     */
    private void openEpubActivity(CAJObject handle, Note initNote, CnkiTreeMap<String, Object> dataItem) {
        MyLog.v("open_book", "handle msg open book and hendler = " + handle.getFileHandle());
        dismissProgressBar();
        ShareObject shareObject = new ShareObject();
        shareObject.setShareFile(dataItem);
        String title = BooksManager.getTitle(dataItem);
        String type = BooksManager.getType(dataItem);
        String id = BooksManager.getId(dataItem);
        shareObject.setId(id);
        shareObject.setType(type);
        shareObject.setTitle(title);
        BooksManager.getEpubCurrentParagraph(dataItem);
        ArticleComments artCm = new ArticleComments();
        artCm.initial(ServerAddr.URL_USER_TOKEN_CLOUD, mSyncUtility.getToken());
        artCm.setArticleInfo(id, type);
        artCm.setTitle(title);
        refreshOtherUI(dataItem);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (handle.isEpub()) {
            try {
                Activity context = mContext;
                // Passing true selects note_epub.xml. getNoteFile also creates the profile folder
                // and restores a backup copy if one exists.
                File noteFile = getNoteFile(dataItem, true);
                mCajManager.startEpubReaderActivity(context, handle, id, true,
                        noteFile == null ? null : noteFile.getAbsolutePath(), true, artCm, shareObject,
                        PAGERENDER_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns <user book profile>/<id>/break.xml and creates the id folder as a side effect. For
     * id "abc" the path ends in "abc/break.xml". The result is null when the record or its id is
     * missing.
     */
    public static String getBreakFilePath(CnkiTreeMap<String, Object> dataItem) {
        if (dataItem == null) {
            return null;
        }
        String fn = BooksManager.getId(dataItem);
        if (TextUtils.isEmpty(fn)) {
            return null;
        }
        File bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), fn);
        bookProfile.mkdirs();
        File breakXml = new File(bookProfile, "break.xml");
        return breakXml.getAbsolutePath();
    }

    /**
     * The folder name is "fn", falling back to "FileMD5", and the result is null when neither
     * exists. The folder is created and the returned File may not exist yet. isepub picks
     * note_epub.xml or note.xml.
     */
    public static File getNoteFile(CnkiTreeMap<String, Object> dataItem, boolean isepub) {
        Object fnobj = dataItem.get("fn");
        String fn = null;
        if (fnobj != null) {
            fn = fnobj.toString();
        } else {
            Object fileMd5Obj = dataItem.get("FileMD5");
            if (fileMd5Obj == null) {
                return null;
            }
            fn = fileMd5Obj.toString();
        }
        File bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), fn);
        bookProfile.mkdirs();
        File noteXml = new File(bookProfile, isepub ? "note_epub.xml" : "note.xml");
        // A missing main note file is recovered by renaming its .bak copy into place, so the
        // reader starts from the backup.
        if (!noteXml.exists()) {
            File bakNoteXml = new File(bookProfile, isepub ? "note_epub.bak.xml" : "note.bak.xml");
            if (bakNoteXml.exists()) {
                bakNoteXml.renameTo(noteXml);
                bakNoteXml.delete();
            }
        }
        MyLog.v("open_book", "notePath = " + noteXml.getAbsolutePath());
        return noteXml;
    }

    /**
     * Same folder rule as getNoteFile, fn and then FileMD5. It returns the path of readstatus.json
     * and creates the folder.
     */
    public static String getEpubReadStatusPath(CnkiTreeMap<String, Object> dataItem) {
        Object fn = dataItem.get("fn");
        String name = null;
        if (fn != null) {
            name = fn.toString();
        } else {
            Object fileMd5Obj = dataItem.get("FileMD5");
            if (fileMd5Obj == null) {
                return null;
            }
            name = fileMd5Obj.toString();
        }
        File bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), name);
        bookProfile.mkdirs();
        File readStatus = new File(bookProfile, "readstatus.json");
        return readStatus.getAbsolutePath();
    }

    /**
     * Does not create anything. It lists whichever of note.xml and note_epub.xml exist, in that
     * order. The list is empty when the folder is missing, and null when the record has neither fn
     * nor FileMD5.
     */
    public static List<File> getNoteFileList(CnkiTreeMap<String, Object> dataItem) {
        List<File> files = new ArrayList<>();
        Object fn = dataItem.get("fn");
        String name = null;
        if (fn != null) {
            name = fn.toString();
        } else {
            Object fileMd5Obj = dataItem.get("FileMD5");
            if (fileMd5Obj == null) {
                return null;
            }
            name = fileMd5Obj.toString();
        }
        File bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), name);
        if (bookProfile.exists()) {
            File noteXml = new File(bookProfile, "note.xml");
            if (noteXml.exists()) {
                files.add(noteXml);
            }
            File noteEpubXml = new File(bookProfile, "note_epub.xml");
            if (noteEpubXml.exists()) {
                files.add(noteEpubXml);
            }
        }
        return files;
    }

    /**
     * Searches the folder named as stored and then its upper-case form, preferring note.xml over
     * note_epub.xml in each. For fn "abc1" it checks abc1/note.xml, abc1/note_epub.xml,
     * ABC1/note.xml and then ABC1/note_epub.xml, and returns null if none exists.
     */
    public static File getNoteFile(CnkiTreeMap<String, Object> dataItem) {
        Object fn = dataItem.get("fn");
        String name = null;
        if (fn != null) {
            name = fn.toString();
        } else {
            Object fileMd5Obj = dataItem.get("FileMD5");
            if (fileMd5Obj == null) {
                return null;
            }
            name = fileMd5Obj.toString();
        }
        File bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), name);
        if (bookProfile.exists()) {
            File noteXml = new File(bookProfile, "note.xml");
            if (noteXml.exists()) {
                return noteXml;
            }
            File noteEpubXml = new File(bookProfile, "note_epub.xml");
            if (noteEpubXml.exists()) {
                return noteEpubXml;
            }
        }
        name = name.toUpperCase();
        bookProfile = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), name);
        if (bookProfile.exists()) {
            File noteXml = new File(bookProfile, "note.xml");
            if (noteXml.exists()) {
                return noteXml;
            }
            File noteEpubXml = new File(bookProfile, "note_epub.xml");
            if (noteEpubXml.exists()) {
                return noteEpubXml;
            }
        }
        return null;
    }

    @Statistics(type = "0402")
    private void readCajOnline(CnkiTreeMap<String, Object> dataItem) {
        // A handle cached from an earlier open or download is reused, which skips a second open of
        // the same file.
        CAJObject handle = lookupFileFromDownloadList(dataItem);
        if (handle != null) {
            openCajReaderActivity(handle, dataItem);
            return;
        }
        String url = BooksManager.getCajUrl(dataItem);
        MyLog.v("open_book", "url = " + url);
        if (!TextUtils.isEmpty(url)) {
            String id = BooksManager.getId(dataItem);
            if (!TextUtils.isEmpty(id)) {
                // open is true, so OnCajOpenSucess starts the reader once the URL opens. Nothing
                // happens when the URL or id is empty.
                mCajManager.open(
                        url,
                        new OpenCajListener(
                                id, true
                        )
                );
            }
        }
    }

    @Statistics(type = "0402")
    private void readCajLocal(CnkiTreeMap<String, Object> dataItem) {
        CAJObject handle = lookupFileFromDownloadList(dataItem);
        if (handle != null) {
            openCajReaderActivity(handle, dataItem);
            return;
        }
        // The offprint path and the normal path are chosen as in deleteFile.
        String path = BooksManager.isOffPrint(dataItem) ? BooksManager.getOffPrintPath(dataItem) : BooksManager.getPath(dataItem);
        if (!TextUtils.isEmpty(path)) {
            String id = BooksManager.getId(dataItem);
            if (!TextUtils.isEmpty(id)) {
                // QR files need the stored cam, block size and password plus a validity check, so
                // they open through openScanCaj instead of a plain open.
                if (BooksManager.isCajTouch(dataItem)) {
                    openScanCaj(dataItem);
                } else {
                    mCajManager.open(
                            path,
                            new OpenCajListener(
                                    id, true
                            )
                    );
                }

            }
        }
    }

    /**
     * Opens the URL with open set to false. The CAJ manager downloads through OpenCajListener, and
     * a successful open only records the handle without starting the reader.
     */
    private void downloadCaj(CnkiTreeMap<String, Object> dataItem) {
        String url = BooksManager.getCajUrl(dataItem);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String id = BooksManager.getId(dataItem);
        if (!TextUtils.isEmpty(id)) {
            mCajManager.open(
                    url,
                    new OpenCajListener(
                            id, false
                    )
            );
        }
    }

    /**
     * onOpenSuccess posts openEpubActivity to the UI thread, because it starts an activity.
     * onBeforeOpen updates the read statistics through BeforeOpen. A failure dismisses the
     * progress bar, refreshes the article UI and shows a toast on the UI thread.
     */
    @Statistics(type = "0402")
    public void openEpub(final CnkiTreeMap<String, Object> item, final Note note) {
        String path = BooksManager.getEpubPath(item);
        if (!TextUtils.isEmpty(path)) {
            mCajManager.open(
                    path,
                    new OpenListener() {

                        @Override
                        public void onOpenFailed(CAJObject handle) {
                            dismissProgressBar();
                            MyLog.v("open_book", "openfailed");
                            refreshOtherUI(item);
                            BaseHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CnkiApplication.getInstance(), R.string.text_open_file_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onOpenSuccess(final CAJObject handle) {
                            MyLog.v("open_book", "open success");
                            dismissProgressBar();
                            BaseHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openEpubActivity(handle, note, item);
                                }
                            });
                        }

                        @Override
                        public void onDownloadComplete(CAJObject handle) {
                        }

                        @Override
                        public void onDownload(CAJObject handle, int nFileSize,
                                               int nCurSize) {
                        }

                        @Override
                        public void onBeforeOpen(String strPathName) {
                            BeforeOpen(item);
                            MyLog.v("open_book", "onBeforeOpen");
                        }
                    });
        }
    }

    /**
     * Only a QR file whose download has completed is opened. In any other state the request is
     * dropped.
     */
    public void openScanCaj(final CnkiTreeMap<String, Object> item) {
        if (BooksManager.isDownloadComplete(item)) {
            openTouchFile(item);
        }
    }

    public void downloadEpub(final CnkiTreeMap<String, Object> item, boolean openInApp) {
        downloadEpub(item, null, openInApp);
    }

    /**
     * Downloads into the user's documents folder with an EpubDownloadListener. That listener opens
     * the book afterwards when openInApp is true, at initNote when one is given. An empty URL
     * returns without feedback.
     */
    public void downloadEpub(final CnkiTreeMap<String, Object> item, Note initNote, boolean openInApp) {
        if (item == null) {
            return;
        }
        MyLog.v("open_book", "downloadEpub");
        String url = BooksManager.getEpubUrl(item);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String outFile = new File(MyCnkiAccount.getInstance().getUserDocumentsDir()).getAbsolutePath();
        DownloadUtility dUtility = getDownloadUtility();
        MyLog.v("open_book", "path = " + outFile);
        EpubDownloadListener list = null;
        if (initNote == null) {
            list = new EpubDownloadListener(item, openInApp);
        } else {
            list = new EpubDownloadListener(item, initNote, openInApp);
        }
        dUtility.downloadEpub(url.toString(), outFile, true, list);
    }

    /**
     * 下载二维码CAJ文件
     */
    public void downloadQrCaj(CnkiTreeMap<String, Object> objitem) {
        if (objitem == null) {
            return;
        }
        String downloadurl = BooksManager.getCajUrl(objitem);
        String fileName = BooksManager.getFileName(objitem);
        String localpath = BooksManager.getPath(objitem);

        if (TextUtils.isEmpty(downloadurl)) {
            return;
        } else if (TextUtils.isEmpty(fileName)) {
            return;
        } else if (TextUtils.isEmpty(localpath)) {
            return;
        }
        MyLog.v("open_book", "id = " + fileName + "localPath = " + localpath);
        downloadScanFile(downloadurl.toString(), localpath, fileName, true, objitem, false);
    }

    /**
     * EPUB counterpart of downloadQrCaj, using the EPUB URL, EPUB file name and EPUB path.
     */
    public void downloadQrEpub(CnkiTreeMap<String, Object> item) {
        if (item == null) {
            return;
        }
        String url = BooksManager.getEpubUrl(item);
        String filename = BooksManager.getEpubFileName(item);
        String localpath = BooksManager.getEpubPath(item);
        if (TextUtils.isEmpty(url)) {
            return;
        } else if (TextUtils.isEmpty(filename)) {
            return;
        } else if (TextUtils.isEmpty(localpath)) {
            return;
        }
        downloadScanFile(url.toString(), localpath, filename, true, item, true);
    }

    /**
     * Marks the record as read now: latest-read time, SyncTime and ReadStatusUpdate, then one more
     * open through AddOpenTimes.
     */
    private void BeforeOpen(CnkiTreeMap<String, Object> dataItem) {
        BooksManager.setLastestRead(dataItem, CommonUtils.getTodayMillisecondString());
        dataItem.put("SyncTime", CommonUtils.getTodayString());
        dataItem.put("ReadStatusUpdate", true);
        AddOpenTimes(dataItem);
    }

    /**
     * Increments fileOpenTimes, so 3 becomes 4 and a missing value becomes 1. If
     * ReadStatus_Android is missing, it is first created from the record's current values, with
     * "N/A" when no latest-read time is stored. Its open count then goes up by one.
     */
    private void AddOpenTimes(CnkiTreeMap<String, Object> dataItem) {
        Object fileOpenTimes = dataItem.get("fileOpenTimes");
        int timess = 0;
        if (fileOpenTimes == null) {
            timess = 1;
            dataItem.put("fileOpenTimes", timess);
        } else {
            // The cast needs fileOpenTimes stored as an Integer. OnFinishReadImp instead parses
            // the value from toString.
            int times = (int) fileOpenTimes;
            timess = times + 1;
            dataItem.put("fileOpenTimes", timess);
        }
        Object objReadStatus = dataItem.get("ReadStatus_Android");
        if (objReadStatus == null) {
            String time = BooksManager.getLastestRead(dataItem);
            if (TextUtils.isEmpty(time)) {
                time = "N/A";
            }
            objReadStatus = new ReadStatus(
                    "android",
                    0,
                    0,
                    time,
                    BooksManager.getLastReadPage(dataItem),
                    BooksManager.getPageCount(dataItem),
                    BooksManager.getProgressPercent(dataItem),
                    BooksManager.getEpubDownloadPercent(dataItem),
                    BooksManager.getProgressPage(dataItem),
                    BooksManager.getEpubParapgraphCount(dataItem),
                    BooksManager.getEpubCurrentParagraph(dataItem),
                    BooksManager.getEpubCurrentCharactor(dataItem)
            );
            dataItem.put("ReadStatus_Android", objReadStatus);
        }
        ReadStatus readStatus = (ReadStatus) objReadStatus;
        readStatus.addOpenTimes(1);
    }

    /**
     * Opens a QR CAJ file with its stored cam, block size and password. It refuses with a toast
     * when any of them or fn is missing, and with tip "-10078" when the file has outlived its
     * validity. It returns whether an open was started.
     */
    private boolean openTouchFile(CnkiTreeMap<String, Object> dataItem) {
        String fn = (String) dataItem.get("fn");
        Integer nCam = (Integer) dataItem.get("cam");
        Integer nBlockSize = (Integer) dataItem.get("blocksize");
        String nFilePwd = (String) dataItem.get("FilePwd");
        String strVal = null;
        int nValidity = 1;
        if (nCam == null || nBlockSize == null || nFilePwd == null
                || TextUtils.isEmpty(fn)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_open_caj_touch_file_prompt1), Toast.LENGTH_SHORT).show();
            return false;
        }
        // DownloadDate must be present, since toString is called on it without a check.
        strVal = dataItem.get("DownloadDate").toString();
        String timeNow = GeneralUtil.getTodayString();
        long timeInterval = GeneralUtil.TimeInterval(timeNow, strVal);

        nValidity = (int) dataItem.get("validity");
        Log.d(TAG, "validity=" + nValidity + ", interval=" + timeInterval / (1000 * 3600));
        // The interval is divided into whole hours and compared with the validity in days times
        // 24. With validity 3, the limit is 72 hours: a file downloaded 80 hours ago is refused,
        // one downloaded 71.9 hours ago (71 after truncation) opens.
        if (timeInterval / (1000 * 3600) >= nValidity * 24) {
            TipManager.getInstance().show(mContext, "-10078");
            return false;
        }

        mCajManager.open(
                BooksManager.getPath(dataItem),
                nCam.intValue(),
                nBlockSize.intValue(),
                nFilePwd,
                new TouchFileOpenListener(dataItem));

        return true;
    }


    /**
     * Finds the record through the handle cache, falling back to the id in the book data. It marks
     * the finished download, creates the cover, saves the record and forces a refresh. The handle
     * leaves the cache in every case.
     */
    private void onFileDownloadComplete(String id, CAJObject handle) {
        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) mHandleCache.get(handle);
        if (dataItem == null && !TextUtils.isEmpty(id)) {
            CnkiTreeMap<String, CnkiTreeMap<String, Object>> bookdata = GetBooksManager().getBookData();
            if (bookdata != null) {
                dataItem = bookdata.get(id);
            }
        }
        if (dataItem != null) {
            dataItem.put("downloadrunning", false);
            GetBooksManager();
            // The parameter is typed CAJObject, so isInstance is false only for a null handle.
            // Calls without a handle take the else branch, which marks the CAJ as complete for QR
            // books and the EPUB as complete for all others.
            if (CAJObject.class.isInstance(handle)) {
                dataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                dataItem.put("DownloadDate", GeneralUtil.getTodayString());
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_CREATECOVER);
                if (functionEx != null) {
                    functionEx.runFunction(dataItem);
                }
                dataItem.get("fn");
                MyLog.v(TAG, "close = " + false);
                dataItem.put("Thumbnail", false);
                dataItem.put("ProgressBar_show", false);
            } else {
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_CREATECOVER);
                if (functionEx != null) {
                    functionEx.runFunction(dataItem);
                }
                if (BooksManager.isCajTouch(dataItem)) {
                    dataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                    dataItem.put("DownloadDate", GeneralUtil.getTodayString());
                } else {
                    dataItem.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                    dataItem.put("EpubDownloadDate", GeneralUtil.getTodayString());
                }
            }


            BooksManager.saveBook(dataItem);
            runRefreshFun(true);
        }
        mHandleCache.remove(handle);
    }

    /**
     * Static bridge for the static listener classes. Jobs are dropped while no instance is alive.
     */
    private static void addJobs(String jobName, String realName, Object[] objs) {
        if (mBooks == null) {
            return;
        }
        CnkiTask.addJob(mBooks, jobName, realName, objs);
    }

    /**
     * Caches the handle and records the path and page count on the record. FileSizeCount is filled
     * from the handle only when it is missing or not positive. For example, a stored 0 with a
     * handle size of 5120 becomes 5120L, while a stored 4096 is kept. With bopen set, the reader
     * starts.
     */
    public void OnCajOpenSucess(CAJObject handle, String id, boolean bopen) {
        dismissProgressBar();
        CnkiTreeMap<String, Object> pDataItem = GetBooksManager().getBookData().get(id);
        if (pDataItem == null) {
            return;
        }
        mHandleCache.add(handle, pDataItem);
        pDataItem.put("Path", handle.getPathName());
        pDataItem.put("PageCount", handle.GetPageCount());
        BooksManager.setHasOpenSuccessed(pDataItem, true);
        Object fileSize = pDataItem.get("FileSizeCount");
        long minfilesize = 0;
        if (fileSize == null && handle.getFileSize() > 0) {
            pDataItem.put("FileSizeCount", (long) handle.getFileSize());
        } else {
            minfilesize = fileSize instanceof Long ? (long) fileSize
                    : (fileSize instanceof Integer ? (int) fileSize : 0);
            if (minfilesize <= 0 && handle.getFileSize() > 0) {
                pDataItem.put("FileSizeCount", (long) handle.getFileSize());
            }
        }
        MyLog.v(TAG, "handle.getFileSize() fileSize = " + handle.getFileSize());
        pDataItem.put("downloadrunning", true);
        if (bopen) {
            openCajReaderActivity(handle, pDataItem);
        }
    }

    /**
     * Closes the handle through a queued job, clears both progress indicators, marks the record as
     * not opened and refreshes the article UI.
     */
    public void onCajOpenFailed(CAJObject handle, String id, boolean bopen) {
        MyLog.v("open_book", "openfailed");
        close(handle);
        ArticleHolder.dimissProgressDialog(true);
        dismissProgressBar();
        CnkiTreeMap<String, Object> pDataItem = GetBooksManager().getBookData().get(id);
        if (pDataItem == null) {
            return;
        }
        BooksManager.setHasOpenSuccessed(pDataItem, false);
        refreshOtherUI(pDataItem);

    }

    /**
     * Records the bytes received and the total, marks the book as downloading CAJ, and refreshes
     * the list with throttling. It also posts an unfinished DownloadProgress event on EventBus for
     * screens that follow the download.
     */
    public void onCajDownload(CAJObject handle, String id, int fileSize, int curSize) {
        CnkiTreeMap<String, Object> pDataItem = GetBooksManager().getBookData().get(id);
        if (pDataItem == null) {
            return;
        }
        MyLog.v("cajdownload", "id = " + id + "," + curSize + "/" + fileSize + ",title = " + BooksManager.getTitle(pDataItem));
        mHandleCache.add(handle, pDataItem);
        pDataItem.put("CurSize", curSize);
        pDataItem.put("FileSizeCount", fileSize);
        if (!BooksManager.hasDownloadRunKey(pDataItem)) {
            BooksManager.setDownloadingRun(pDataItem, true);
        }
        pDataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
        BooksManager.setCurrentDownload(pDataItem, BooksManager.CURDOWNLOADTYPE.CAJ);
        runRefreshFun();
        EventBus.getDefault().post(new DownloadProgress(DownloadProgress.FILETYPE.CAJ, id, curSize, fileSize, false));
    }

    public void onCajDownloadComplete(CAJObject handle, String id) {
        // Handles that are not network files are ignored, so opening a local file does not mark a
        // download as complete.
        if (handle != null && !handle.isNetFile()) {
            return;
        }
        CnkiTreeMap<String, Object> pDataItem = GetBooksManager().getBookData().get(id);
        if (pDataItem == null) {
            return;
        }
        MyLog.v("downloadtify", "id = " + id + ",title = " + BooksManager.getTitle(pDataItem));
        BooksManager.setCurrentDownload(pDataItem, BooksManager.CURDOWNLOADTYPE.NULL);
        onFileDownloadComplete(id, handle);
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_ON_DOWNLOAD_COMPLETE);
        if (functionEx != null) {
            functionEx.runFunction(id);
        }
        // The finished event is posted only when BooksManager.isDownloadComplete(id) reports false
        // after the record was updated above.
        if (BooksManager.isDownloadComplete(id)) {
            return;
        }
        EventBus.getDefault().post(new DownloadProgress(DownloadProgress.FILETYPE.CAJ, id, -1, -1, true));
    }

    /**
     * Read statistics are updated only for opens meant to show the reader. Download-only opens
     * pass bopen false.
     */
    public void onCajBeforeOpen(String strPathName, String id, boolean bopen) {
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id);
        if (dataItem == null)
            return;
        if (bopen) {
            BeforeOpen(dataItem);
        }
    }

    /**
     * Prepares the share and comment context for a CAJ book and refreshes the article UI. It
     * clamps the start page into 1..page count: a stored last page of 0 becomes 1, and 120 in a
     * 100-page handle becomes 100.
     */
    @Statistics(type = "0402")
    private void openCajReaderActivity(CAJObject handle,
                                       CnkiTreeMap<String, Object> dataItem) {
        MyLog.v("open_book", "handle msg open book and hendler = " + handle.getFileHandle());
        dismissProgressBar();
        ShareObject shareObject = new ShareObject();
        shareObject.setShareFile(dataItem);
        int currentPage = BooksManager.getLastReadPage(dataItem);
        BooksManager.getLastPageMode(dataItem);
        if (currentPage < 1) {
            currentPage = 1;
        }
        String title = BooksManager.getTitle(dataItem);
        String type = BooksManager.getType(dataItem);
        String id = BooksManager.getId(dataItem);
        shareObject.setId(id);
        shareObject.setType(type);
        shareObject.setTitle(title);
        ArticleComments artCm = new ArticleComments();
        artCm.initial(ServerAddr.URL_USER_TOKEN_CLOUD, mSyncUtility.getToken());
        artCm.setArticleInfo(id, type);
        artCm.setTitle(title);
        MyLog.v("open_book", "before refreshui");
        refreshOtherUI(dataItem);
        MyLog.v("read_progress", "lastReadPage = " + currentPage + ",pageCount = " + BooksManager.getPageCount(dataItem));
        if (currentPage > handle.GetPageCount()) {
            currentPage = handle.GetPageCount();
        }
        Activity context = mContext;
    }

    /**
     * Refreshes the article UI for the record's fn. Records without fn are skipped.
     */
    private void refreshOtherUI(CnkiTreeMap<String, Object> dataItem) {
        Object fn = dataItem.get("fn");
        if (fn != null) {
            String id = fn.toString();
            MyLog.v("open_book", "before refreshui");
            ArticleHolder.getInstance().refreshUI(id);
        }
    }

    /**
     * Each callback only queues the matching *Dividual method with its arguments, so record
     * updates run as CnkiTask jobs instead of on the caller's thread.
     */
    public class DownloadDividualListener implements ILocalFileDownloadListener {

        @Override
        public void onBeforeDownload(String id, String strPathName, String suffix) {
            addJob("onBeforeDownloadDividual", "beforeDownloadDividual", new Object[]{id, strPathName, suffix});
        }

        @Override
        public void onDownloadComplete(String id, String suffix) {
            addJob("onDownloadCompleteDividual", "downloadComplete", new Object[]{id, suffix});
        }

        @Override
        public void onDownload(String id, String suffix, long curSize, long fileSize) {
            addJob("onDownloadDividual", "downloadDividual", new Object[]{id, suffix, curSize, fileSize});
        }

        @Override
        public void onDownloadFailed(String id, String suffix, String errorMsg) {
            addJob("onDownloadFailedImp","onDownloadFailed",new Object[]{id,suffix,errorMsg});
        }
    }

    /**
     * Marks the EPUB or CAJ download as failed, depending on a case-insensitive suffix, and
     * refreshes the list. A non-empty error message is then shown as a tip, by code when it is
     * numeric and otherwise parsed as JSON. After that the sync status is set to 10 and a sync
     * pass is started through the service.
     */
    public void onDownloadFailedImp(final String id, final String suffix, final String errorMsg) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        MyLog.v("local_sync", "onBeforeDownloadDividual id = " + id + ",suffix = " + suffix);
        // Dividual ids are matched in lower case, like the other dividual and foreign callbacks.
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(suffix)) {
            if ("EPUB".equals(suffix.toUpperCase())) {
                BooksManager.setEpubDownloadStatus(dataItem, BooksManager.DOWNLOAD_FAILED);
            } else {
                BooksManager.setDownloadStatus(dataItem, BooksManager.DOWNLOAD_FAILED);
            }
        } else {
            BooksManager.setDownloadStatus(dataItem, BooksManager.DOWNLOAD_FAILED);
        }
        CnkiBooks.this.runRefreshFun();
        // Without an error message, the method stops after the status update. The sync status and
        // the restarted sync are reached only when a message is present.
        if (TextUtils.isEmpty(errorMsg)){
            return;
        }
        try{
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.isNumeric(errorMsg)){
                        TipManager.getInstance().show(mContext,errorMsg);
                    }else {
                        JSONTokener tokener = new JSONTokener(errorMsg);
                        TipManager.getInstance().show(mContext,tokener);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        BooksManager.setSyncStatus(dataItem, 10);
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(GariService.FUN_GETSERVICE);
        if (fun != null){
            GariService service = fun.runFunction();
            if (service != null){
                service.getSyncingManager().doSync();
            }
        }
    }

    /**
     * Records where the dividual download writes and marks it as downloading. EPUB suffixes go to
     * the EPUB fields, and anything else or an empty suffix goes to the CAJ fields.
     * makeVariablePath converts the stored path.
     */
    public void onBeforeDownloadDividual(String id, String strPathName, String suffix) {
        MyLog.v("local_sync", "onBeforeDownloadDividual id = " + id + ",suffix = " + suffix);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(suffix)) {
            if ("EPUB".equals(suffix.toUpperCase())) {
                BooksManager.setEpubPath(dataItem, BooksManager.makeVariablePath(strPathName));
                BooksManager.setEpubDownloadStatus(dataItem, BooksManager.DOWNLOADING);
            } else {
                dataItem.put("Path", BooksManager.makeVariablePath(strPathName));
                dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
            }
        } else {
            dataItem.put("Path", BooksManager.makeVariablePath(strPathName));
            dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
        }
        runRefreshFun();
        MyLog.v("foreign", " onBeforeDownload id = " + id);
    }

    /**
     * Marks the EPUB or CAJ as complete. For EPUB it also records that the book now has an EPUB.
     * It then sets sync status 11, flags the book as synced locally, saves it, refreshes and
     * reports completion with the id.
     */
    public void onDownloadCompleteDividual(String id, String suffix) {
        MyLog.v("downloadtify", "onDownloadCompleteDividual id = " + id + ",suffix = " + suffix);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(suffix)) {
            if ("EPUB".equals(suffix.toUpperCase())) {
                BooksManager.setEpubDownloadStatus(dataItem, BooksManager.DOWNLOAD_COMPLETE);
                BooksManager.setHaveEpub(dataItem, true);
            } else {
                dataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
            }
        } else {
            dataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
        }
        BooksManager.setSyncStatus(dataItem, 11);
        BooksManager.setHasSyncedLocal(dataItem, true);
        BooksManager.saveBook(dataItem);
        runRefreshFun();
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_ON_DOWNLOAD_COMPLETE);
        if (functionEx != null) {
            functionEx.runFunction(id);
        }
    }

    /**
     * Stores the byte counts on the EPUB or CAJ fields, chosen by suffix as above, then refreshes
     * with throttling.
     */
    public void onDownloadDividual(String id, String suffix, long curSize, long fileSize) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(suffix)) {
            if ("EPUB".equals(suffix.toUpperCase())) {
                BooksManager.setEpubCurSize(dataItem, curSize);
                BooksManager.setEpubFileSize(dataItem, fileSize);
            } else {
                BooksManager.setCurSize(dataItem, curSize);
                BooksManager.setFileSize(dataItem, fileSize);
            }
        } else {
            BooksManager.setCurSize(dataItem, curSize);
            BooksManager.setFileSize(dataItem, fileSize);
        }
        runRefreshFun();
        MyLog.v("foreign", " onDownload id = " + id);
    }

    /**
     * Foreign downloads are CAJ only. They record the path and the downloading state, then
     * refresh.
     */
    public void onForeignonBeforeDownload(String id, String strPathName) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        dataItem.put("Path", BooksManager.makeVariablePath(strPathName));
        dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
        runRefreshFun();
        MyLog.v("foreign", " onBeforeDownload id = " + id);
    }

    /**
     * Marks the CAJ as complete, saves it and reports completion. The finished event uses the
     * record's own id instead of the lower-cased lookup key.
     */
    public void onForeignonDownloadComplete(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        dataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
        BooksManager.saveBook(dataItem);
        runRefreshFun();
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_ON_DOWNLOAD_COMPLETE);
        if (functionEx != null) {
            functionEx.runFunction(id);
        }
        MyLog.v("downloadtify", " onDownloadComplete id = " + id);
        EventBus.getDefault().post(new DownloadProgress(DownloadProgress.FILETYPE.CAJ, BooksManager.getId(dataItem), -1, -1, true));
    }

    /**
     * Progress goes into CurSize and FileSize, followed by a throttled refresh.
     */
    public void onForeignonDownload(String id, long curSize, long fileSize) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(id.toLowerCase());
        if (dataItem == null) {
            return;
        }
        dataItem.put("CurSize", curSize);
        dataItem.put("FileSize", fileSize);
        runRefreshFun();
        MyLog.v("foreign", " onDownload id = " + id);
    }


    /**
     * Like DownloadDividualListener, each callback only queues the matching onForeign* method.
     */
    public class ForeignListener implements ForeignDownload.OnForeignDownloadListener {

        @Override
        public void onBeforeDownload(String id, String strPathName) {
            addJob("onForeignonBeforeDownload", "onForeignonBeforeDownload",
                    new Object[]{id, strPathName});
        }

        @Override
        public void onDownloadComplete(String id) {
            addJob("onForeignonDownloadComplete", "onForeignonDownloadComplete",
                    new Object[]{id});
        }

        @Override
        public void onDownload(String id, long curSize, long fileSize) {
            addJob("onForeignonDownload", "onForeignonDownload",
                    new Object[]{id, curSize, fileSize});
        }

    }

    private void OnFinishRead(final Intent data, final int readType) {
        addJob("OnFinishReadImp", "OnFinishReadImp",
                new Object[]{data, readType});
    }

    /**
     * Runs after the reader returns. The "Title" extra carries the book key. It saves the reading
     * position, tracks EPUB note changes and CAJ note deletions for sync, accumulates read time
     * and open counts, and requests a remote or local sync. Afterwards it sorts the shelf and
     * calls every read-end function.
     */
    public void OnFinishReadImp(final Intent data, final int readType) {
        boolean noteupdate = false;
        String title = data.getStringExtra("Title");
        MyLog.v("read_back", "id = " + title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ReadModel readModel = new ReadModel.Builder().eventid(15).fn(title).build();
        CnkiTreeMap<String, Object> dataItem = GetBooksManager().getBookData().get(title);
        if (dataItem == null) {
            return;
        }
        int lastReadPage = 0;
        int readtype = 0;
        noteupdate = data.getBooleanExtra("NoteUpdate", false);
        int lastPageMode = 0;
        // A new SetReadPercent is created for each finished read, bound to this record.
        mSetReadPercent = new SetReadPercent(dataItem);
        // readType 1 is a CAJ read: the last page and page mode come from the intent. readType 2
        // is an EPUB read: the paragraph and character position come from the intent, and the note
        // change list is read.
        if (readType == 1) {
            readtype = 1;
            readModel.setType("caj");
            lastReadPage = data
                    .getIntExtra("LastReadPage", 0);
            lastPageMode = data
                    .getIntExtra("LastPageMode", 0);
            MyLog.v("read_progress", "lastReadPage = " + lastReadPage);
            BooksManager.setLastPageMode(dataItem, lastPageMode);
            mSetReadPercent.setCajReadPercent(lastReadPage);
        } else if (readType == 2) {
            readtype = 2;
            readModel.setType("epub");
            int epubParagraphCount = data.getIntExtra("EpubParaCount", 0);
            int epubCurrentParagrahp = data.getIntExtra("EpubCurPara", 0);
            int epubCurrentChar = data.getIntExtra("EpubCurChar", 0);
            Map<String, String> changeList = mEpub3Entity.getNoteChangeList();
            List<String> delNotes = new ArrayList<String>();
            List<String> modifyNotes = new ArrayList<String>();
            List<String> addNotes = new ArrayList<String>();
            // Each entry maps a note id to "add", "modify" or "delete". Valid entries are removed
            // as they are sorted into lists, so the next read starts with an empty change list.
            // Entries whose tag or key is "null" or empty are skipped and left in the map.
            Iterator<Map.Entry<String, String>> iterator = changeList.entrySet()
                    .iterator();
            String tag = null;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry == null) {
                    continue;
                } else {
                    String flag = entry.getKey();
                    tag = entry.getValue();
                    if (TextUtils.isEmpty(tag) || tag.equalsIgnoreCase("null") || flag.equalsIgnoreCase("null")) {
                        continue;
                    }
                    switch (tag) {
                        case "add":
                            addNotes.add(flag);
                            break;
                        case "modify":
                            modifyNotes.add(flag);
                            break;
                        case "delete":
                            delNotes.add(flag);
                            break;
                    }
                    iterator.remove();
                    MyLog.v("note", "key = " + entry.getKey() + ",value = " + entry.getValue());
                }
            }
            // Any EPUB note change counts as a note update, even when the intent's NoteUpdate
            // extra was false.
            if (delNotes.size() > 0) {
                noteupdate = true;
                //epub删除的批注放到服务器去删除
                SyncBook.getInstance().addWillDeleteEpubNotes(title, delNotes);
            }
            if (modifyNotes.size() > 0) {
                noteupdate = true;
                //到服务器去更新批注
                SyncBook.getInstance().addWillUpdateEpubNotes(title, modifyNotes);
            }
            if (addNotes.size() > 0) {
                noteupdate = true;
                SyncBook.getInstance().addWillAddEpubNotes(title, addNotes);
            }
            MyLog.v("read_progress", "epubParagraphCount = " + epubParagraphCount + ",epubCurrentParagrahp = " + epubCurrentParagrahp);
            mSetReadPercent.setEpubReadPercent(epubCurrentChar, epubCurrentParagrahp, epubParagraphCount);
        }
        // Compares the CAJ notes on disk with the snapshot taken when the book was opened. Every
        // old id that is missing now is a deletion; for example, old {a, b, c} and new {a, c}
        // yield [b]. The snapshot is then cleared. The check runs only when a snapshot exists for
        // the book.
        List<NoteObject> newNotes = getLocalNoteList(dataItem);
        List<NoteObject> oldNotes = mBookNoteList.get(BooksManager.getId(dataItem));
        List<String> deleteNoteList = new ArrayList<String>();
        if (newNotes != null && oldNotes != null){
            for (NoteObject oldNote : oldNotes){
                String id = oldNote.getId();
                boolean found = false;
                for (NoteObject newNoteObj : newNotes){
                    String newId = newNoteObj.getId();
                    if (newId.equals(id)){
                        found = true;
                        break;
                    }
                }
                if (!found){
                    MyLog.v("note","delete note id = "+oldNote.getId());
                    deleteNoteList.add(oldNote.getId());
                }
            }
            // Deletions are sent only for remotely syncable books, under the record's fn.
            if (BooksManager.canSync(dataItem)){
                SyncBook.getInstance().addWillDeleteCajNotes(((String) dataItem.get("fn")),deleteNoteList);
            }
            oldNotes.clear();
        }
        data.getStringArrayListExtra("DeletedNotes");
        BooksManager.setNoteUpdate(dataItem, noteupdate);
        int readDuration = data.getIntExtra("ReadDuration", -1);
        readModel.setTime(readDuration);
        CollectAgent.onReadEvent(readModel);
        // -1 means the reader reported no duration, and then none of the read-state updates below
        // run. Otherwise the duration is added to the stored total, for example 300 + 120 = 420.
        // The record is also marked as read now, and its ReadStatus is updated or created.
        if (readDuration != -1) {
            Object duratimie = dataItem.get("ReadDuration");
            if (duratimie == null) {
                duratimie = 0;
            }
            int rd = (int) duratimie;
            dataItem.put("ReadDuration", rd + readDuration);
            dataItem.put("BookInfoUpdate", true);
            BooksManager.setLastestRead(dataItem, CommonUtils.getTodayMillisecondString());
            BooksManager.resetLongLatestReadTime(dataItem);
            dataItem.put("SyncTime", CommonUtils.getTodayString());
            dataItem.put("ReadStatusUpdate", true);
            Object fileOpenTimes = dataItem.get("fileOpenTimes");
            if (fileOpenTimes == null) {
                dataItem.put("fileOpenTimes", 1);
            } else {
                // Parsed from toString, so both Integer and String values stored under
                // fileOpenTimes are accepted.
                int times = Integer.valueOf(fileOpenTimes.toString());
                dataItem.put("fileOpenTimes", times + 1);
            }
            Object objReadStatus = dataItem.get("ReadStatus_Android");
            String time = BooksManager.getLastestRead(dataItem);
            if (TextUtils.isEmpty(time)) {
                time = "N/A";
            }
            if (objReadStatus == null) {
                objReadStatus = new ReadStatus(
                        "android",
                        0,
                        0,
                        time,
                        BooksManager.getLastReadPage(dataItem),
                        BooksManager.getPageCount(dataItem),
                        BooksManager.getProgressPercent(dataItem),
                        BooksManager.getEpubReadPercent(dataItem),
                        BooksManager.getProgressPage(dataItem),
                        BooksManager.getEpubParapgraphCount(dataItem),
                        BooksManager.getEpubCurrentParagraph(dataItem),
                        BooksManager.getEpubCurrentCharactor(dataItem)
                );
                dataItem.put("ReadStatus_Android", objReadStatus);
            }
            ReadStatus readStatus = (ReadStatus) objReadStatus;
            readStatus.addReadDuration(readDuration);
            readStatus.setLatestRead(time);
            readStatus.setPageCount(BooksManager.getPageCount(dataItem));
            readStatus.setLastPage(BooksManager.getLastReadPage(dataItem));
            readStatus.setProgressPer(BooksManager.getProgressPercent(dataItem));
            readStatus.setEpubProgressPer(BooksManager.getEpubReadPercent(dataItem));
            readStatus.setProgressPage(BooksManager.getProgressPage(dataItem));
            MyLog.v("read_status", readStatus.toString());

        }
        // Remotely syncable books queue their notes when anything changed and then sync the book
        // with the read type. Books synced locally use the dividual sync, and other books are not
        // synced.
        if (BooksManager.canSync(dataItem)) {
            if (noteupdate){
                SyncBook.getInstance().addNoteItem(dataItem);
            }
            SyncBook.getInstance().syncSingleBook(dataItem, readtype);
        } else if (BooksManager.hasSyncedLocal(dataItem)) {
            SyncBook.getInstance().syncDividualSingleBook(dataItem);
        }
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_SORT_WITH_NO_PARAM);
        if (fun != null){
            fun.runFunction();
        }
        // Each read-end function gets the record. Its exceptions are swallowed, so one failing
        // listener does not stop the others.
        for (String funName : mReadEndFunNameList){
            if (TextUtils.isEmpty(funName)){
                continue;
            }
            FunctionEx readEndFun = FunctionManager.getInstance().getFunctionEx(funName);
            if (readEndFun != null){
                try{
                    readEndFun.runFunction(dataItem);
                }catch (Exception e){

                }
            }
        }

    }

    /**
     * Opens CommentActivity with the comment object as the "CommentObject" extra and request code
     * 0. Errors are logged, and false is returned either way.
     */
    private class ExpressCommont extends CommentListener {

        @Override
        public boolean comment(Activity act, Serializable obj) {
            Intent intent = new Intent(act, CommentActivity.class);
            try {
                intent.putExtra("CommentObject", obj);
                act.startActivityForResult(intent, 0);

            } catch (Exception e) {
                MyLog.v(TAG, e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean canComment(Serializable serialize) {
            return true;
        }

    }

    /**
     * ShareListener implementation for the reader. It can share text, a file or an image, and
     * every share call casts the Serializable to ShareObject.
     */
    private class ExpressShareListener extends ShareListener {

        @Override
        public boolean share(Activity act, View view, Object obj, final Serializable serialize) {
            return false;
        }

        @Override
        public boolean canShareImage(Serializable serialize) {
            MyLog.v("share", "canShareImage");
            return true;
        }

        /**
         * Shows a full-screen, focusable PopupWindow with a transparent background over the first
         * child of the activity content. Cancel dismisses it, and so does a choice of share
         * target.
         */
        @Override
        public boolean share(final Activity act, View view, final String s, Serializable serialize) {
            try {
                MyLog.v("share", "share s = " + s);
                if (serialize == null) {
                    return false;
                }
                final ShareObject shareObject = (ShareObject) serialize;

                // An empty selection falls back to the book title.
                String title = TextUtils.isEmpty(s) ? shareObject.getTitle()
                        : s;
                final PopupWindow sharetype = new PopupWindow(act);
                final Mark_ShareView_Choose sharechoose =
                        new Mark_ShareView_Choose(act);
                sharechoose.setShareObject(shareObject, title);
                sharetype.setContentView(sharechoose);
                sharetype.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                sharetype.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                sharetype.setFocusable(true);
                sharetype.setTouchable(true);
                sharetype.setOutsideTouchable(true);
                sharetype.setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                ViewGroup rootview = (ViewGroup) act.findViewById(android.R.id.content);
                sharetype.showAtLocation(rootview.getChildAt(0), Gravity.NO_GRAVITY, 0, 0);
                sharechoose.setOnCannelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        sharetype.dismiss();
                    }
                });
                sharechoose.setOnShareListenr(new Mark_ShareView_Choose.onShareClick() {

                    @Override
                    public void onClick(String text) {
                        sharetype.dismiss();
                        Mark_ShareView_Share shareView = new Mark_ShareView_Share(act);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Hands the activity, url, title, type and id to FUN_SHOW_SHARESDK_DIALOG. It does nothing
         * without a share object or a registered dialog function.
         */
        private void shareUrl(Activity act, String s, String url,
                              Serializable serialize) {
            if (serialize == null) {
                return;
            }
            ShareObject shareObject = (ShareObject) serialize;
            String title = TextUtils.isEmpty(s) ? shareObject.getTitle()
                    : s;
            FunctionEx fun = FunctionManager.getInstance().getFunctionEx(FUN_SHOW_SHARESDK_DIALOG);
            if (fun != null) {
                fun.runFunction(act, url, title, shareObject.getType(), shareObject.getId());
            }
        }

        @Override
        public boolean canShare(Serializable serialize) {
            if (serialize == null) {
                return false;
            }
            ShareObject shareObject = (ShareObject) serialize;
            return shareObject.canShare();
        }

        /**
         * Records a share event with 1 for paths ending in ".epub" and 2 for others, then opens
         * the library share menu for the book id over the activity content.
         */
        @Override
        public boolean share(final Activity act, View view, final File imgFile, final Serializable serialize) {
            if (imgFile.getAbsolutePath().endsWith(".epub")) {
                CollectAgent.onReadShareEvent(((ShareObject)serialize).getId(),"",5,1);
            } else {
                CollectAgent.onReadShareEvent(((ShareObject)serialize).getId(),"",5,2);
            }
            mLibraryShareMenu.showShareMenu(((ShareObject) serialize).getId(), act, act.getWindow().getDecorView().findViewById(android.R.id.content));
            return false;
        }

        @Override
        public boolean canShareFile(Serializable serialize) {
            if (serialize == null) {
                return false;
            }
            ShareObject shareObject = (ShareObject) serialize;
            return shareObject.canShareFile();
        }

        @Override
        public boolean share(final Activity act, View view, final Bitmap bitmap, final Serializable serialize) {
            if (bitmap == null) {
                shareUrl(act, "", "", serialize);
                return true;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String imgPath = String.format("%d", CommonUtils
                            .getCurrentTimeAsSecond());
                    String filePath = CommonUtils
                            .saveImageToFile(imgPath, bitmap);
                    try {
                        Resources res = CnkiApplication.getInstance().getResources();
                        res.getString(R.string.email_content);
                        String way = res.getString(R.string.share_way);
                        Intent imageIntent = new Intent(Intent.ACTION_SEND);
                        imageIntent.putExtra(Intent.EXTRA_SUBJECT,
                                ((ShareObject) serialize).getFileName());
                        imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                        imageIntent.setType("image/*");
                        act.startActivity(Intent.createChooser(imageIntent, way));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

            return true;
        }

        @Override
        public boolean canShareNote(Serializable serialize) {
            return false;
        }

    }

    private static class MyHandler extends WeakHandler<CnkiBooks> {
        public MyHandler(CnkiBooks books) {
            super(books);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void runRefreshFun() {
        runRefreshFun(false);
    }

    /**
     * Calls every registered refresh function at most once per 500 ms, unless force is set. For
     * example, unforced calls at 0, 200 and 600 ms run at 0 and 600 only. synchronized keeps the
     * list stable against addFunToList and removeFunFromList.
     */
    private synchronized void runRefreshFun(boolean force) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastRefresh < 500) && !force) {
            return;
        }
        lastRefresh = curTime;
        for (int i = 0; i < mFunRefreshList.size(); i++) {
            MyLog.v("read_back", "mFunRefreshList = " + mFunRefreshList.get(i));
            FunctionEx fun = FunctionManager.getInstance().getFunctionEx(
                    mFunRefreshList.get(i));
            if (fun != null) {
                fun.runFunction();
            }
        }
    }


    /**
     * Keeps the QR record and queues each open outcome, with the handle and the record, on the
     * live instance through addJobs.
     */
    private static class TouchFileOpenListener implements OpenListener,
            Serializable {
        private CnkiTreeMap<String, Object> mDataItem;

        public TouchFileOpenListener(CnkiTreeMap<String, Object> dataItem) {
            mDataItem = dataItem;

        }

        @Override
        public void onOpenFailed(CAJObject handle) {
            CnkiBooks.addJobs("onTouchFileOpenFailed", "onTouchFileOpenFailed", new Object[]{handle, mDataItem});
        }

        @Override
        public void onOpenSuccess(CAJObject handle) {
            CnkiBooks.addJobs("onTouchFileOpenSuccess", "onTouchFileOpenSuccess", new Object[]{handle, mDataItem});
        }

        @Override
        public void onDownloadComplete(CAJObject handle) {

        }

        @Override
        public void onDownload(CAJObject handle, int fileSize, int curSize) {

        }

        @Override
        public void onBeforeOpen(String strPathName) {
            CnkiBooks.addJobs("onBeforeOpen", "onBeforeOpen", new Object[]{mDataItem});
        }

    }

    /**
     * Carries the book id and whether a successful open should start the reader. Every callback is
     * queued on the live instance with those values. false is used by download-only calls, where
     * success just records the handle.
     */
    public static class OpenCajListener implements OpenListener, Serializable {
        private String mId;
        private boolean mOpen;

        public OpenCajListener(String id, boolean open) {
            mId = id;
            mOpen = open;
        }

        @Override
        public void onOpenSuccess(CAJObject handle) {
            Log.i("Tag", "OnCajOpenSucess");
            CnkiBooks.addJobs("OnCajOpenSucess", "OnCajOpenSucess", new Object[]{handle, mId, mOpen});
        }

        @Override
        public void onOpenFailed(CAJObject handle) {
            Log.i("Tag", "onCajOpenFailed  error code = " + handle.getErrorCode());
            CnkiBooks.addJobs("onCajOpenFailed", "onCajOpenFailed", new Object[]{handle, mId, mOpen});
        }

        @Override
        public void onDownloadComplete(CAJObject handle) {
            Log.i("Tag", "onCajDownloadComplete");
            CnkiBooks.addJobs("onCajDownloadComplete", "onCajDownloadComplete", new Object[]{handle, mId});
        }

        @Override
        public void onDownload(CAJObject handle, int fileSize, int curSize) {
            Log.i("Tag", "onCajDownload");
            CnkiBooks.addJobs("onCajDownload", "onCajDownload", new Object[]{handle, mId, fileSize, curSize});
        }

        @Override
        public void onBeforeOpen(String strPathName) {
            Log.i("Tag", "onCajBeforeOpen");
            CnkiBooks.addJobs("onCajBeforeOpen", "onCajBeforeOpen", new Object[]{strPathName, mId, mOpen});
        }
    }

    /**
     * Updates the read statistics before a QR file opens.
     */
    public void onTouchFileBeforeOpen(CnkiTreeMap<String, Object> dataItem) {
        BeforeOpen(dataItem);
        MyLog.v("touch", "before open touch = " + ",title = " + BooksManager.getTitle(dataItem));
    }

    /**
     * Shows the open error code with the record's "Name", stripped of '#' and '$'. The record must
     * have a Name, since toString is called on it.
     */
    public void onTouchFileOpenFailed(CAJObject handle, CnkiTreeMap<String, Object> dataItem) {
        MyLog.v("touch", "open failed handle = " + handle + ",title = " + BooksManager.getTitle(dataItem));
        Toast.makeText(CnkiApplication.getInstance(), CnkiApplication.getInstance().getResources().getString(R.string.text_open_file_failed)
                + "(" + handle.getErrorCode() + ")" + dataItem.get("Name").toString().replace("#","").replace("$",""), Toast.LENGTH_SHORT).show();
    }

    public void onTouchFileOpenSuccess(CAJObject handle, CnkiTreeMap<String, Object> dataItem) {
        MyLog.v("touch", "open success handle = " + handle + ",title = " + BooksManager.getTitle(dataItem));
        openCajReaderActivity(handle, dataItem);
    }

    /**
     * Tracks a QR CAJ download on its record: progress flags, sizes, saving, and the completion or
     * failure toast. With mOpen set, the book opens when the download finishes.
     */
    private class QrDownloadListener implements DownloadUtility.DownloadListener {

        private CnkiTreeMap<String, Object> mDataItem;
        private boolean mOpen;

        public QrDownloadListener(CnkiTreeMap<String, Object> dataItem, boolean open) {
            mDataItem = dataItem;
            mOpen = open;
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", true);
                mDataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
                mDataItem.put("downloadrunning",true);
                Object fn = mDataItem.get("fn");
                if (fn == null){
                    return;
                }
                String id = fn.toString();
                if (TextUtils.isEmpty(id)){

                }
            }
        }

        /**
         * Once bytes start flowing, the record is registered in the book manager under its fn and
         * saved, so it shows up on the shelf during the download.
         */
        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", true);
                mDataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
                BooksManager.setDownloadingRun(mDataItem, true);
                BooksManager.setCurrentDownload(mDataItem, BooksManager.CURDOWNLOADTYPE.CAJ);
                Object fn = mDataItem.get("fn");
                if (fn == null) {
                    return;
                }
                String id = fn.toString();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                msBooksManager.addBook(id, mDataItem);
                BooksManager.saveBook(mDataItem);
            }
        }

        /**
         * Updates the sizes and the downloading state on every chunk. The list refresh is
         * throttled by runRefreshFun.
         */
        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long fileSize, long curSize) {
            if (mDataItem != null) {
                mDataItem.put("CurSize", curSize);
                mDataItem.put("FileSizeCount", fileSize);
                mDataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
                if (!BooksManager.hasDownloadRunKey(mDataItem)){
                    BooksManager.setDownloadingRun(mDataItem,true);
                }
                BooksManager.setCurrentDownload(mDataItem,BooksManager.CURDOWNLOADTYPE.CAJ);
            }
            CnkiBooks.this.runRefreshFun();
        }

        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            // The finished URL and its image and info URLs leave the scan list and the download
            // utility.
            deleteScanUrls(job.getUrl());
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", false);
                mDataItem.put("DownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                BooksManager.setCurrentDownload(mDataItem,BooksManager.CURDOWNLOADTYPE.NULL);
                MyLog.v(TAG, "put complete");
                if (BooksManager.isCajTouch(mDataItem)) {
                    mDataItem.put("DownloadDate", GeneralUtil.getTodayString());
                }
                try {
                    // The toast runs on a new thread that prepares its own Looper, because Toast
                    // needs a looper on the thread that shows it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(mContext, String.format("'%s'%s",
                                    mDataItem.get("Name").toString().replace("#", "").replace("$", ""),
                                    CnkiApplication.getInstance().getResources().getString(R.string.text_download_success)),
                                    Toast.LENGTH_SHORT).show();
                            Looper.loop();
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Opening here goes through read, so the format is chosen again by haveEpub.
                if (mOpen) {
                    read(BooksManager.getId(mDataItem));
                }
                BooksManager.saveBook(mDataItem);
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_ON_DOWNLOAD_COMPLETE);
                if (functionEx != null) {
                    functionEx.runFunction(BooksManager.getId(mDataItem));
                }
                runRefreshFun(true);
            }
        }

        /**
         * Hides the progress bar and saves the record under its fn, so a stopped download keeps
         * its partial state.
         */
        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", false);
                Object fn = mDataItem.get("fn");
                if (fn == null) {
                    return;
                }
                String id = fn.toString();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                msBooksManager.addBook(id, mDataItem);
                BooksManager.saveBook(mDataItem);

            }
        }

        /**
         * Dismisses the progress indicators at once, including for a null job. For a real job it
         * removes the scan entry, shows a failure toast on a looper thread and refreshes.
         */
        @Override
        public void onDownloadFailed(final DownloadUtility.DownloadJob job) {
            dismissProgressBar();
            if (job == null) {
                return;
            }
            deleteScanUrls(job.getUrl());
            if (mDataItem != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Looper.prepare();
                        Toast.makeText(mContext, String.format("'%s'%s", mDataItem.get("Name").toString(),
                                CnkiApplication.getInstance().getResources().getString(R.string.text_download_failed)), Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }).start();
                runRefreshFun();
            }
        }

    }

    /**
     * Tracks an EPUB download on its record. With mOpen set, the finished file opens at mNote,
     * when one was given.
     */
    private class EpubDownloadListener implements DownloadUtility.DownloadListener {
        private Note mNote;
        private boolean mOpen = false;
        private CnkiTreeMap<String, Object> mDataItem;

        public EpubDownloadListener(CnkiTreeMap<String, Object> dataItem, boolean open) {
            mOpen = open;
            mDataItem = dataItem;
            mNote = null;
        }

        public EpubDownloadListener(CnkiTreeMap<String, Object> dataItem, Note note, boolean open) {
            this(dataItem, open);
            mNote = note;
        }

        /**
         * Shows tip "-10268" on the UI thread, drops the job from the download utility and clears
         * the EPUB running flag.
         */
        @Override
        public void onDownloadFailed(DownloadUtility.DownloadJob job) {
            MyLog.v("open_book", "onDownloadFailed = ");
            dismissProgressBar();
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipManager.getInstance().show(mContext, "-10268");
                }
            });
            ArticleHolder.dimissProgressDialog(true);
            getDownloadUtility().remove(job.getUrl());
            if (mDataItem != null) {
                BooksManager.setDownloadingEpubRun(mDataItem, false);
            }
        }

        /**
         * Stores the target path, marks the EPUB as the current download, and registers and saves
         * the record under its id.
         */
        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
            MyLog.v("open_book", "onBeginDownload");
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", true);
                mDataItem.put("EpubDownloadStatus", BooksManager.DOWNLOADING);
                BooksManager.setCurrentDownload(mDataItem, BooksManager.CURDOWNLOADTYPE.EPUB);
                BooksManager.setDownloadingEpubRun(mDataItem, true);
                String id = BooksManager.getId(mDataItem);
                BooksManager.setEpubPath(mDataItem, job.getPathName());
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                msBooksManager.addBook(id, mDataItem);
                BooksManager.saveBook(mDataItem);
            }
        }

        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            if (mDataItem != null) {
                mDataItem.put("ProgressBar_show", false);
                mDataItem.put("DownloadingEpub", false);
                BooksManager.setDownloadingEpubRun(mDataItem, false);
            }
        }

        /**
         * Updates and saves the record and shows the success toast, then forces a refresh. Only
         * after that is the book opened when requested, completion reported and a finished
         * DownloadProgress event posted.
         */
        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            MyLog.v("open_book", "onDownloadComplete epub " + job.getPathName());
            MyLog.v(TAG, "job.getPathName() = " + job.getPathName());
            getDownloadUtility().remove(job.getUrl());
            if (mDataItem != null) {
                BooksManager.setEpubPath(mDataItem, job.getPathName());
                MyLog.v("downloadtify", "epub download complete");
                mDataItem.put("ProgressBar_show", false);
                mDataItem.put("EpubDownloadStatus", BooksManager.DOWNLOAD_COMPLETE);
                BooksManager.setCurrentDownload(mDataItem, BooksManager.CURDOWNLOADTYPE.NULL);
                String title = BooksManager.getTitle(mDataItem);
                final String nameTmp = !TextUtils.isEmpty(title) ? title.replace("#", "").replace("$", "") : "";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Toast.makeText(CnkiApplication.getInstance(), String.format("'%s'%s", nameTmp,
                                CnkiApplication.getInstance().getResources().getString(R.string.text_download_success)),
                                Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }).start();
                createEpubThumbNail(mDataItem, ViewUtils.dip2px(mContext, mCoverWidth),
                        ViewUtils.dip2px(mContext, mCoverHeight));
                runRefreshFun(true);
                if (mOpen) {
                    openEpub(mDataItem, mNote);
                }
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(FUN_ON_DOWNLOAD_COMPLETE);
                if (functionEx != null) {
                    functionEx.runFunction(BooksManager.getId(mDataItem));
                }
                BooksManager.saveBook(mDataItem);
                EventBus.getDefault().post(new DownloadProgress(DownloadProgress.FILETYPE.EPUB, BooksManager.getId(mDataItem), -1, -1, true));
            }
        }

        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long fileSize, long curSize) {
            if (mDataItem != null) {
                mDataItem.put("EpubCurSize", curSize);
                // The total size is taken from the first progress report only. Later reports keep
                // it.
                if (mDataItem.get("EpubFileSize") == null) {
                    mDataItem.put("EpubFileSize", fileSize);
                }
                BooksManager.setEpubPath(mDataItem, job.getPathName());
                BooksManager.setCurrentDownload(mDataItem, BooksManager.CURDOWNLOADTYPE.EPUB);
                if (!BooksManager.hasDownloadEpubRunKey(mDataItem)) {
                    BooksManager.setDownloadingEpubRun(mDataItem, true);
                }
                BooksManager.setDownloadingEpubRun(mDataItem, true);
                runRefreshFun();
                EventBus.getDefault().post(new DownloadProgress(DownloadProgress.FILETYPE.EPUB, BooksManager.getId(mDataItem), curSize, fileSize, false));
            }
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
        }
    }

    private ScanUrls getScanUrls() {
        if (mScanUrls == null) {
            mScanUrls = new ScanUrls();
        }
        return mScanUrls;
    }

    /**
     * Finds the first scan entry whose file URL equals url, removes its file, image and info URLs
     * from the download utility, and then removes the entry itself. An empty url or no match
     * changes nothing.
     */
    private void deleteScanUrls(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int position = -1;
        for (int i = 0; i < getScanUrls().getSize(); i++) {
            String fileurl = getScanUrls().getScanUrl(i).getScanFileUrl();
            MyLog.v(TAG, "deleteScanUrl fileUrl = " + fileurl);
            if (!fileurl.isEmpty() && fileurl.equals(url)) {
                getDownloadUtility().remove(url);
                getDownloadUtility().remove(getScanUrls().getScanUrl(i).getScanImgUrl());
                getDownloadUtility().remove(getScanUrls().getScanUrl(i).getScanInfoUrl());
                position = i;
                break;
            }
        }
        if (position > -1) {
            getScanUrls().remove(getScanUrls().getScanUrl(position));
        }
    }

    /**
     * Splits localPath at its last "/": "/a/b/c.caj" becomes folder "/a/b", and the file is saved
     * there as filename. A path without "/" makes substring(0, -1) throw
     * StringIndexOutOfBoundsException. The status is reset to NOT_DOWNLOAD before the download
     * starts, and the listener never opens the book.
     */
    public void downloadScanFile(String url, String localPath, String filename,
                                 boolean isNet, Object data, boolean isEpub) {
        int index = localPath.lastIndexOf("/");
        String path = localPath.substring(0, index);

        MyLog.v("open_book", "fileName = " + filename + "path = " + path);

        @SuppressWarnings("unchecked")
        CnkiTreeMap<String, Object> dataItem = (CnkiTreeMap<String, Object>) data;

        DownloadUtility download = getDownloadUtility();
        if (isEpub) {
            dataItem.put("EpubDownloadStatus", BooksManager.NOT_DOWNLOAD);
            download.downloadToFile(url, path, filename, isNet, new EpubDownloadListener(dataItem, false));
        } else {
            dataItem.put("DownloadStatus", BooksManager.NOT_DOWNLOAD);
            download.downloadToFile(url, path, filename, isNet, new QrDownloadListener(dataItem, false));
        }
    }

    /**
     * Normal books stop by closing an open CAJ handle, through a queued job. QR books stop the CAJ
     * or EPUB URL recorded as their current download. A QR record with no current download type is
     * left alone and not refreshed.
     */
    private void stopDownload(CnkiTreeMap<String, Object> dataItem) {
        LogSuperUtil.v("stopdownload","run stopDownload");
        if (!BooksManager.isCajTouch(dataItem)) {
            //非二维码
            CAJObject handle = lookupFileFromDownloadList(dataItem);
            if (handle != null && handle.isOpened()) {
                LogSuperUtil.v("stopdownload","close handle");
                BooksManager.setDownloadingRun(dataItem, false);
                close(handle);
            }
        }else{
            //是二维码
            BooksManager.CURDOWNLOADTYPE curdownloadtype = BooksManager.getCurrentDownload(dataItem);
            if (curdownloadtype == null){
                LogSuperUtil.v("stopdownload","curdownloadtype = null");
                return;
            }
            switch (curdownloadtype){
                case CAJ:
                    //是caj文件
                    Object downUrl = BooksManager.getCajUrl(dataItem);
                    LogSuperUtil.v("stopdownload","cajUrl = "+downUrl);
                    if (downUrl != null && !TextUtils.isEmpty(downUrl.toString())){
                        DownloadUtility download = getDownloadUtility();
                        download.stop(downUrl.toString());
                    }
                    BooksManager.setDownloadingRun(dataItem,false);
                    LogSuperUtil.v("stopdownload","set false");
                    break;
                case EPUB:
                    //是epub
                    Object epubUrlOb = BooksManager.getEpubUrl(dataItem);
                    if (epubUrlOb != null && !TextUtils.isEmpty(epubUrlOb.toString())){
                        DownloadUtility download = getDownloadUtility();
                        download.stop(epubUrlOb.toString());
                    }
                    BooksManager.setDownloadingEpubRun(dataItem,false);
                    break;
                case NULL:
                    break;
                default:
                    break;
            }
        }
        LogSuperUtil.v("stopdownload","stop before refresh");
        runRefreshFun(true);
        LogSuperUtil.v("stopdownload","stop after refresh");
    }


    /**
     * Normal books restart the CAJ download with the stored URL. QR books resume whichever format
     * is recorded as current. A QR record must carry a current download type, because a switch on
     * null throws NullPointerException.
     */
    private void startDownload(CnkiTreeMap<String, Object> dataItem) {
        LogSuperUtil.i("stopdownload","run startDownload");
        if (!BooksManager.isCajTouch(dataItem)) {
            //非二维码下载的情况
            LogSuperUtil.v("stopdownload","is not caj touch");
            downloadCaj(dataItem);
            LogSuperUtil.v("stopdownload","set downloading run");
            BooksManager.setDownloadingRun(dataItem, true);
        } else {
            //是二维码下载的情况,是属于没有下载成功的情况
            BooksManager.CURDOWNLOADTYPE curdownloadtype = BooksManager.getCurrentDownload(dataItem);
            switch (curdownloadtype) {
                case CAJ:
                    LogSuperUtil.v("stopdownload","run download qr caj");
                    downloadQrCaj(dataItem);
                    BooksManager.setDownloadingRun(dataItem,true);
                    break;
                case EPUB:
                    LogSuperUtil.v("stopdownload","downloadepub");
                    downloadQrEpub(dataItem);
                    BooksManager.setDownloadingEpubRun(dataItem,true);
                    break;
                case NULL:
                default:
                    break;
            }
        }
        runRefreshFun(true);
        LogSuperUtil.v("stopdownload","start after refresh");
    }

    /**
     * Stops each listed book in order. Records are passed to stopDownload as they are, null
     * entries included.
     */
    private void stopAllDownload(Vector<CnkiTreeMap<String, Object>> books) {
        if (books == null) {
            return;
        }
        Iterator<CnkiTreeMap<String, Object>> iterator = books.iterator();
        while (iterator.hasNext()) {
            CnkiTreeMap<String, Object> tempi = iterator.next();
            stopDownload(tempi);
        }
    }

    /**
     * Reads the CAJ note.xml into a fresh list. A missing file or a read error gives an empty
     * list, never null.
     */
    private List<NoteObject> getLocalNoteList(CnkiTreeMap<String, Object> dataItem){
        List<NoteObject> localNoteList = new ArrayList<NoteObject>();
        File noteFile = getNoteFile(dataItem, false);
        if (noteFile != null && noteFile.exists()) {
            try {
                NoteObject.loadNoteList(
                        localNoteList,
                        new FileInputStream(noteFile)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localNoteList;
    }

    /**
     * synchronized with runRefreshFun, so a refresh never sees the list change while it runs.
     */
    private synchronized void addFunToList(String f) {
        mFunRefreshList.add(f);
    }

    private synchronized void removeFunFromList(String f) {
        mFunRefreshList.remove(f);
    }

}
