/*
 * Holds the one article the app is currently acting on and drives its read, download, HTML,
 * offprint and pay flows. Public entry points such as ReadCaj or DownloadEpub check login, record
 * the wanted format in mCurrentDownloadType, then queue a background lookup of the local library
 * whose result is posted to MyHandler. The handler either opens the stored copy through a function
 * registered with FunctionManager or asks SyncUtility for a download URL. Each server reply
 * returns as a handler message whose code routes it to a check method that queues the download,
 * runs a pending action stored in mAction, retries with the user's own account, or shows a pay or
 * error dialog. State is shared through the singleton's fields, the static progress dialog and the
 * file info cache, so getInstance must run to register the functions and iniHandler must run
 * before any flow that posts to mHandler.
 */
package com.drarorel.android.cnkimobile.library.oper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.achieve.OffPrintDownloadBean;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.DetailParentActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.RechargeActivity;
import com.drarorel.android.cnkimoble.activity.RelateOrganActivity;
import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.bean.ScorePayBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.CnkiWebData;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.comments.ArticlePraise;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 存放在线或者本地的具体的文章
 */
public class ArticleHolder {
    /**
     * Lowercase names such as journals belong to the older type scheme; typeOdata1ToOdata2 and
     * typeOdata2ToOdata1 map them to and from the uppercase database codes declared below, for
     * example journals to CJFD and back.
     */
    public static final String JOURNALS = "journals";
    public static final String JOURNALINFO = "JOURNALINFO";

    /**
     * These two names map to CMFD and CDFD respectively in typeOdata1ToOdata2, and are what
     * typeOdata2ToOdata1 returns for those codes.
     */
    public static final String MASTERTHESES = "mastertheses";
    public static final String DOCTORTHESES = "doctortheses";
    public static final String ACHIEVEMENT = "ACHIEVEMENT";

    /**
     * XSKB_WWWX is only reached through HubTypetoOdataType, which returns it when the hub type is
     * SJES.
     */
    public static final String XSKB_WWWX = "XSKB_WWWX";

    /**
     * CFMD appears only as one of the four hub types that HubTypetoOdataType folds into BASICEDU;
     * CMFD and CDFD are the thesis codes used by the two type converters.
     */
    public static final String CFMD = "CFMD";
    public static final String CMFD = "CMFD";
    public static final String CDFD = "CDFD";

    /**
     * CRFD is compared against getType in the download paths: a CRFD item that comes back with an
     * empty download URL is sent to the CRFD detail function instead of the download queue.
     */
    public static final String CPFD = "CPFD";
    public static final String CCND = "CCND";
    public static final String CCNDQ = "CCNDQ";
    public static final String CJFD = "CJFD";
    public static final String CRFD = "CRFD";
    public static final String CHKD = "CHKD";
    public static final String BASICEDU = "BASICEDU";

    /**
     * Among these codes, SCPD is kept as is by typeOdata1ToOdata2, SNAD and CFPD are folded by
     * HubTypetoOdataType, and ALMANAC carries the code CYFD while keeping its own name in both
     * converters.
     */
    public static final String CAPJ = "CAPJ";
    public static final String SCSD = "SCSD";
    public static final String SCPD = "SCPD";
    public static final String CFPD = "CFPD";
    public static final String SNAD = "SNAD";
    public static final String ALMANAC = "CYFD";
    public static final String CHKN = "CHKN";
    public static final String SJES = "SJES";

    /**
     * Hub types CHKJ, CHKN, CDMH and CHKP fold into CHKD, and CFJD and CFND fold into BASICEDU,
     * all inside HubTypetoOdataType.
     */
    public static final String CHKJ = "CHKJ";
    public static final String CFND = "CFND";
    public static final String CHKP = "CHKP";
    public static final String CDMH = "CDMH";
    public static final String CFJD = "CFJD";

    /**
     * Key of the function that receives offprint download results; addFunctionEx registers it to
     * forward an input stream, a JSON tokener, an id and a download type to checkOffPrintResult.
     */
    public static final String FUN_OFFPRINT_DOWNLOAD = ArticleHolder.class.getName() + "offprint_download";

    private static final String TAG = "ArticleHolder";

    public static final String LITERATURES = "literatures";
    public static final String CONFERENCES = "conferences";
    public static final String NEWSPAPERS = "newspapers";
    public static final String REFERENCEBOOKS = "referencebooks";

    /**
     * Numeric article kinds read by search_ID2String, which turns each into the lowercase type
     * name that comments and praise requests send to the server.
     */
    public static final int LITERATURES_ID = 0;
    public static final int JOURNALS_ID = 1;
    public static final int MASTERTHESES_ID = 2;
    public static final int DOCTORTHESES_ID = 3;
    public static final int CONFERENCES_ID = 4;
    public static final int NEWSPAPERS_ID = 5;
    public static final int REFERENCEBOOKS_ID = 6;

    /**
     * Article metadata set by the list or detail screens before an action starts; these fields
     * describe the current article only and are overwritten for the next one.
     */
    protected String mTitle = null;
    protected String mSource = null;
    protected String mSourcePy = null;
    protected String mDescription = null;
    protected String mDate = null;
    protected String mContributor = null;
    protected String mClccode = null;
    protected String mIssue = null;
    protected String mInstanceId = null;
    protected String mFulltext = null;
    protected String mSize = null;
    /**
     * -1 marks an unset kind; search_ID2String returns null for it, so comments and praise then
     * carry a null type.
     */
    private int mTypeId = -1;
    /**
     * Type, file name, id and file type start as empty strings rather than null, so the null
     * fallbacks in the request builders only trigger when a caller stores null explicitly.
     */
    private String sType = "";
    private String sFileName = "";
    private String sFileId = "";
    private String sFileType = "";
    private String mDownloadedtime = "";
    private String mYear = "";
    private String mCitedTime = "";                 // 被引量
    /**
     * Null until the first setAutor call, which creates the list; later calls append instead of
     * replacing.
     */
    private List<String> mAuthor = null;            // 作者

    /**
     * Held weakly because the singleton outlives any screen; callers read it through get() and
     * check the result before showing dialogs or starting activities.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Created lazily by saveFileInfo; maps a file id to a FileInfo that records which download
     * types are in progress, and the download paths look entries up by id and give up when none is
     * found.
     */
    private FileDownloadCache mFileInfoCache;               // 下载的文件信息缓存
    /**
     * -1 means the format is chosen from bIsEpub; the entry points set CAJ, EPUB or HTML, and
     * scorePayImp sends the value as the message arg1 so the handler can tell HTML from file
     * downloads.
     */
    public int mCurrentDownloadType = -1;
    public ProgressDialog mGetDownLodaUrlProgesss = null;
    /**
     * When no explicit download type is given, true selects epub and false selects CAJ for the URL
     * request, the file info type and the pay request.
     */
    public boolean bIsEpub = false;

    /**
     * Detail screens keyed by lowercase file id and held weakly; refreshUI looks one up, removes
     * it and asks it to redraw.
     */
    private ArrayMap<String, WeakReference<DetailParentActivity>> mActivityCache;
    private OnArticleListener mListener;
    /**
     * Pending FunctionEx keys keyed by lowercase file or book id; an entry is read and removed
     * when the matching download URL arrives, and its function receives the URL or the data item.
     */
    private ArrayMap<String, String> mAction;
    /**
     * At most one pay dialog is kept; its dismiss listener clears this field so a later
     * showPayDialog call can open a new one.
     */
    private Dialog mPayDialog;

    private String mSourceCode;
    private String mYearIssue;
    private String mPageRange;
    private ParentBean mSomeBean;
    private String mCreator;

    /**
     * Written by dimissProgressDialog just before it dismisses the dialog; the dismiss listener
     * copies it into MyFavorites.mOpeningBook and clears mCurrentOpenCaj when it is false.
     */
    private static boolean mProgressCancelWay;
    /**
     * Static and shared by every caller; the dismiss listener sets it back to null, so each
     * showProgressDialog after a dismissal creates a fresh dialog.
     */
    public static ProgressDialog mProgressDialog;

    /**
     * Records the file id and type of the last URL request made by fetchDownloadUrl; the progress
     * dialog's dismiss listener resets it to null unless the dismissal was marked as a cancel.
     */
    public static CurrentOpenCaj mCurrentOpenCaj = null;
    /**
     * Message codes handled by MyHandler.handleMessage; each must stay distinct because the switch
     * there routes replies by code alone.
     */
    private static final int REFRESH_PRAISE_COUNT = 1;
    private static final int USER_PAY = 3;
    private static final int USER_PAY_HTML = 10;

    /**
     * CLOUD and LOCAL are location flags; EPUB deliberately shares the value 1 with LOCAL, and
     * fetchDownloadUrl sends epub only when the type equals 1, so EPUB must keep that value.
     */
    public static final int CLOUD = 0;
    public static final int LOCAL = 1;
    public static final int CAJ = 2;                    //原生caj
    public static final int EPUB = 1;
    /**
     * HTML marks the XML full-text path; getFileType maps it to xml and scorePayImp passes it as
     * arg1 so the SCORE_PAY reply is routed to the HTML opener.
     */
    public static final int HTML = 3;

    /**
     * Action codes sent by isExistDownloadImp double as handler message codes, so READ, DOWNLOAD
     * and their CAJ and EPUB variants each select a branch in handleMessage.
     */
    private static final int REFRESH_COMMENT_COUNT = 4;
    private static final int DOWNLOAD = 6;
    private static final int READ = 5;
    private static final int DOWNLOADCAJ = 12;
    private static final int DOWNLOADEPUB = 13;
    private static final int READCAJ = 14;
    private static final int READEPUB = 15;
    private static final int SCORE_PAY = 7;
    private static final int RE_FETCH_DOWNLOAD_URL = 8;
    private static final int FETCH_DOWNLOAD_URL = 2;
    private static final int DOWNLOAD_OFFPRINTS = 11;
    private static final int FETCH_HTML_URL = 9;
    /**
     * Function key for opening a URL in HtmlReadActivity; Readhtml stores it as the pending
     * action, so it runs once the HTML URL request succeeds.
     */
    private static final String OPEN_WEBVIEW = ArticleHolder.class.getName() + "OPEN_WEBVIEW";
    /**
     * Function key looked up when a CRFD item returns an empty download URL; nothing happens if no
     * function is registered under it.
     */
    public static final String DETAILCRFD = "crfd_detail";
    /**
     * Shared by all callers and created on first use by GetCnkiArticlesDownloadManager.
     */
    private static CnkiArticlesDownloadManager mArticlesDownloadManager = null;
    /**
     * Null until iniHandler runs; isExistDownloadImp checks for null, but scorePayImp and the
     * praise listener use it directly, so iniHandler must be called before those paths.
     */
    private MyHandler mHandler;
    /**
     * Loaded once in the constructor from the application's string resources.
     */
    private String mGetDownloadUrl;
    /**
     * Comment and praise clients are created on first use and then reused; the token they receive
     * is the one current at creation time.
     */
    ArticleComments mComments = null;
    ArticlePraise mPraise = null;

    /**
     * Receives counts already formatted as a number in parentheses, for example (3), delivered
     * from handleMessage on the handler's thread.
     */
    public interface OnArticleListener {
        void OnPraiseCount(String count);

        void OnCommnetCount(String count);
    }

    /**
     * Private so that only the Inner holder creates the single instance; setting mCreated tells
     * getInstance to register the functions on its first call. Field initializers run before this
     * body, so the later mCreated declaration cannot undo it.
     */
    private ArticleHolder() {
        mActivityCache = new ArrayMap<>();
        mAction = new ArrayMap<>();
        mCreated = true;
        // Reading the resource needs the application instance, so the holder must not be touched
        // before the application has started.
        mGetDownloadUrl = CnkiApplication.getInstance().getResources().getString(R.string.getting_download_url);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setDownLoadTime(String time) {
        this.mDownloadedtime = time;
    }

    public void setCitedTime(String count) {
        this.mCitedTime = count;
    }

    public void setSomeBean(ParentBean someBean) {
        this.mSomeBean = someBean;
    }

    public ParentBean getSomeBean() {
        return mSomeBean;
    }

    public void setType(String type) {
        this.sType = type;
    }

    public String getType() {
        return this.sType;
    }

    public void setFileName(String name) {
        this.sFileName = name;
    }

    public String getFileName() {
        return this.sFileName;
    }

    public void setFileType(String fileType) {
        this.sFileType = fileType;
    }

    public String getFileType() {
        return this.sFileType;
    }

    /**
     * Non-empty ids are lowercased so they match the lowercase keys used by mActivityCache,
     * mAction and the file info cache; null or empty ids are stored unchanged.
     */
    public void setFileId(String id) {
        if (!TextUtils.isEmpty(id))
            id = id.toLowerCase();
        this.sFileId = id;
    }

    public String getFileId() {
        return this.sFileId;
    }

    /**
     * Prefixes the instance id with the older type name; for example type CJFD and instance id A1
     * give journals:A1, and an empty type gives :A1.
     */
    public String getInstanceIdEx() {
        String sType = ArticleHolder.typeOdata2ToOdata1(this.sType);
        return sType + ":" + mInstanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Folds hub database codes into the codes the OData side uses, ignoring case: SJES becomes
     * XSKB_WWWX, SNAD becomes CYFD, the four CF codes become BASICEDU and the four listed CH and
     * CD codes become CHKD. Any other value is returned unchanged; stype must not be null.
     */
    public String HubTypetoOdataType(String stype) {
        if (stype.equalsIgnoreCase(this.SJES)) {
            return XSKB_WWWX;
        } else if (stype.equalsIgnoreCase(this.SNAD)) {
            return ALMANAC;
        } else if (stype.equalsIgnoreCase(this.CFJD) || stype.equalsIgnoreCase(this.CFND)
                || stype.equalsIgnoreCase(this.CFMD) || stype.equalsIgnoreCase(this.CFPD)) {
            return BASICEDU;
        } else if (stype.equalsIgnoreCase(this.CHKJ) || stype.equalsIgnoreCase(this.CHKN)
                || stype.equalsIgnoreCase(this.CDMH) || stype.equalsIgnoreCase(this.CHKP)) {
            return CHKD;
        }
        return stype;
    }

    /**
     * Appends one author; an empty string still creates the list on the first call but adds
     * nothing, and autor must not be null because isEmpty is called on it.
     */
    public void setAutor(String autor) {
        if (this.mAuthor == null) {
            this.mAuthor = new ArrayList<>();
            if (!autor.isEmpty())
                this.mAuthor.add(autor);
        } else {
            if (!autor.isEmpty())
                this.mAuthor.add(autor);
        }
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void Contributor(String contributor) {
        this.mContributor = contributor;
    }

    public void setClccode(String clccode) {
        this.mClccode = clccode;
    }

    public void setIssue(String issue) {
        mIssue = issue;
    }

    public void setInstanceId(String id) {
        mInstanceId = id;
    }

    public void setFulltext(String fulltext) {
        this.mFulltext = fulltext;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getCreator() {
        return this.mCreator;
    }

    public String getCitedTime() {
        return mCitedTime;
    }

    public String getDownloadedtime() {
        return mDownloadedtime;
    }

    public String getSource() {
        return this.mSource;
    }

    public String getSize() {
        return this.mSize;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getFulltext() {
        return mFulltext;
    }

    public void setTypeId(int id) {
        this.mTypeId = id;
    }

    public int getTypeId() {
        return this.mTypeId;
    }

    /**
     * Normalises a type to its uppercase database code after trimming and ignoring case: both
     * journals and cjfd give CJFD, newspapers gives CCND. Null or empty input gives an empty
     * string, and an unknown value comes back trimmed but otherwise unchanged.
     */
    public static String typeOdata1ToOdata2(String dbcode) {
        if (TextUtils.isEmpty(dbcode)) {
            return "";
        }
        dbcode = dbcode.trim();
        if (dbcode.equalsIgnoreCase(CJFD))
            return CJFD;
        else if (dbcode.equalsIgnoreCase(CMFD))
            return CMFD;
        else if (dbcode.equalsIgnoreCase(CDFD))
            return CDFD;
        else if (dbcode.equalsIgnoreCase(CCND))
            return CCND;
        else if (dbcode.equalsIgnoreCase(CPFD))
            return CPFD;
        else if (dbcode.equalsIgnoreCase(ALMANAC))
            return ALMANAC;
        else if (dbcode.equalsIgnoreCase(JOURNALS))
            return CJFD;
        else if (dbcode.equalsIgnoreCase(MASTERTHESES))
            return CMFD;
        else if (dbcode.equalsIgnoreCase(DOCTORTHESES))
            return CDFD;
        else if (dbcode.equalsIgnoreCase(NEWSPAPERS))
            return CCND;
        else if (dbcode.equalsIgnoreCase(CONFERENCES))
            return CPFD;
        else if (dbcode.equalsIgnoreCase(CHKD))
            return CHKD;
        else if (dbcode.equalsIgnoreCase(BASICEDU))
            return BASICEDU;
        else if (dbcode.equalsIgnoreCase(JOURNALINFO))
            return JOURNALINFO;
        else if (dbcode.equalsIgnoreCase(SCPD))
            return SCPD;
        return dbcode;
    }

    /**
     * Reverse mapping to the lowercase scheme: CJFD gives journals, CMFD mastertheses, CDFD
     * doctortheses, CCND newspapers and CPFD conferences; CYFD, CHKD and BASICEDU keep their
     * names. Unknown input is returned trimmed, and null or empty gives an empty string.
     */
    public static String typeOdata2ToOdata1(String dbcode) {
        if (TextUtils.isEmpty(dbcode)) {
            return "";
        }
        dbcode = dbcode.trim();
        if (dbcode.equalsIgnoreCase(JOURNALS))
            return JOURNALS;
        else if (dbcode.equalsIgnoreCase(MASTERTHESES))
            return MASTERTHESES;
        else if (dbcode.equalsIgnoreCase(DOCTORTHESES))
            return DOCTORTHESES;
        else if (dbcode.equalsIgnoreCase(NEWSPAPERS))
            return NEWSPAPERS;
        else if (dbcode.equalsIgnoreCase(CONFERENCES))
            return CONFERENCES;
        else if (dbcode.equalsIgnoreCase(ALMANAC))
            return ALMANAC;
        else if (dbcode.equalsIgnoreCase(CJFD))
            return JOURNALS;
        else if (dbcode.equalsIgnoreCase(CMFD))
            return MASTERTHESES;
        else if (dbcode.equalsIgnoreCase(CDFD))
            return DOCTORTHESES;
        else if (dbcode.equalsIgnoreCase(CCND))
            return NEWSPAPERS;
        else if (dbcode.equalsIgnoreCase(CPFD))
            return CONFERENCES;
        else if (dbcode.equalsIgnoreCase(CHKD))
            return CHKD;
        else if (dbcode.equalsIgnoreCase(BASICEDU))
            return BASICEDU;
        return dbcode;
    }

    /**
     * Ensures a cache entry exists for the current article without marking any download type,
     * because -1 is skipped below.
     */
    public void saveFileInfo() {
        saveFileInfo(-1);
    }

    /**
     * Reuses the entry found by instance id or builds a new one from the current metadata, then
     * marks the given type once; for example two calls with CAJ leave CAJ recorded a single time.
     * The new entry is stored under the file id while the lookup uses the instance id, so the two
     * ids must agree for a later call to find it.
     */
    public void saveFileInfo(int type) {
        FileInfo fileInfo;
        if (mFileInfoCache == null)
            mFileInfoCache = new FileDownloadCache();
        fileInfo = mFileInfoCache.getById(getInstanceId());
        if (fileInfo == null) {
            fileInfo = new FileInfo();
            fileInfo.setType(getType());
            // The entry's own id prefers the instance id and falls back to the file id when the
            // instance id is empty.
            if (!TextUtils.isEmpty(getInstanceId()))
                fileInfo.setId(getInstanceId());
            else
                fileInfo.setId(getFileId());
            fileInfo.setFileName(getFileName());
            fileInfo.setSource(getSource());
            fileInfo.setSize(getSize());
            fileInfo.setTitle(getTitle());
            fileInfo.setCreator(getCreator());
            fileInfo.setFileType(getFileType());
            mFileInfoCache.add(getFileId(), fileInfo);
        }
        // -1 means no specific type and duplicates are skipped, so a type appears at most once in
        // the entry.
        if (!fileInfo.containsType(type) && (-1 != type)) {
            fileInfo.add(type);
        }
    }

    public void setActivity(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        if (mActivity != null)
            return mActivity.get();
        return null;
    }

    /**
     * Returns the shared comments client re-pointed at the current article's instance id, type
     * name and title on every call, so callers always get the article the holder describes now.
     */
    public ArticleComments getComments() {
        ArticleComments articleComments = null;
        if (null == mComments) {
            mComments = new ArticleComments();
            mComments.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity.GetSyncUtility().getToken());
        }
        articleComments = mComments;
        articleComments.setArticleInfo(this.getInstanceId(), search_ID2String(this.getTypeId()));
        articleComments.setTitle(this.getTitle());

        return articleComments;
    }

    /**
     * Same reuse pattern as getComments, plus a listener that forwards praise counts to the
     * handler as REFRESH_PRAISE_COUNT messages.
     */
    private ArticlePraise getPraise() {
        ArticlePraise articlePraise = null;
        if (null == mPraise) {
            mPraise = new ArticlePraise();
            mPraise.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity.GetSyncUtility().getToken());
            mPraise.setListener(mPraiseListener);
        }
        articlePraise = mPraise;
        articlePraise.setArticleInfo(this.getInstanceId(), CnkiServerData.search_ID2String(this.getTypeId()));
        articlePraise.setTitle(this.getTitle());
        return articlePraise;
    }

    /**
     * Returns null when the id is empty, no screen is registered, or the weakly held screen has
     * been collected; the id is lowercased to match putDetailActivity.
     */
    public DetailParentActivity getDetailActivity(String fileId) {
        if (mActivityCache == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        WeakReference<DetailParentActivity> activity = mActivityCache.get(fileId.toLowerCase());
        if (activity == null)
            return null;
        return activity.get();
    }

    /**
     * Empty ids are ignored; the key is lowercased to match how screens are stored.
     */
    public void deleteDetailActivity(String fileId) {
        if (mActivityCache != null) {
            if (TextUtils.isEmpty(fileId)) {
                return;
            }
            mActivityCache.remove(fileId.toLowerCase());
        }
    }

    /**
     * Registers a detail screen so a later refreshUI for the same id can redraw it; empty ids are
     * ignored and the screen is held weakly.
     */
    public void putDetailActivity(String fileId, DetailParentActivity activity) {
        if (mActivityCache == null)
            mActivityCache = new ArrayMap<>();
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        try {
            mActivityCache.put(fileId.toLowerCase(), new WeakReference<DetailParentActivity>(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every registered detail screen at once.
     */
    public void clearDetailActivity() {
        mActivityCache.clear();
    }

    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; a null or finishing one
     * shows nothing. The dialog has a single OK button whose click handlers do nothing.
     */
    public void showPrompt(int id, Context activity) {
        if (activity == null)
            return;
        if (((Activity) activity).isFinishing()) {
            return;
        }
        CommonUtils.showAlterDialog(activity, R.string.text_prompt, id, R.string.text_ok, 0, new CommonUtils.DialogListener() {

            @Override
            public void rightClick(View v) {

            }

            @Override
            public void leftClick(View v) {

            }
        });
    }

    /**
     * Cancelable variant; the download path uses the two-argument form with false so the user
     * cannot back out while the URL is fetched.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Registers a FUN_PROGRESS function that dismisses the shared dialog so other components can
     * close it, then reuses or creates the static dialog, sets its message and dismiss listener,
     * and shows it only if the activity is alive. A reused dialog keeps the context of the
     * activity it was first created with.
     */
    private void showProgressDialog(String message, final boolean isCancalable) {
        if (mActivity == null) {
            return;
        }
        MyLog.v(TAG, "mActivity = " + mActivity);
        // This registration is repeated on every call; the function only dismisses a showing
        // dialog and returns null.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, CnkiBooks.FUN_PROGRESS) {
            @Override
            public <Result> Result runFunction(Object... objects) {
                try {
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing()) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    MyLog.v("open_book", "dissmiss progressdialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Only dismissal happens for an existing dialog here; it is not recreated, so the message
        // and listener below are applied to the same object.
        if (null != mActivity && null != mActivity.get()) {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(mActivity.get());
            } else {
                MyLog.v(TAG, "null != mProgressDialog");
                try {
                    if (mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mProgressDialog.setMessage(message);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(isCancalable);
            // Runs on every dismissal, whether from dimissProgressDialog, the user or the
            // FUN_PROGRESS function, and clears the static field so the next show starts fresh.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyFavorites.mOpeningBook = mProgressCancelWay;
                    MyLog.v("MyFavorites", "mOpeningBook = " + MyFavorites.mOpeningBook);
                    // A dismissal not marked as a cancel also forgets the CAJ currently being
                    // opened.
                    if (!mProgressCancelWay)
                        mCurrentOpenCaj = null;
                    mProgressDialog = null;
                }
            });
            // Showing on a destroyed or finishing activity would fail, so the dialog is then left
            // unshown and only logged.
            if (mActivity != null && mActivity.get() != null
                    && !mActivity.get().isDestroyed() && !mActivity.get().isFinishing()) {
                try {
                    // Reset before each show so that a dismissal not made through
                    // dimissProgressDialog is treated as a non-cancel.
                    mProgressCancelWay = false;
                    mProgressDialog.show();
                    MyLog.v("open_book", "show progressdialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MyLog.v("open_book", "mActivity maybe null or isfinishing");
            }
        }
    }

    /**
     * Static so handlers and other classes can close the shared dialog; does nothing unless it is
     * showing. The cancel flag is stored before dismissing because the dismiss listener reads it
     * synchronously.
     */
    public static void dimissProgressDialog(boolean cancel) {
        try {
            MyLog.v("ArticleHolder", "dimissProgressDialog");
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressCancelWay = cancel;
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void EpubExist(final String type, String fileid, String title, final Handler handler, final int what, final String flag) {
        HttpUtils accountInfoHttpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/json");
        requestParams.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("typeid", type);
            jsonobject.put("fileid", fileid);
            jsonobject.put("title", title);
            StringEntity stringEntity = new StringEntity(jsonobject.toString(), "UTF-8");
            requestParams.setBodyEntity(stringEntity);
            // Copied into a final local so the anonymous callback can read it.
            final String fileid1 = fileid;
            accountInfoHttpUtils.send(HttpRequest.HttpMethod.POST, ServerAddr.EPUBEXIST, requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    bIsEpub = false;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.getData().putString(flag, errorMsg);
                        msg.getData().putString("id", fileid1);
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.getData().putString(flag, info.result);
                        msg.getData().putString("id", fileid1);
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Generic read: the format is later chosen by bIsEpub, and nothing happens when there is no
     * live activity or the user is not logged in; the login check may prompt the user.
     */
    public void Read() {
        mCurrentDownloadType = -1;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null)
            if (myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
                // 查询文件是否下载,若下载，直接打开，若未下载，则请求下载url
                isExistDownload(READ);
            }
    }

    /**
     * Same as Read but pinned to CAJ; when the login check fails the progress dialog is closed so
     * no spinner stays on screen.
     */
    public void ReadCaj() {
        mCurrentDownloadType = CAJ;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            // 查询文件是否下载,若下载，直接打开，若未下载，则请求下载url
            isExistDownload(READCAJ);
        } else {
            dimissProgressDialog(false);
        }
    }

    /**
     * EPUB version of ReadCaj; the handler's READEPUB branch asks the local library to open the
     * epub if present.
     */
    public void ReadEpub() {
        mCurrentDownloadType = EPUB;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            // 查询文件是否下载,若下载，直接打开，若未下载，则请求下载url
            isExistDownload(READEPUB);
        } else {
            dimissProgressDialog(false);
        }
    }

    /**
     * Generic download: type -1 lets the handler pick epub or CAJ from bIsEpub when it builds the
     * request.
     */
    public void Download() {
        mCurrentDownloadType = -1;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            // 查询文件是否下载
            isExistDownload(DOWNLOAD);
        } else {
            dimissProgressDialog(false);
        }
    }

    /**
     * Download pinned to CAJ; the handler first checks whether the CAJ is already complete locally
     * and opens it instead.
     */
    public void DownloadCaj() {
        mCurrentDownloadType = CAJ;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            // 查询文件是否下载
            isExistDownload(DOWNLOADCAJ);
        } else {
            dimissProgressDialog(false);
        }
    }

    /**
     * Download pinned to EPUB; the handler only uses the epub branch when bIsEpub is also true,
     * otherwise it follows the CAJ branch.
     */
    public void DownloadEpub() {
        mCurrentDownloadType = EPUB;
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            // 查询文件是否下载
            isExistDownload(DOWNLOADEPUB);
        } else {
            dimissProgressDialog(false);
        }
    }

    /**
     * Shows the opening dialog and asks for the HTML URL with organisation credentials allowed;
     * the reply arrives as FETCH_HTML_URL.
     */
    public void readHtml() {
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            showProgressDialog(CnkiApplication.getInstance().getResources().getString(R.string.opening));
            getHtmlUrl(false);
        }
    }

    /**
     * Hands off to the FUN_FETCH_HTML_URL function with OPEN_WEBVIEW as the pending action, so
     * when the HTML URL arrives downloadOrOpenHtmlDirect runs the web view opener with it. Nothing
     * happens if that function has not been registered.
     */
    public void Readhtml() {
        mCurrentDownloadType = HTML;
        FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_FETCH_HTML_URL);
        if (functionEx != null) {
            String title = getTitle();
            String type = getType();
            String fileid = getFileId();
            functionEx.runFunction(OPEN_WEBVIEW, fileid, title, type, mActivity);
        }
    }

    /**
     * Both offprint entry points make the same request through the organisation-allowed path after
     * a login check.
     */
    public void DownloadOffPrints(String fileId) {
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            downloadOffPrints(fileId, false);
        }
    }

    public void DownloadDividualPrint(String fileId) {
        MyCnkiAccount myCnkiAccount = MainActivity.getMyCnkiAccount();
        if (mActivity != null && mActivity.get() != null && myCnkiAccount.isLoginWithPrompt(mActivity.get())) {
            downloadOffPrints(fileId, false);
        }
    }

    /**
     * Builds the HTML URL request; isUserAccount true forces isband 0 with empty organisation
     * fields so the user's own account is used. The file id falls back to the file name only when
     * it is null, not when empty, and the reply is posted as FETCH_HTML_URL.
     */
    private void getHtmlUrl(boolean isUserAccount) {
        JSONObject jsonobject = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        MyLog.v("ArticleHolder", "fetchDownloadUrl");
        try {
            // Without a session token no request is sent; a tip is shown instead.
            if (TextUtils.isEmpty(syncUtility.getToken())) {
                TipManager.getInstance().show(getActivity(), "-10216");
                return;
            }
            jsonobject.put("usertoken", syncUtility.getToken());
            jsonobject.put("fileid", (getFileId() == null) ? getFileName() : getFileId());
            jsonobject.put("filename", (getFileName() == null) ? getFileId() : getFileName());
            jsonobject.put("typeid", getType());
            jsonobject.put("author", getCreator());
            jsonobject.put("filetype", "xml");
            // Unlike fetchDownloadUrl, this path needs only mIsUseOrgAccount and not a roaming
            // unit before sending organisation credentials.
            boolean useOrgAccount = (UserData.mIsUseOrgAccount) ? true : false;
            if (useOrgAccount && !isUserAccount) {
                jsonobject.put("isband", "1");
                switch (UserData.RELEVANCE_MODE) {
                    default: {
                        jsonobject.put("orgname", "");
                        jsonobject.put("orgpwd", "");
                        break;
                    }
                    // In location mode the longitude and latitude are sent in the orgname and
                    // orgpwd fields; in organ mode the current organisation names and passwords
                    // are collected, and an empty list sends empty strings.
                    case UserData.MODE_LOCATION: {
                        String longtitude = UserLocationHelper.getLongitude();
                        String latitude = UserLocationHelper.getLatitude();
                        jsonobject.put("orgname", longtitude);
                        jsonobject.put("orgpwd", latitude);
                        break;
                    }
                    case UserData.MODE_ORGAN: {
                        if (UserData.mOrgAccountList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sbPassword = new StringBuilder();
                            UserData.getCurrentOrgAccountNames(sb, sbPassword);
                            jsonobject.put("orgname", sb.toString());
                            jsonobject.put("orgpwd", sbPassword.toString());
                        } else {
                            jsonobject.put("orgname", "");
                            jsonobject.put("orgpwd", "");
                        }
                        break;
                    }
                }
            } else {
                jsonobject.put("isband", "0");
                jsonobject.put("orgname", "");
                jsonobject.put("orgpwd", "");
            }
            SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
            // foropen travels with the request so the reply handler knows whether the file was
            // fetched to open or to download.
            fetch.foropen = this.mForOpen;
            MyLog.v("html", "post html fileid = " + jsonobject.optString("fileid"));
            syncUtility.doFetchHtmlUrl(jsonobject.toString(), mHandler, FETCH_HTML_URL, fetch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSourceCode(String sourceCode) {
        mSourceCode = sourceCode;
    }

    public void setYearIssue(String yearIssue) {
        mYearIssue = yearIssue;
    }

    public void setPageRange(String pageRange) {
        mPageRange = pageRange;
    }

    public String getSourceCode() {
        return mSourceCode;
    }

    public String getYearIssue() {
        return mYearIssue;
    }

    public String getPageRange() {
        return mPageRange;
    }

    /**
     * Requests an offprint as PDF using the source code, year-issue and page range set on this
     * holder; offprintid is sent only when an id is given. The request is tagged with download
     * type HTML and replies as DOWNLOAD_OFFPRINTS.
     */
    private void downloadOffPrints(String fileId, boolean isUserAccount) {
        JSONObject jsonobject = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        try {
            if (TextUtils.isEmpty(syncUtility.getToken())) {
                TipManager.getInstance().show(getActivity(), "-10216");
                return;
            }
            if (!TextUtils.isEmpty(fileId))
                jsonobject.put("offprintid", fileId);
            jsonobject.put("usertoken", syncUtility.getToken());
            jsonobject.put("sourcecode", getSourceCode());
            jsonobject.put("yearissue", getYearIssue());
            jsonobject.put("pagerange", getPageRange());
            jsonobject.put("filetype", "pdf");
            SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
            fetch.foropen = this.mForOpen;
            fetch.id = fileId;
            fetch.downloadType = HTML;
            MyLog.v("offprint", "post offprint id = " + fileId);
            syncUtility.doDownloadOffPrints(jsonobject.toString(), mHandler, DOWNLOAD_OFFPRINTS, fetch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog, then returns false for a missing reply or missing downurl so the
     * caller falls back to checkUserDownloadRights. A JSON error instead runs the authority check
     * with the HTML retry path.
     */
    private boolean downloadOrOpenHtmlDirect(SyncUtility.FetchDownloadUrl temp) {

        try {
            dimissProgressDialog(false);
            if (temp == null)
                return false;
            if (temp.json == null)
                return false;
            String strDownload = "";
            if (temp.json.has("downurl")) {
                strDownload = temp.json.getString("downurl");
            }
            return downloadOrOpenHtmlDirect(strDownload);
        } catch (JSONException e) {
            return checkUserAuthority(temp, true);
        }
    }

    /**
     * Returns true only when a pending action consumed the URL; the HTML download is queued before
     * that check, so a false result still leaves it queued. Requires mFileInfoCache to exist,
     * which saveFileInfo guarantees.
     */
    private boolean downloadOrOpenHtmlDirect(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl))
            return false;
        String fileid = getFileId();
        FileInfo fileinfo = mFileInfoCache.getById(fileid);
        // Clearing the HTML type flag first marks the earlier request for this id as finished
        // before the new download is added.
        if (!TextUtils.isEmpty(fileid)) {
            clearCache(fileid.toLowerCase(), HTML);
        }
        ArticleHolder.getInstance().GetCnkiArticlesDownloadManager().addHtmlToDownloadList(fileinfo,
                CnkiBooks.GetBooksManager());
        if (!TextUtils.isEmpty(fileid)) {
            String action = mAction.get(fileid.toLowerCase());
            if (!TextUtils.isEmpty(action)) {
                FunctionManager functionManager = FunctionManager.getInstance();
                FunctionEx functionEx = functionManager.getFunctionEx(action);
                mAction.remove(fileid);
                if (functionEx != null) functionEx.runFunction(downloadUrl, fileid);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a successful URL reply. When fetching to open, the progress dialog stays up while
     * the file opens; otherwise it is closed now. A missing downurl throws JSONException and hands
     * the reply to checkUserAuthority, which may retry with the user's account.
     */
    private boolean downloadOrOpenDirect(SyncUtility.FetchDownloadUrl temp, boolean FORRAEDORDOWN) {
        try {
            if (!FORRAEDORDOWN)
                dimissProgressDialog(false);
            String strDownload = temp.json.getString("downurl");
            // An empty URL for a CRFD item opens the CRFD detail view instead of downloading, and
            // counts as handled.
            if (strDownload != null && strDownload.isEmpty() && getType().equalsIgnoreCase(this.CRFD)) {
                FunctionManager functionManager = FunctionManager.getInstance();
                FunctionEx fun = functionManager.getFunctionEx(DETAILCRFD);
                if (fun != null)
                    fun.runFunction();
                return true;
            } else {
                Toast.makeText(CnkiApplication.getInstance(), R.string.add_to_library, Toast.LENGTH_SHORT).show();
                MyLog.v("ArticleHolder", "file url = " + strDownload);
                // The cache entry is looked up by the request id set in fetchDownloadUrl; without
                // it the method returns false and the caller runs the rights check.
                FileInfo fileinfo = mFileInfoCache.getById(temp.id);
                if (temp != null && !TextUtils.isEmpty(temp.id)) {
                    clearCache(temp.id.toLowerCase(), temp.downloadType);
                }
                if (fileinfo != null) {
                    // The download manager returns -1 when it cannot add the file; the user then
                    // sees a tip and the detail screen is refreshed. Any other value counts as
                    // success.
                    if (getInstance().GetCnkiArticlesDownloadManager().addToDownloadList(strDownload, temp.downloadType,
                            fileinfo, CnkiBooks.GetBooksManager(), FORRAEDORDOWN) == -1) {
                        if (mActivity != null)
                            TipManager.getInstance().show(mActivity.get(), "-10027");
                        refreshUI(getFileId());
                    }
                } else
                    return false;
            }
        } catch (JSONException e) {
            return checkUserAuthority(temp);
        }
        return true;
    }

    /**
     * Variant used after a score payment, where the URL and id come from the payment reply rather
     * than a fetch; any exception yields false and no success tip.
     */
    private boolean downloadOrOpenDirect(String strDownload, String id, int downloadType, boolean FORRAEDORDOWN) {

        try {
            dimissProgressDialog(false);
            // A CRFD item with an empty URL goes to the CRFD detail view. Any other case is
            // queued for download.
            if (strDownload != null && strDownload.isEmpty() && getType().equalsIgnoreCase(this.CRFD)) {
                FunctionManager functionManager = FunctionManager.getInstance();
                FunctionEx fun = functionManager.getFunctionEx(DETAILCRFD);
                if (fun != null)
                    fun.runFunction();
            } else {
                // The toast is guarded separately so a failure to show it cannot stop the download
                // from being queued.
                try {
                    Toast.makeText(CnkiApplication.getInstance(), R.string.add_to_library, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FileInfo fileinfo = mFileInfoCache.getById(id);

                if (!TextUtils.isEmpty(id)) {
                    clearCache(id.toLowerCase(), downloadType);
                }

                if (fileinfo != null) {
                    if (getInstance().GetCnkiArticlesDownloadManager().addToDownloadList(strDownload, downloadType,
                            fileinfo, CnkiBooks.GetBooksManager(), FORRAEDORDOWN) == -1) {
                        if (mActivity != null)
                            TipManager.getInstance().show(mActivity.get(), "-10027");
                        refreshUI(getFileId());
                    }
                } else
                    return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether a failed organisation request should be retried with the user's own account.
     * It qualifies when msgcode is -1, -3, -5 or -6, errcode is -1701, or feeuser is present, and
     * the request did not already use the user account, was not passed, and an organisation or
     * roaming unit is in use. Example: msgcode -5, bUserAccount false, no passed field and an
     * organisation account returns true.
     */
    private boolean checkUserAuthority(SyncUtility.FetchDownloadUrl temp, boolean isGetHtml) {

        try {
            JSONObject json = temp.json;
            if (json == null)
                return false;
            // msgcode must be present and numeric; otherwise the exception handler returns false.
            String msgcode = json.getString("msgcode");
            boolean bFeeUser = json.has("feeuser");
            boolean bPassed = (json.has("passed") ? json.getBoolean("passed") : false);
            int code = Integer.parseInt(msgcode);
            int errcode = (json.has("errcode")) ? json.getInt("errcode") : 0;
            if (-1 == code || -3 == code || -5 == code || -6 == code ||
                    -1701 == errcode ||
                    bFeeUser) {
                // bUserAccount prevents a second retry loop, because the retry requests below set
                // it to true.
                if (!temp.bUserAccount && !bPassed) {
                    if (UserData.useOrganAccount() || UserData.bHasRoamingUnit) {
                        MyLog.v("ArticleHolder", "org");
                        // With a live activity the user confirms first; OK retries, Cancel only
                        // closes the progress dialog.
                        if (mActivity != null && mActivity.get() != null
                                && !mActivity.get().isFinishing() && !mActivity.get().isDestroyed()) {
                            TipManager.getInstance().show(mActivity.get(), "-10028", new IListener() {

                                @Override
                                public void onOk() {
                                    if (isGetHtml) {
                                        getHtmlUrl(true);
                                    } else {
                                        MyLog.v("ArticleHolder", "try user account");
                                        fetchDownloadUrl(true, (bIsEpub) ? EPUB : CAJ);
                                    }
                                    dimissProgressDialog(false);
                                }

                                @Override
                                public void onCancel() {
                                    dimissProgressDialog(false);
                                }
                            });
                        } else {
                            // Without a usable activity the retry starts immediately, with no
                            // prompt.
                            if (isGetHtml) {
                                getHtmlUrl(true);
                            } else {
                                fetchDownloadUrl(true, (bIsEpub) ? EPUB : CAJ);
                            }
                        }
                        return true;
                    }
                }
            }
            MyLog.i(TAG, "checkUserAuthorityelse");
            return false;
        } catch (Exception ex) {
            MyLog.i(TAG, "checkUserAuthorityexception");
            return false;
        }
    }

    private boolean checkUserAuthority(SyncUtility.FetchDownloadUrl temp) {
        return checkUserAuthority(temp, false);
    }

    /**
     * Handles the reply to an HTML payment. On pay equal to 1 with a non-empty URL, the pending
     * action stored for the data item's book id runs with the URL; pay values other than 1, or a
     * null URL, show the server message. A failed request shows the server's tip if TipManager
     * knows it, else a fallback tip.
     */
    private void checkUserPayHtmlResult(SyncUtility.FetchDownloadUrl temp) {
        if (temp.isok) {
            try {
                int pay = temp.json.getInt("pay");
                if (1 == pay) {
                    if (!temp.json.isNull("downurl")) {
                        String downurl = temp.json.getString("downurl");
                        if (TextUtils.isEmpty(downurl))
                            return;
                        String bookid = BooksManager.getId(temp.dataItem);
                        if (!TextUtils.isEmpty(bookid)) {
                            String action = mAction.get(bookid.toLowerCase());
                            if (!TextUtils.isEmpty(action)) {
                                FunctionManager functionManager = FunctionManager.getInstance();
                                FunctionEx functionEx = functionManager.getFunctionEx(action);
                                mAction.remove(bookid);
                                functionEx.runFunction(downurl);
                            }
                        }
                    } else {
                        showPayMessage(temp.json);
                    }
                } else {
                    showPayMessage(temp.json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mActivity != null) {
                if (temp.json != null) {
                    if (!TipManager.getInstance().show(mActivity.get(), new JSONTokener(temp.json.toString()))) {
                        TipManager.getInstance().show(mActivity.get(), "-10170");
                    }
                } else {
                    TipManager.getInstance().show(mActivity.get(), "-10170");
                }
            }
        }
    }

    /**
     * Handles the reply to a file payment: pay equal to 1 with a URL queues the download using
     * mCurrentDownloadType and the reply's foropen flag, and a tip reports the queue result.
     * Nothing is queued when the file info entry is missing.
     */
    private void checkUserPayResult(SyncUtility.FetchDownloadUrl temp) {
        if (temp.isok) {
            try {
                int pay = temp.json.getInt("pay");
                if (1 == pay) {
                    if (!temp.json.isNull("downurl")) {
                        String downurl = temp.json.getString("downurl");
                        FileInfo fileinfo = mFileInfoCache.getById(temp.id);
                        if (fileinfo != null) {
                            if (getInstance().GetCnkiArticlesDownloadManager().addToDownloadList(downurl, mCurrentDownloadType,
                                    fileinfo, CnkiBooks.GetBooksManager(), temp.foropen) == -1) {
                                if (mActivity != null)
                                    TipManager.getInstance().show(mActivity.get(), "-10027");
                            } else {
                                if (mActivity != null)
                                    TipManager.getInstance().show(mActivity.get(), "-10021");
                            }
                        } else
                            return;
                    } else {
                        showPayMessage(temp.json);
                    }
                } else {
                    showPayMessage(temp.json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mActivity != null) {
                if (temp.json == null) {
                    TipManager.getInstance().show(mActivity.get(), "-10170");
                } else if (!TipManager.getInstance().show(mActivity.get(), new JSONTokener(temp.json.toString()))) {
                    TipManager.getInstance().show(mActivity.get(), "-10170");
                }
            }
        }
    }

    /**
     * Shows the server's message in a plain prompt; a missing message falls back to a fixed tip.
     */
    private void showPayMessage(JSONObject json) {
        try {
            String message = json.getString("message");
            showPrompt(message);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mActivity != null)
                TipManager.getInstance().show(mActivity.get(), "-10170");
        }
    }

    /**
     * Sends a payment request; a non-empty first argument, which callers fill with the fee-paying
     * organisation name, adds the current organisation credentials and isband 1. HTML payments use
     * filetype xml and reply as USER_PAY_HTML; others use epub or caj from bIsEpub and reply as
     * USER_PAY.
     */
    private void userPay(String errorcode, boolean isHtml) {
        JSONObject json = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        try {
            if (TextUtils.isEmpty(syncUtility.getToken())) {
                TipManager.getInstance().show(getActivity(), "-10216");
                return;
            }
            json.put("usertoken", syncUtility.getToken());
            json.put("fileid", getFileId());
            json.put("filename", getFileName());
            json.put("typeid", getType());
            json.put("author", getCreator());
            if (isHtml)
                json.put("filetype", "xml");
            else
                json.put("filetype", getFileType(bIsEpub));

            if (!TextUtils.isEmpty(errorcode)) {
                StringBuilder orgName = new StringBuilder();
                StringBuilder orgPwd = new StringBuilder();
                UserData.getCurrentOrgAccountNames(orgName, orgPwd);
                json.put("orgname", orgName.toString());
                json.put("orgpwd", orgPwd.toString());
                json.put("isband", "1");
            }

            SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
            fetch.foropen = this.mForOpen;
            if (isHtml) syncUtility.doUserPayHtml(json.toString(), mHandler, USER_PAY_HTML, fetch);
            else syncUtility.doUserPay(json.toString(), mHandler, USER_PAY, fetch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //per各下载单个需要显示的提示信息
    private void showPayDialog(JSONObject json, boolean norightAndNotBalance, boolean isHtml) throws JSONException {

        // Organisation pay dialog for replies marked passed. price, pagecount, userbalance and
        // userticket must be present, else the JSONException reaches the caller; without a feeuser
        // the simpler two-argument dialog is shown instead. The inflated views are never shown
        // themselves; their texts are fed into showChargeDialogOrg.
        if (mActivity != null && mActivity.get() != null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity.get());
            View view = inflater.inflate(R.layout.charges_org_prompt, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            if (!TextUtils.isEmpty(getTitle()))
                title.setText(getTitle().replace("$", "").replace("#", ""));
            TextView fee = (TextView) view.findViewById(R.id.fee);
            TextView feemsg = (TextView) view.findViewById(R.id.fee_msg);
            TextView feemsg1 = (TextView) view.findViewById(R.id.fee_msg1);
            TextView feemsg2 = (TextView) view.findViewById(R.id.fee_msg2);
            TextView organtext = (TextView) view.findViewById(R.id.current_organ);
            double price = json.getDouble("price");
            int pagecount = json.getInt("pagecount");
            double userbalance = json.getDouble("userbalance");
            double userticket = json.getDouble("userticket");
            String organ = null;
            try {
                organtext.setVisibility(View.VISIBLE);
                organ = json.getString("feeuser");
                organtext.setText(organtext.getText() + organ);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing feeuser field makes getString throw, leaving organ null, which selects the
            // personal pay dialog.
            if (organ == null) {
                showPayDialog(json, isHtml);
                return;
            }
            // Builds an HTML string with a colored recharge label that is rendered through
            // Html.fromHtml.
            String fee_msg1 = feemsg1.getText() + "<font color = " + "\"" + "#2a83d3" + "\"" + ">"
                    + resources.getString(R.string.recharge_down) + "<font>" + "";
            organtext.setVisibility((organ == null) ? View.GONE : View.VISIBLE);
            feemsg1.setText(Html.fromHtml(fee_msg1));
            // The price is shown with two decimals, for example 1.5 appears as 1.50.
            fee.setText(String.format("%.2f", price));
            feemsg.setText(String.format(CnkiApplication.getInstance().getResources().getString(R.string
                            .text_fee_msg_format),
                    pagecount));
            feemsg2.setText(String.format(CnkiApplication.getInstance().getResources().getString(R.string
                            .text_charges_format),
                    userbalance, userticket));

            // mTitle must be non-null here; the $ and # marks are stripped as in the header above.
            String _title = mTitle.replace("$", "").replace("#", "");
            String fee1 = String.format("%.2f", price);
            String ftext = String.format(CnkiApplication.getInstance().getResources().getString(R.string
                            .text_fee_msg_format),
                    pagecount);
            String ftext1 = String.format(CnkiApplication.getInstance().getResources().getString(R.string
                            .text_charges_format),
                    userbalance, userticket);
            final String organF = organ;
            // The only caller passes true; then the right button pays through the organisation.
            // With false, the right button opens organisation binding and the left button pays.
            if (norightAndNotBalance) {
                feemsg1.setVisibility(View.INVISIBLE);
                if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing() && !mActivity.get().isDestroyed()) {
                    CommonUtils.showChargeDialogOrg((organ != null), mActivity.get(),
                            _title, fee1, ftext, fee_msg1, ftext1,
                            organtext.getText().toString(),
                            CnkiApplication.getInstance().getResources().getString(R.string.alert_dialog_cancel),
                            CnkiApplication.getInstance().getString(R.string.text_pay), new CommonUtils.DialogListener() {

                                @Override
                                public void rightClick(View v) {
                                    userPay(organF, isHtml);
                                }

                                @Override
                                public void leftClick(View v) {
                                }
                            });
                }
            } else {
                feemsg1.setVisibility(View.VISIBLE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    CommonUtils.showChargeDialogOrg((organ != null), getActivity(),
                            _title, fee1, ftext, fee_msg1, ftext1,
                            organtext.getText().toString(),
                            CnkiApplication.getInstance().getResources().getString(R.string.text_pay),
                            CnkiApplication.getInstance().getString(R.string.text_bind_organ), new CommonUtils.DialogListener() {

                                @Override
                                public void rightClick(View v) {
                                    Intent intent = new Intent(getActivity(), RelateOrganActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getActivity().startActivity(intent);
                                }

                                @Override
                                public void leftClick(View v) {
                                    userPay(organF, isHtml);
                                }
                            });
                }
            }
        }
    }

    /**
     * Shown when the organisation cannot cover the fee; cancel closes it, and the pay button
     * closes it and retries the request with the user's own account for HTML or for epub or CAJ.
     */
    private void showNoBalanceDialog(final boolean isHtml) {
        if (mActivity == null || !CommonUtils.isActivityExist(mActivity.get())) {
            return;
        }
        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_org_not_sufficient, null, false);
        final Dialog dialog = new Dialog(mActivity.get(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        view.findViewById(R.id.org_not_sufficient_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //pay to download
        view.findViewById(R.id.org_not_sufficient_pay_to_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isHtml) {
                    getHtmlUrl(true);
                } else {
                    fetchDownloadUrl(true, (bIsEpub) ? EPUB : CAJ);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True when the URL is fetched to open the article online (the read path), false when
     * downloading; each request copies it into its foropen field.
     */
    boolean mForOpen;               // 是否是在线打开

    // 配置各下载单个需要显示的提示信息
    private void showPayDialog(JSONObject json, boolean isHtml) throws JSONException {
        // Personal pay dialog; every JSON field is optional, with prices defaulting to 0.0 and
        // scores to -1. A score option is offered only when both scores are present and allscore
        // is at least curscore. Recharge replaces pay when balance and ticket are both below the
        // price and no score option exists; example: price 5.0, balance 2.0, ticket 0.0 and no
        // scores gives recharge, but balance 6.0 gives pay.
        try {
            double price = 0.0;
            double userbalance = 0.0;
            double userticket = 0.0;
            int allscore = -1;
            int curscore = -1;
            if (json.has("price")) {
                price = json.getDouble("price");
            }
            int pagecount = 0;
            if (json.has("pagecount")) {
                pagecount = json.getInt("pagecount");
            }
            if (json.has("userbalance")) {
                userbalance = json.getDouble("userbalance");
            }
            if (json.has("userticket")) {
                userticket = json.getDouble("userticket");
            }
            if (json.has("allscore")) {
                allscore = json.getInt("allscore");
            }
            if (json.has("curscore")) {
                curscore = json.getInt("curscore");
            }

            boolean bHasScore = false;
            if (allscore != -1 && curscore != -1 && allscore >= curscore) {
                bHasScore = true;
            }
            boolean bCharge = false;
            if (userbalance < price && userticket < price && !bHasScore) {
                bCharge = true;
            }

            String btnText = bCharge ? resources.getString(R.string.recharge) : resources.getString(R.string.pay);
            String organ = null;
            if (json.has("feeuser")) {
                organ = json.getString("feeuser");
            }
            String title = "";
            if (!TextUtils.isEmpty(getTitle()))
                title = getTitle().replace("$", "").replace("#", "");
            if (null != mActivity && null != mActivity.get()) {
                // A pay dialog already showing is left alone. A stale one is dismissed and cleared
                // without opening a new one, so the next call shows it.
                if (mActivity.get().isFinishing() || mActivity.get().isDestroyed()) return;
                if (null != mPayDialog) {
                    if (mPayDialog.isShowing()) return;
                    try {
                        mPayDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mPayDialog = null;
                } else {
                    if (null != mActivity && null != mActivity.get()) {
                        final String organF = organ;
                        final boolean isHtmlF = isHtml;
                        final boolean bChargeF = bCharge;
                        mPayDialog = CommonUtils.showChargeDialog((organ != null),
                                mActivity.get(), title,
                                price, pagecount, userbalance, userticket,
                                allscore, curscore, bHasScore,
                                bCharge, resources.getString(R.string.text_organ), btnText,
                                new CommonUtils.DividualPayDialogListener() {
                                    // Starts from the computed recharge decision and follows the
                                    // checkbox, so the user's choice of option decides what the
                                    // right button does.
                                    private boolean bCharge = bChargeF;

                                    @Override
                                    public void onChecked(CompoundButton connpoundButton, boolean isChecked,
                                                          boolean btnValue) {
                                        bCharge = btnValue;
                                    }

                                    @Override
                                    public void rightClick(View v) {
                                        if (bCharge) {
                                            try {
                                                Intent intent = new Intent(mActivity.get(), RechargeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                mActivity.get().startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            // The button's tag is a Boolean set by CommonUtils;
                                            // true pays with score through scorePay, false pays
                                            // with money through userPay.
                                            if ((boolean) v.getTag()) {
                                                scorePay();
                                            } else {
                                                userPay(organF, isHtmlF);
                                            }
                                        }
                                    }

                                    // Left opens organisation binding; getActivity is used without
                                    // a null check, so the activity must still be reachable.
                                    @Override
                                    public void leftClick(View v) {
                                        Intent intent = new Intent(getActivity(), RelateOrganActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        getActivity().startActivity(intent);
                                    }
                                });
                        mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mPayDialog = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues scorePayImp on a CnkiTask by its method name, so that name must stay as it is and
     * public.
     */
    private void scorePay() {
        CnkiTask.addJob(this, "scorePayImp", "scorePayImp");
    }

    /**
     * Runs off the main thread and posts SCORE_PAY with arg1 set to mCurrentDownloadType. Every
     * return inside the try still passes through finally, so the handler always gets the message;
     * obj stays null for a missing token, a null or non-object reply, or a JSON error, and is a
     * ScorePayBean tagged with the file id otherwise.
     */
    public void scorePayImp() {
        JSONObject json = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        Message msg = mHandler.obtainMessage();
        msg.what = SCORE_PAY;
        msg.arg1 = mCurrentDownloadType;
        try {
            if (TextUtils.isEmpty(syncUtility.getToken())) {
                TipManager.getInstance().show(getActivity(), "-10216");
                return;
            }
            String fileType = "";
            // With no explicit type the file type comes from bIsEpub; otherwise from getFileType,
            // so HTML sends xml and EPUB sends epub.
            if (-1 == mCurrentDownloadType)
                fileType = getFileType(bIsEpub);
            else
                fileType = getFileType(mCurrentDownloadType);
            json.put("usertoken", syncUtility.getToken());
            json.put("fileid", getFileId());
            json.put("filename", getFileName());
            json.put("typeid", getType());
            json.put("filetype", fileType);
            json.put("author", getCreator());
            ScorePayBean pay = null;
            String id = getFileId();
            // A blocking POST, which is why this method is run through CnkiTask rather than on the
            // handler.
            JSONTokener jsonTokener = SyncUtility.httpPost("/download/pointexpense", json.toString());
            MyLog.v("score", "jsonTokener = " + jsonTokener);
            if (jsonTokener != null) {
                Object obj = jsonTokener.nextValue();
                if (obj == null || !(obj instanceof JSONObject)) {
                    msg.obj = null;
                    return;
                }
                JSONObject jsonObj = (JSONObject) obj;
                pay = GsonUtils.fromJson(jsonObj.toString(), ScorePayBean.class);
                pay.id = id;
                msg.obj = pay;
            } else {
                msg.obj = null;
                return;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            msg.obj = null;
        } finally {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Turns a refused or unpaid URL reply into the right prompt. passed true opens the
     * organisation pay dialog; otherwise msgcode picks the response, for example -5 with feeuser
     * opens the no-balance dialog and -5 without it the personal pay dialog. Returns true when the
     * reply could be read, false when passed or msgcode is missing or the organisation dialog's
     * fields are missing.
     */
    private boolean checkUserDownloadRights(JSONObject json, boolean isHtml) {
        boolean result = false;
        try {
            //code is rights to be downloaded and balance or not
            boolean passed = json.getBoolean("passed");
            if (passed) {
                //balance is not
                showPayDialog(json, true, isHtml);
            } else {
                //cannot download for charges
                int code = json.getInt("msgcode");
                // MAX_VALUE marks a missing errcode so case -1 can tell it apart from a real code.
                int errcode = Integer.MAX_VALUE;
                if (json.has("errcode")) {
                    errcode = json.getInt("errcode");
                }
                switch (code) {
                    case -10:
                    case -9:
                    case -8: {
                        showPrompt(String.format("msgcode = %d", code));
                        break;
                    }
                    case -4: {
                        if (mActivity != null)
                            TipManager.getInstance().show(mActivity.get(), "-10029");
                        break;
                    }
                    case -2: {
                        showPrompt(R.string.text_fetch_download_url_error2);
                        break;
                    }
                    case -3: {
                        showPrompt(R.string.text_fetch_download_url_error3);
                        break;
                    }
                    case -5: {
                        try {
                            if (json.has("feeuser")) {
                                showNoBalanceDialog(isHtml);
                            } else {
                                showPayDialog(json, isHtml);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case -6: {
                        showPrompt(R.string.text_fetch_download_url_error6);
                        break;
                    }
                    case -7: {
                        showPrompt(R.string.text_fetch_download_url_error7);
                        break;
                    }
                    // Case -1 shows a tip only when errcode was present, using it as the tip key;
                    // otherwise nothing is shown.
                    case -1: {
                        if (errcode != Integer.MAX_VALUE) {
                            if (mActivity != null)
                                TipManager.getInstance().show(mActivity.get(), String.format("%d", errcode));
                        }
                        break;
                    }
                    // Unknown codes are passed to TipManager as text, for example -11 becomes the
                    // key -11.
                    default: {
                        if (mActivity != null)
                            TipManager.getInstance().show(mActivity.get(), String.format("%d", code));
                    }
                    break;
                }
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Dispatches a FETCH_DOWNLOAD_URL reply. A successful reply is queued or opened; when that
     * fails the rights check shows the reason. A failed reply shows the server's message and
     * errcode, or a fallback tip carrying the transport error code when TipManager has no matching
     * entry. Always returns false, and its result is not used.
     */
    private boolean checkFetchDownloadUrlResult(SyncUtility.FetchDownloadUrl temp) {
        try {
            // The logging is guarded separately because temp.json can be null on a failed request.
            LogSuperUtil.i("my_debug_pay_log", "download geturl = " + temp.json.toString() + ",fetch.isok = " + temp.isok);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (temp.isok) {
            if (!downloadOrOpenDirect(temp, temp.foropen)) {
                checkUserDownloadRights(temp.json, false);
                dimissProgressDialog(false);
                refreshUI(getFileId());
            }
        } else {
            dimissProgressDialog(false);
            String message = null;
            String code = null;
            try {
                if (temp.json != null) {
                    message = (!temp.json.isNull("message")) ? temp.json.getString("message") : null;
                    if (!temp.json.isNull("errcode")) {
                        code = temp.json.getString("errcode");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mActivity != null) {
                if (!TipManager.getInstance().show(mActivity.get(), code, message)) {
                    if (temp.errcode != 0) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            TipManager.getInstance().show(getActivity(), "-10025", String.format("%d", temp.errcode));
                    } else {
                        TipManager.getInstance().show(getActivity(), "-10025");
                    }
                }
            }
            refreshUI(getFileId());
        }
        return false;
    }

    /**
     * Handles a URL fetched for an item already in the library. A reply with passed false closes
     * the dialog and shows an organisation login failure; a missing passed field is treated as
     * permitted. A reply with downurl stores it on the item, as a CAJ URL with DOWNLOADING status
     * or as an epub URL, stamps the URL date, and runs the pending action for the item's book id
     * with the item.
     */
    private void checkReFetchDownloadUrlResult(SyncUtility.FetchDownloadUrl temp) {
        if (temp.isok) {
            boolean bHasPermissions = true;
            try {
                bHasPermissions = temp.json.getBoolean("passed");
                if (!bHasPermissions) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Toast.makeText(CnkiApplication.getInstance(), R.string.organ_login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception ex) {

            }

            try {
                String downurl = temp.json.getString("downurl");
                if (temp.iscaj) {
                    BooksManager.setCajUrl(temp.dataItem, downurl);
                    temp.dataItem.put("DownloadStatus", BooksManager.DOWNLOADING);
                    BooksManager.setCajUrlDate(temp.dataItem);
                } else {
                    BooksManager.setEpubUrl(temp.dataItem, downurl);
                    BooksManager.setEpubUrlDate(temp.dataItem);
                }
                String bookid = BooksManager.getId(temp.dataItem);
                if (!TextUtils.isEmpty(bookid)) {
                    String action = mAction.get(bookid.toLowerCase());
                    if (!TextUtils.isEmpty(action)) {
                        FunctionManager functionManager = FunctionManager.getInstance();
                        FunctionEx functionEx = functionManager.getFunctionEx(action);
                        mAction.remove(bookid);
                        if (functionEx != null) functionEx.runFunction(temp.dataItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Without a downurl the reply is read as an error. For codes -1, -3, -5 or -6
                // where only userticket is present among the three balance fields and an
                // organisation account is in use, the fetch is repeated with its last flag set and
                // the progress dialog stays up. Otherwise a toast shows the message and code, for
                // example message x with code -3 appends x(-3) to the failure text.
                try {
                    String message = "";
                    if (!temp.json.isNull("message")) {
                        message = temp.json.getString("message");
                    }
                    String msgcode = temp.json.getString("msgcode");
                    boolean userticket = temp.json.isNull("userticket");
                    boolean pagecount = temp.json.isNull("pagecount");
                    boolean userbalance = temp.json.isNull("userbalance");
                    int code = Integer.parseInt(msgcode);
                    if (-1 == code || -3 == code || -5 == code || -6 == code) {
                        if (!userticket && pagecount && userbalance) {
                            if (UserData.useOrganAccount()) {
                                mArticlesDownloadManager.fetchDownloadUrl(temp.dataItem, false, false, mHandler, RE_FETCH_DOWNLOAD_URL, true);
                                return;
                            }
                        }
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Toast.makeText(CnkiApplication.getInstance(),
                            CnkiApplication.getInstance().getString(R.string.failed_to_get_download_url) + message + "(" + code + ")",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception ed) {
                    ed.printStackTrace();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    TipManager.getInstance().show(getActivity(), "-10270");
                }
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            TipManager.getInstance().show(getActivity(), "-10269");
        }
    }

    /**
     * Receives an offprint download result: a stream means the PDF arrived and is queued with this
     * holder as its source. Otherwise the JSON error is read, the code taken from msgcode, then
     * errorcode, then errcode; when a code is found a tip is shown, the screen refreshed, the
     * library item marked failed, and an OffPrintDownloadBean with status 4, the same value
     * onFailed posts, is sent on EventBus.
     */
    private void checkOffPrintResult(InputStream inputStream, JSONTokener jsonTokener, String id, int downloadType) {
        // The type flag is cleared before anything else so the request no longer counts as in
        // progress, whatever the outcome.
        if (!TextUtils.isEmpty(id)) {
            clearCache(id, downloadType);
        }
        dimissProgressDialog(false);
        if (inputStream != null) {
            GetCnkiArticlesDownloadManager().addOffPrintToDownloadList(ArticleHolder.this,
                    CnkiBooks.GetBooksManager(), inputStream);
        } else {
            if (jsonTokener != null) {
                try {
                    Object obj = jsonTokener.nextValue();
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject temp = (JSONObject) obj;
                        String message = "";
                        String code = "";
                        if (!temp.isNull("message")) {
                            message = temp.getString("message");
                        }
                        if (temp.has("msgcode")) {
                            code = temp.getString("msgcode");
                        } else if (temp.has("errorcode")) {
                            code = temp.getString("errorcode");
                        } else if (temp.has("errcode")) {
                            code = temp.getString("errcode");
                        }
                        if (!TextUtils.isEmpty(code)) {
                            if (mActivity != null) {
                                if (!TipManager.getInstance().show(mActivity.get(), code, message)) {
                                    if (getActivity() != null && !getActivity().isFinishing())
                                        TipManager.getInstance().show(getActivity(), "-10025", null, code);
                                }
                            }
                            refreshUI(getFileId());
                            if (!TextUtils.isEmpty(getFileId())) {
                                String id1 = getFileId().toLowerCase();
                                BooksManager.setDownloadStatus(BooksManager.getItemById(id1), BooksManager.DOWNLOAD_FAILED);
                                OffPrintDownloadBean offprintbean = new OffPrintDownloadBean();
                                offprintbean.mStatus = 4;
                                offprintbean.mId = id1.toLowerCase();
                                EventBus.getDefault().post(offprintbean);
                                MyLog.v("offprint", "downloadcomplete");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * HTML counterpart of checkFetchDownloadUrlResult, reading msgcode instead of errcode for the
     * tip. A null JSON on failure is caught and leaves both message and code null, which falls
     * through to the fallback tip.
     */
    private void checkFetchHtmlUrlResult(SyncUtility.FetchDownloadUrl temp) {
        dimissProgressDialog(false);
        if (temp.isok) {
            if (!downloadOrOpenHtmlDirect(temp)) {
                checkUserDownloadRights(temp.json, true);
                dimissProgressDialog(false);
                refreshUI(getFileId());
            }
        } else {
            dimissProgressDialog(false);
            String message = null;
            String code = null;
            try {
                message = (!temp.json.isNull("message")) ? temp.json.getString("message") : null;
                if (!temp.json.isNull("msgcode")) {
                    code = temp.json.getString("msgcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mActivity != null) {
                if (!TipManager.getInstance().show(mActivity.get(), code, message)) {
                    if (temp.errcode != 0) {
                        if (getActivity() != null && !getActivity().isFinishing())
                            TipManager.getInstance().show(getActivity(), "-10025", String.format("%d", temp.errcode));
                    } else {
                        TipManager.getInstance().show(getActivity(), "-10025");
                    }
                }
            }
            refreshUI(getFileId());
        }
    }

    /**
     * Builds the CAJ or epub URL request, records the article in mCurrentOpenCaj and posts the
     * reply as FETCH_DOWNLOAD_URL. downloadType 1 sends epub and any other value, including HTML,
     * sends caj. Organisation credentials are sent only when both mIsUseOrgAccount and
     * bHasRoamingUnit are set and isUserAccount is false.
     */
    private void fetchDownloadUrl(boolean isUserAccount, int downloadType) {
        JSONObject json = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        MyLog.v("ArticleHolder", "fetchDownloadUrl");
        try {
            if (TextUtils.isEmpty(syncUtility.getToken())) {
                TipManager.getInstance().show(getActivity(), "-10216");
                return;
            }
            if (null == mCurrentOpenCaj) mCurrentOpenCaj = new CurrentOpenCaj();
            mCurrentOpenCaj.setFileid((getFileId() == null ? getFileName() : getFileId()));
            mCurrentOpenCaj.setTypeid(getType());
            json.put("usertoken", syncUtility.getToken());
            json.put("fileid", (getFileId() == null ? getFileName() : getFileId()));
            json.put("filename", (getFileName() == null ? getFileId() : getFileName()));
            json.put("typeid", getType());
            json.put("author", getCreator());
            json.put("filetype", (downloadType == 1 ? "epub" : "caj"));
            boolean useOrgAccount = (UserData.mIsUseOrgAccount && UserData.bHasRoamingUnit) ? true : false;
            if (useOrgAccount && !isUserAccount) {
                json.put("isband", "1");
                switch (UserData.RELEVANCE_MODE) {
                    default: {
                        json.put("orgname", "");
                        json.put("orgpwd", "");
                        break;
                    }
                    case UserData.MODE_LOCATION: {
                        String longtitude = UserLocationHelper.getLongitude();
                        String latitude = UserLocationHelper.getLatitude();
                        json.put("orgname", longtitude);
                        json.put("orgpwd", latitude);
                        break;
                    }
                    case UserData.MODE_ORGAN: {
                        if (UserData.mOrgAccountList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sbPassword = new StringBuilder();
                            UserData.getCurrentOrgAccountNames(sb, sbPassword);
                            json.put("orgname", sb.toString());
                            json.put("orgpwd", sbPassword.toString());
                        } else {
                            json.put("orgname", "");
                            json.put("orgpwd", "");
                        }
                        break;
                    }
                }
            } else {
                json.put("isband", "0");
                json.put("orgname", "");
                json.put("orgpwd", "");
            }
            // bUserAccount lets checkUserAuthority avoid a second retry, id is the key for the
            // file info lookup, and downloadType selects the flag to clear and the format to
            // queue.
            SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
            fetch.foropen = this.mForOpen;
            fetch.bUserAccount = isUserAccount;
            fetch.id = (getFileId() == null ? getFileName() : getFileId());
            fetch.downloadType = downloadType;
            LogSuperUtil.i("my_debug_pay_log", "require param fileid = " + fetch.id + ",typeid = " + getType()
                    + ",username = " + MyCnkiAccount.getInstance().getUserName());
            syncUtility.doFetchDownloadUrl(json.toString(), mHandler, FETCH_DOWNLOAD_URL, fetch);
        } catch (JSONException e) {
            e.printStackTrace();
            MainActivity.DismissWaitDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removing the entry after the lookup means a registered screen is refreshed at most once per
     * registration.
     */
    public void refreshUI(String fileid) {
        DetailParentActivity detailActivity = getDetailActivity(fileid);
        deleteDetailActivity(fileid);
        if (null != detailActivity)
            detailActivity.refreshUI();
    }

    /**
     * Queues isExistDownloadImp by its method name; the action code later becomes the handler
     * message code.
     */
    private void isExistDownload(int action) {
        MyLog.v("ArticleHolder", "add to job");
        CnkiTask.addJob(this, "isExistDownloadImp", "isExistDownloadImp", action);
    }

    /**
     * Looks the article up in the local library by instance id off the main thread and posts the
     * action code with the item, or null when it is not stored, so the open or download decision
     * happens on the handler's thread.
     */
    public void isExistDownloadImp(int action) {
        CnkiTreeMap<String, Object> dataItem = CnkiBooks.GetBooksManager().lookupBookByInstance(getInstanceId());
        if (mHandler != null) {
            MyLog.v("ArticleHolder", "isExistDownloadImp sendmessage " + action);
            Message msg = mHandler.obtainMessage();
            msg.what = action;
            msg.obj = dataItem;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * One-button prompt with an OK on the right and no title; a missing or finishing activity
     * shows nothing, and any exception is logged.
     */
    public void showPrompt(int id) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                CommonUtils.showAlterDialog(getActivity(), 0, id, 0, R.string.text_ok, new CommonUtils.DialogListener() {

                    @Override
                    public void rightClick(View v) {

                    }

                    @Override
                    public void leftClick(View v) {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same prompt for a literal message, used for server text and raw msgcode values.
     */
    private void showPrompt(String message) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                CommonUtils.showAlterDialog(getActivity(), "", message, "", getActivity().getString(R
                        .string.text_ok), new CommonUtils.DialogListener() {

                    @Override
                    public void rightClick(View v) {

                    }

                    @Override
                    public void leftClick(View v) {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues saveOffPrintImp by its method name with the item and the PDF stream.
     */
    public void saveOffPrintToFile(final CnkiTreeMap<String, Object> dataItem, final InputStream inputStream) {
        CnkiTask.addJob(this, "saveOffPrintImp", "saveOffPrintImp", dataItem, inputStream);
    }

    /**
     * Writes an offprint PDF for a library item; a missing item, stream or id does nothing. The
     * EventBus beans use status 2 on completion and 4 on failure.
     */
    public void saveOffPrintImp(final CnkiTreeMap<String, Object> dataItem, final InputStream inputStream) {
        MyLog.v("offprint", "dataItem= " + dataItem + ",inputStream = " + inputStream);
        if (dataItem == null)
            return;
        if (inputStream == null)
            return;
        String id = BooksManager.getId(dataItem);
        if (TextUtils.isEmpty(id))
            return;
        String path = BooksManager.getOffPrintPath(dataItem);
        MyLog.v("offprint", "id = " + id + ",path = " + path);
        // With no stored path the file goes to the user documents folder as id.pdf; mkdir creates
        // only the last folder level.
        if (TextUtils.isEmpty(path)) {
            File dir = new File(MyCnkiAccount.getInstance().getUserDocumentsDir());
            if (!dir.exists()) {
                dir.mkdir();
            }
            path = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), id + ".pdf").getAbsolutePath();
        } else {
            // An existing file at the stored path is deleted first so the new PDF replaces it.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        OffPrintDownload offPrintDownload = new OffPrintDownload(id, new OffPrintDownload.IOffPrintDownloadListener() {
            @Override
            public void onstart(String fileid) {

            }

            @Override
            public void onDownloading(String fileid, long rate) {

            }

            // On success the item is marked complete, listeners are told through EventBus and the
            // item is saved so the status persists.
            @Override
            public void onComplete(String fileid) {
                if (!TextUtils.isEmpty(fileid)) {
                    String id1 = fileid.toLowerCase();
                    CnkiTreeMap<String, Object> temp = BooksManager.getItemById(id1);
                    BooksManager.setDownloadStatus(temp, BooksManager.DOWNLOAD_COMPLETE);
                    OffPrintDownloadBean offprintbean = new OffPrintDownloadBean();
                    offprintbean.mStatus = 2;
                    offprintbean.mId = id1.toLowerCase();
                    EventBus.getDefault().post(offprintbean);
                    BooksManager.saveBook(temp);
                    MyLog.v("downloadtify", "downloadcomplete");
                }
            }

            @Override
            public void onFailed(String fileid) {
                if (!TextUtils.isEmpty(fileid)) {
                    String id1 = fileid.toLowerCase();
                    BooksManager.setDownloadStatus(BooksManager.getItemById(id1), BooksManager.DOWNLOAD_FAILED);
                    OffPrintDownloadBean offprintbean = new OffPrintDownloadBean();
                    offprintbean.mStatus = 4;
                    offprintbean.mId = id1.toLowerCase();
                    EventBus.getDefault().post(offprintbean);
                    MyLog.v("offprint", "downloadcomplete");
                }
            }
        });
        MyLog.v("offprint", "ready to save");
        offPrintDownload.saveOffprint(path, inputStream);

    }

    /**
     * Created on first call and then shared by the whole app, including MyFavorites-free paths in
     * this class.
     */
    public static CnkiArticlesDownloadManager GetCnkiArticlesDownloadManager() {
        if (null == mArticlesDownloadManager) {
            mArticlesDownloadManager = new CnkiArticlesDownloadManager();
        }
        return mArticlesDownloadManager;
    }

    /**
     * Registers four functions on FunctionManager by key; getInstance calls this once. Each
     * validates its arguments and returns null.
     */
    private void addFunctionEx() {
        // Arguments: pending action key, Boolean user-account flag and the library item. The
        // action is stored under the item's lowercase book id, and when the RE_FETCH_DOWNLOAD_URL
        // reply arrives checkReFetchDownloadUrlResult runs it with the item.
        FunctionEx functionEx = new FunctionEx(this, "fetch_download_rul") {
            @Override
            public <Result> Result runFunction(Object... objects) {
                String action = null;
                boolean isUserAccount = false;
                CnkiTreeMap<String, Object> dataitem = null;
                if (objects == null)
                    return null;
                if (objects.length < 3)
                    return null;
                if (!(objects[0] instanceof String))
                    return null;
                action = objects[0].toString();
                isUserAccount = (Boolean) objects[1];
                dataitem = (CnkiTreeMap<String, Object>) objects[2];
                String bookid = BooksManager.getId(dataitem);
                if (TextUtils.isEmpty(bookid))
                    return null;
                mAction.put(bookid.toLowerCase(), action);
                ArticleHolder.GetCnkiArticlesDownloadManager().
                        fetchDownloadUrl(dataitem, isUserAccount, false, mHandler, RE_FETCH_DOWNLOAD_URL, false);
                return null;
            }
        };
        FunctionManager functionManager = FunctionManager.getInstance();
        functionManager.addFunctionEx(functionEx);
        // Arguments: action, file id, title, type and a WeakReference to the activity, which is
        // exactly what Readhtml passes. The holder is rebound to that article, with the file id
        // also used as file name, the action is stored and the HTML URL request starts.
        functionEx = new FunctionEx(this, CnkiBooks.FUN_FETCH_HTML_URL) {
            @Override
            public <Result> Result runFunction(Object... objects) {
                if (objects == null)
                    return null;
                String action = null;
                String fileid = null;
                if (objects.length < 5)
                    return null;
                if (!(objects[0] instanceof String))
                    return null;
                if (!(objects[1] instanceof String))
                    return null;
                if (!(objects[2] instanceof String)) return null;
                if (!(objects[3] instanceof String)) return null;
                if (!(objects[4] instanceof WeakReference)) return null;

                action = objects[0].toString();
                fileid = objects[1].toString();
                WeakReference activity = (WeakReference) objects[4];
                if (activity != null) {
                    if (activity.get() != null) {
                        String title = objects[2].toString();
                        String type = objects[3].toString();
                        ArticleHolder.this.setFileId(fileid);
                        ArticleHolder.this.setFileName(fileid);
                        ArticleHolder.this.setType(type);
                        ArticleHolder.this.setTitle(title);
                        ArticleHolder.this.setActivity((Activity) activity.get());
                        ArticleHolder.this.saveFileInfo();
                        ArticleHolder.this.mAction.put(fileid.toLowerCase(), action);
                        ArticleHolder.this.readHtml();
                    }
                }
                return null;
            }
        };
        functionManager.addFunctionEx(functionEx);
        // Arguments: input stream, JSON tokener, id and Integer download type in that order; the
        // casts throw if other types arrive, so senders must keep this order.
        functionEx = new FunctionEx(this, FUN_OFFPRINT_DOWNLOAD) {
            @Override
            public <Result> Result runFunction(Object... objects) {
                if (objects != null) {
                    InputStream inputStream;
                    JSONTokener jsonTokener;
                    String id;
                    int downloadType;
                    if (objects.length >= 4) {
                        inputStream = (InputStream) objects[0];
                        jsonTokener = (JSONTokener) objects[1];
                        id = (String) objects[2];
                        downloadType = (int) objects[3];
                        ArticleHolder.this.checkOffPrintResult(inputStream, jsonTokener, id, downloadType);
                    }
                }
                return null;
            }
        };
        functionManager.addFunctionEx(functionEx);
        // Opens HtmlReadActivity; both the URL and the title extra come from the first argument,
        // the title being its lowercase form. When reached through downloadOrOpenHtmlDirect the
        // first argument is the download URL.
        functionEx = new FunctionEx(this, OPEN_WEBVIEW) {
            @Override
            public <Result> Result runFunction(Object... objects) {
                if (objects == null)
                    return null;
                if (objects.length < 2)
                    return null;
                if (objects[0] == null && !(objects[0] instanceof String))
                    return null;
                if (objects[1] == null && !(objects[1] instanceof String))
                    return null;
                if (ArticleHolder.this.getActivity() == null)
                    return null;
                String title = (objects[0].toString());
                if (TextUtils.isEmpty(title))
                    return null;
                title = title.toLowerCase();
                String url = CnkiWebData.getHandledWebViewUrl((objects[0].toString()));
                Intent intent = new Intent(ArticleHolder.this.getActivity(), HtmlReadActivity.class);
                intent.putExtra("Title", title);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (mActivity != null && mActivity.get() != null)
                    mActivity.get().startActivity(intent);
                return null;
            }
        };
        functionManager.addFunctionEx(functionEx);
    }

    /**
     * EventBus delivers this on the main thread when journal full-issue authority is checked. A
     * failed result shows the message and code; a download URL queues the whole issue, else the
     * error code is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JournalInfoAuthorityBean bean) {
        if (!bean.result) {
            String code = bean.message + " " + bean.msgcode;
            if (TextUtils.isEmpty(code))
                showPrompt(R.string.failed_to_get_download_url);
            else
                showPrompt(code);
        }
        MyLog.v("ArticleHolder", "downurl = " + bean.downurl);
        // The journal info JSON must supply titlepy, dbcode, issue and year; if any is empty or
        // the JSON is not an object nothing is queued.
        if (!TextUtils.isEmpty(bean.downurl)) {
            String strJson = bean.journalInfo;
            JSONTokener jsonTokener = new JSONTokener(strJson);
            String titlepy = null;
            String dbcode = null;
            String issue = null;
            String year = null;
            try {
                Object obj = jsonTokener.nextValue();
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    titlepy = json.optString("titlepy");
                    dbcode = json.optString("dbcode");
                    issue = json.optString("issue");
                    year = json.optString("year");
                } else
                    return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (TextUtils.isEmpty(titlepy) || TextUtils.isEmpty(year) || TextUtils.isEmpty(issue) ||
                    TextUtils.isEmpty(dbcode))
                return;
            // Size, title and author come from the library item with that id when it exists and
            // default to empty strings otherwise.
            CnkiTreeMap<String, Object> dataItem = CnkiBooks.GetBooksManager().lookupBookById(titlepy);
            Object objMsg_size = dataItem != null ? dataItem.get("FileSize") : null;
            Object objMsg_title = dataItem != null ? dataItem.get("Name") : null;
            Object objValue_author = dataItem != null ? dataItem.get("Author") : null;
            String msg_size = objMsg_size != null ? objMsg_size.toString() : "";
            String msg_title = objMsg_title != null ? objMsg_title.toString() : "";
            String value_author = objValue_author != null ? objValue_author.toString() : "";
            // The MyFavorites download manager queues the full issue, and -1 again means it could
            // not be added.
            if (MyFavorites.GetCnkiArticlesDownloadManager().addJournalFulllPageToDownloadList(bean.downurl,
                    MainActivity.GetSyncUtility(), titlepy, msg_title,
                    value_author,
                    msg_size, MyFavorites.GetBooksManager(), year, null, issue) == -1) {
                ArticleHolder.this.getInstance().showPrompt(R.string.failed_to_add_library);

            } else {
                ArticleHolder.this.getInstance().showPrompt(R.string.add_to_library);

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
     * Maps msgcode -1 to a tip and -2, -3, -4 and -6 to fixed prompts; other codes, including -5,
     * show nothing.
     */
    private void showErrorMsg(JournalInfoAuthorityBean bean) {
        try {
            int code = bean.msgcode;
            switch (code) {
                case -1: {
                    if (mActivity != null)
                        TipManager.getInstance().show(mActivity.get(), "-10041");
                    break;
                }
                case -2: {
                    showPrompt(R.string.text_fetch_download_url_error2);
                    break;
                }
                case -3: {
                    showPrompt(R.string.text_fetch_download_url_error3);
                    break;
                }
                case -4: {
                    showPrompt(R.string.text_fetch_download_url_error4);
                    break;
                }
                case -6: {
                    showPrompt(R.string.text_fetch_download_url_error6);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 处理Message
    private class MyHandler extends Handler {
        /**
         * Decides between opening and downloading. The epub branch applies only when bIsEpub is
         * set and the type is EPUB; every other case uses the CAJ checks. A complete file is
         * opened, a stored URL resumes the download, and with no item or no URL a fresh URL is
         * requested.
         */
        private void download(CnkiTreeMap<String, Object> dataItem, int downloadType) {
            if (dataItem != null) {
                if ((bIsEpub) && (EPUB == downloadType)) {
                    if (BooksManager.isEpubDownloadComplete(dataItem)) {
                        FunctionManager functionManager = FunctionManager.getInstance();
                        FunctionEx functionEx = functionManager.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                        if (functionEx != null) {
                            String message = CnkiApplication.getInstance().getResources().getString(R.string.opening);
                            showProgressDialog(message);
                            functionEx.runFunction(dataItem);
                        }
                    } else {
                        String strUrl = BooksManager.getEpubUrl(dataItem);
                        if (!TextUtils.isEmpty(strUrl)) {
                            // A status other than -1 means a download was already started, so the
                            // user gets a tip before it is resumed.
                            if (-1 != BooksManager.getEpubDownloadStatus(dataItem))
                                if (mActivity != null)
                                    TipManager.getInstance().show(mActivity.get(), "-10023");
                            FunctionManager functionManager = FunctionManager.getInstance();
                            FunctionEx functionEx = functionManager.getFunctionEx(CnkiBooks.FUN_DOWNLOAD_EPUB_WITHOUT_URL);
                            functionEx.runFunction(dataItem);
                        } else {
                            download(downloadType);
                        }
                    }
                } else {
                    if (BooksManager.isDownloadComplete(dataItem)) {
                        FunctionManager functionManager = FunctionManager.getInstance();
                        FunctionEx functionEx = functionManager.getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                        if (functionEx != null) {
                            String message = CnkiApplication.getInstance().getResources().getString(R.string.opening);
                            showProgressDialog(message);
                            functionEx.runFunction(dataItem);
                        }
                    } else {
                        String strUrl = BooksManager.getCajUrl(dataItem);
                        if (!TextUtils.isEmpty(strUrl)) {
                            if (-1 != BooksManager.getDownloadStatus(dataItem))
                                if (mActivity != null)
                                    TipManager.getInstance().show(mActivity.get(), "-10023");
                            FunctionManager functionManager = FunctionManager.getInstance();
                            FunctionEx functionEx = functionManager.getFunctionEx(CnkiBooks.FUN_DOWNLOAD_CAJ_WITHOUT_URL);
                            if (functionEx != null)
                                functionEx.runFunction(dataItem);
                        } else {
                            download(downloadType);
                        }
                    }
                }
            } else {
                download(downloadType);
            }
        }

        /**
         * Starts a fresh download: mForOpen is cleared, a non-cancelable dialog is shown, CRFD
         * items get the loading text, and type -1 resolves to EPUB or CAJ from bIsEpub, for
         * example -1 with bIsEpub false becomes CAJ.
         */
        private void download(int downloadType) {
            mForOpen = false;

            String str = "CRFD".equalsIgnoreCase(getType()) ?
                    CnkiApplication.getInstance().getResources().getString(R.string.xlistview_header_hint_loading) :
                    CnkiApplication.getInstance().getResources().getString(R.string.getting_download_url);
            showProgressDialog(str, false);

            // Must run before the fetch because downloadOrOpenDirect looks the entry up by the
            // request id and returns false without it.
            saveFileInfo((-1 == downloadType) ? (bIsEpub ? EPUB : CAJ) : downloadType);

            // 从网络获取文件的下载路径
            fetchDownloadUrl(false, (-1 == downloadType) ? (bIsEpub ? EPUB : CAJ) : downloadType);
        }

        /**
         * Routes each message code to its handler. The obj of the URL replies is a
         * FetchDownloadUrl, and the read and download codes carry the library item or null.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMMENT_COUNT: {
                    long count = msg.arg1;
                    if (mListener != null) {
                        mListener.OnCommnetCount(String.format("(%d)", count));
                    }
                    break;
                }
                case REFRESH_PRAISE_COUNT: {
                    if (mListener != null) {
                        mListener.OnPraiseCount(String.format("(%d)", msg.arg1));
                    }
                    break;
                }
                case FETCH_DOWNLOAD_URL: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkFetchDownloadUrlResult(temp);
                    break;
                }
                case READ: {
                    MyLog.v("ArticleHolder", "action  read");
                    read((CnkiTreeMap<String, Object>) msg.obj, -1);
                    break;
                }
                case READCAJ: {
                    read((CnkiTreeMap<String, Object>) msg.obj, CAJ);
                    break;
                }
                case READEPUB: {
                    read((CnkiTreeMap<String, Object>) msg.obj, EPUB);
                    break;
                }
                case DOWNLOAD: {
                    MyLog.v("ArticleHolder", "action  download");
                    download((CnkiTreeMap<String, Object>) msg.obj, -1);
                    break;
                }
                case DOWNLOADCAJ: {
                    download((CnkiTreeMap<String, Object>) msg.obj, CAJ);
                    break;
                }
                case DOWNLOADEPUB: {
                    download((CnkiTreeMap<String, Object>) msg.obj, EPUB);
                    break;
                }
                case DOWNLOAD_OFFPRINTS: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    break;
                }
                case USER_PAY: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkUserPayResult(temp);
                    break;
                }
                // Handles the score payment result. A null obj gives a fixed tip. A paid result
                // with a URL opens HTML when arg1 is HTML or queues the file, and a successful
                // queue shows a tip; a known error code is shown as a tip, otherwise the server
                // message is toasted.
                case SCORE_PAY: {
                    dimissProgressDialog(false);
                    if (msg.obj == null) {
                        if (mActivity != null)
                            TipManager.getInstance().show(mActivity.get(), "-10170");
                    } else {
                        ScorePayBean pay = (ScorePayBean) msg.obj;
                        if (pay.result) {
                            if (1 == pay.pay) {
                                if (!TextUtils.isEmpty(pay.downurl)) {
                                    if (HTML == msg.arg1) {
                                        downloadOrOpenHtmlDirect(pay.downurl);
                                    } else {
                                        if (downloadOrOpenDirect(pay.downurl, pay.id, msg.arg1, mForOpen)) {
                                            if (mActivity != null)
                                                TipManager.getInstance().show(mActivity.get(), "-10021");
                                        }
                                    }
                                } else {
                                    if (mActivity != null)
                                        TipManager.getInstance().show(mActivity.get(), "-10170");
                                }
                            } else {
                                if (TipManager.getInstance().isContainsCode(String.format("%s", pay.errorcode))) {
                                    if (mActivity != null)
                                        TipManager.getInstance().show(mActivity.get(), String.format("%s", pay.errorcode));
                                } else {
                                    if (!TextUtils.isEmpty(pay.message)) {
                                        Toast.makeText(CnkiApplication.getInstance(), pay.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            if (TipManager.getInstance().isContainsCode(String.format("%s", pay.errorcode))) {
                                if (mActivity != null)
                                    TipManager.getInstance().show(mActivity.get(), String.format("%s", pay.errorcode));
                            } else {
                                if (!TextUtils.isEmpty(pay.message)) {
                                    Toast.makeText(CnkiApplication.getInstance(), pay.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                }
                case RE_FETCH_DOWNLOAD_URL: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkReFetchDownloadUrlResult(temp);
                    break;
                }
                case USER_PAY_HTML: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkUserPayHtmlResult(temp);
                    break;
                }
                case FETCH_HTML_URL: {
                    SyncUtility.FetchDownloadUrl temp = (SyncUtility.FetchDownloadUrl) msg.obj;
                    checkFetchHtmlUrlResult(temp);
                    break;
                }
            }
        }

        /**
         * Opens the local copy when the item exists, defaulting to CAJ unless EPUB was asked for.
         * With no item the article is opened online: mForOpen is set so the URL reply keeps the
         * dialog and opens rather than just downloads, and the type resolves from bIsEpub when it
         * is -1.
         */
        private void read(CnkiTreeMap<String, Object> dataItem, int downloadType) {

            if (dataItem != null) {
                MyLog.v("ArticleHolder", "read local");
                String action = "";
                switch (downloadType) {
                    case EPUB: {
                        action = CnkiBooks.FUN_TRY_TO_OPEN_EPUB;
                        break;
                    }
                    case CAJ: {
                        action = CnkiBooks.FUN_TRY_TO_OPEN_CAJ;
                        break;
                    }
                    default:
                        action = CnkiBooks.FUN_TRY_TO_OPEN_CAJ;
                        break;
                }
                if (TextUtils.isEmpty(action))
                    return;
                FunctionManager functionManager = FunctionManager.getInstance();
                FunctionEx functionEx = functionManager.getFunctionEx(action);
                if (functionEx != null) {
                    String message = CnkiApplication.getInstance().getResources().getString(R.string.opening);
                    showProgressDialog(message);
                    functionEx.runFunction(dataItem);
                }
            } else {
                MyLog.v("ArticleHolder", "read on line");
                String str = CnkiApplication.getInstance().getResources().getString(R.string.opening);
                showProgressDialog(str);
                mForOpen = true;
                int type = (-1 == downloadType) ? (bIsEpub ? EPUB : CAJ) : downloadType;
                saveFileInfo(type);
                fetchDownloadUrl(false, type);
            }
        }
    }

    /**
     * A count of -1 is shown as 0; the count is narrowed to int to fit the message's arg1.
     */
    private ArticlePraise.PraiseListener mPraiseListener = new ArticlePraise.PraiseListener() {
        @Override
        public void OnGetPaiseCount(long count) {
            long mCount = (-1 == count) ? 0 : count;
            Message msg = mHandler.obtainMessage();
            msg.what = REFRESH_PRAISE_COUNT;
            msg.arg1 = (int) mCount;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Initialised with the instance before the constructor body runs; the pay dialogs read their
     * labels from it.
     */
    Resources resources = CnkiApplication.getInstance().getResources();

    /**
     * Maps a download type to the request's file type: CAJ gives caj, EPUB gives epub, HTML gives
     * xml, and anything else, including -1, gives caj.
     */
    public String getFileType(int downloadtype) {
        switch (downloadtype) {
            case CAJ:
                return "caj";
            case EPUB:
                return "epub";
            case HTML:
                return "xml";
            default:
                return "caj";
        }
    }

    /**
     * Initialisers run before the constructor body, so the constructor's true is what getInstance
     * sees first.
     */
    private boolean mCreated = false;

    /**
     * The instance is created when Inner is first used, and Java class initialisation makes that
     * happen once even if threads race.
     */
    private static class Inner {
        public static final ArticleHolder instance = new ArticleHolder();
    }

    /**
     * Creates the handler only once, so the first caller's thread decides which Looper processes
     * every reply.
     */
    public void iniHandler() {
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
    }

    /**
     * The first call registers the instance with FunctionManager and adds its functions, then
     * clears the flag so later calls only return the instance.
     */
    public static ArticleHolder getInstance() {
        if (Inner.instance.mCreated) {
            FunctionManager.getInstance().register(Inner.instance);
            Inner.instance.addFunctionEx();
            Inner.instance.mCreated = false;
        }
        return Inner.instance;
    }

    /**
     * mCreated is not reset here, so a later getInstance does not register the instance or its
     * functions again.
     */
    public void destroy() {
        FunctionManager.getInstance().unregister(Inner.instance);
    }

    /**
     * Removes the cache entry only when it records no download type; the lookup lowercases the id.
     */
    public void clearCache(String fileid) {
        if (TextUtils.isEmpty(fileid))
            return;
        if (mFileInfoCache == null)
            return;
        FileInfo fileInfo = mFileInfoCache.getById(fileid.toLowerCase());
        if (fileInfo == null)
            return;
        if (fileInfo.getTypeSize() < 1) {
            mFileInfoCache.remove(fileid);
        }
        MyLog.v("clear_download", "mFileInfoCache.size = " + mFileInfoCache.getSize() +
                ",contains id = " + fileid + "," + mFileInfoCache.getById(fileid));
    }

    /**
     * Clears one download type from the entry but keeps the entry itself; an unknown id or missing
     * cache does nothing.
     */
    public void clearCache(String fileid, int downloadType) {
        if (TextUtils.isEmpty(fileid))
            return;
        if (mFileInfoCache == null)
            return;
        FileInfo fileInfo = mFileInfoCache.getById(fileid.toLowerCase());
        if (fileInfo == null)
            return;
        fileInfo.remove(downloadType);
    }

    /**
     * Turns a numeric kind into its type name, for example 1 gives journals and 6 referencebooks;
     * any other value, including -1, gives null.
     */
    public static String search_ID2String(int TypeID) {
        switch (TypeID) {
            case LITERATURES_ID:
                return "literatures";
            case JOURNALS_ID:
                return "journals";
            case MASTERTHESES_ID:
                return "mastertheses";
            case DOCTORTHESES_ID:
                return "doctortheses";
            case CONFERENCES_ID:
                return "conferences";
            case NEWSPAPERS_ID:
                return "newspapers";
            case REFERENCEBOOKS_ID:
                return "referencebooks";
        }
        return null;
    }

    /**
     * Picks the file type from a flag, for example true gives epub and false caj.
     */
    public String getFileType(boolean bIsEpub) {
        return (bIsEpub) ? "epub" : "caj";
    }
}
