/*
 * Runs the home tab: a top bar whose opacity follows scrolling, advertisement and theme carousels,
 * section views, expert-news and meeting tickers, sign-in and version-tip banners, and the
 * handling of QR scan results. Sections load cache-first: caches are read with
 * DateUtil.getMidNightStampFromToday(), and the network is used on pull-to-refresh, on a missing
 * cache or after a login change. mHandlerRefresh tracks started section requests, so the spinner
 * stops only when each has reported completion. Scan downloads report through QrDownloadListener
 * to mHandler, which fills journalqrdown and the open confirm dialog. onCreate binds two services
 * and registers for events; onDestroy undoes both.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadJob;
import com.drarorel.android.cajreader.utils.DownloadUtility.DownloadListener;
import com.drarorel.android.cnkimobile.BroadCastReceiver.PushMessageHandleHelper;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.HomeODataUtil;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.data.VersionUpdateUtil;
import com.drarorel.android.cnkimobile.data.VersionUpdateUtil.VersionUpdateUtilCallBack;
import com.drarorel.android.cnkimobile.dialogs.TipContentOkCancelDialog;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.ScanEvent;
import com.drarorel.android.cnkimobile.event.ScanRelateResultEvent;
import com.drarorel.android.cnkimobile.event.SignEvent;
import com.drarorel.android.cnkimobile.event.ViewClickEvent;
import com.drarorel.android.cnkimobile.event.WordCode;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoFullPageExistBean;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimobile.person.HasOrganMessage;
import com.drarorel.android.cnkimobile.person.HasScholarMessage;
import com.drarorel.android.cnkimobile.person.HasSubjectMessage;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.OrgAccount;
import com.drarorel.android.cnkimobile.person.RelateOrganResultHandler;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.scan.ScanUrl;
import com.drarorel.android.cnkimobile.scan.ScanUrls;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.ExpertNewsDetailActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MeetingActivity;
import com.drarorel.android.cnkimoble.activity.MessageActivity;
import com.drarorel.android.cnkimoble.activity.Publication_Activity;
import com.drarorel.android.cnkimoble.activity.RelateOrganActivity;
import com.drarorel.android.cnkimoble.activity.ScanLoginActivity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_More_Activity;
import com.drarorel.android.cnkimoble.activity.WebActivity;
import com.drarorel.android.cnkimoble.adapter.HomeAdvPageAdpter;
import com.drarorel.android.cnkimoble.adapter.HomeThemePagerAdapter;
import com.drarorel.android.cnkimoble.base.CommonResultBean;
import com.drarorel.android.cnkimoble.bean.ExpertArticleNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertClaimNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertNewsBean;
import com.drarorel.android.cnkimoble.bean.GotoLibrary;
import com.drarorel.android.cnkimoble.bean.HomeAdvBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.bean.RelateSuccessBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendBean;
import com.drarorel.android.cnkimoble.bean.ThemeRecommendResultBean;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.controllerview.CNKIFirstPubView;
import com.drarorel.android.cnkimoble.controllerview.CommonControllerViewDataCallBack;
import com.drarorel.android.cnkimoble.controllerview.FastNewsView;
import com.drarorel.android.cnkimoble.controllerview.FastNewsView.ResponseCallBack;
import com.drarorel.android.cnkimoble.controllerview.GuessYouInterestView;
import com.drarorel.android.cnkimoble.controllerview.HotLiteratureView;
import com.drarorel.android.cnkimoble.controllerview.LatestJournalView;
import com.drarorel.android.cnkimoble.controllerview.LoginTipView;
import com.drarorel.android.cnkimoble.controllerview.ScholarRecommendView;
import com.drarorel.android.cnkimoble.dispatcher.HomeAdvItemClickDispatcher;
import com.drarorel.android.cnkimoble.dispatcher.HomeThemeItemClickDispatcher;
import com.drarorel.android.cnkimoble.manager.DebugLogManager;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.manager.RiskControlManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.message.MessageChatReadEvent;
import com.drarorel.android.cnkimoble.message.MessageContentDBDao;
import com.drarorel.android.cnkimoble.message.MessageReceiveEvent;
import com.drarorel.android.cnkimoble.message.MessageState;
import com.drarorel.android.cnkimoble.net.CAJCloudHelperUtil.CAJCloudHelperUtilCallBack;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.request.HomeRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.CustomBase64;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseHomeUtil;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LanguageTextUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.NetUtil;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.AutoTextView;
import com.drarorel.android.cnkimoble.view.CustomScrollView;
import com.drarorel.android.cnkimoble.view.CustomScrollView.ScrollListener;
import com.drarorel.android.cnkimoble.view.CustomSwipeRefreshLayout;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.XAutoTextView;
import com.drarorel.android.cnkimoble.view.bannerViewPager.LoopIndicator;
import com.drarorel.android.cnkimoble.view.bannerViewPager.LoopViewPager;
import com.drarorel.android.cnkimoble.view.bannerViewPager.OnPageClickListener;
import com.drarorel.android.cnkimoble.view.swipe.ModifySwipeRefreshLayout.DragScrollListener;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.CnkiServerDataSet;
import com.drarorel.android.server.GetArticleData;
import com.drarorel.android.server.ServerAddr;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import zxing.com.zxing.activity.CaptureActivity;

/**
 * Serves as the only click listener for its own views, with onClick switching on view id, and as
 * the pull-to-refresh listener. The two Watcher update methods do nothing.
 */
public class HomeFragment extends BaseFragment implements OnClickListener, Watcher,
        OnRefreshListener {
    /**
     * Message codes. Within this class mHandler reacts only to DOWNLOAD_QR_INFO, DOWNLOAD_COVER
     * and REFRESH_DIALOG_BTN, and QrDownloadListener is created with either DOWNLOAD_QR_INFO or
     * DOWNLOAD_COVER as its action.
     */
    public static final int DIALOG_DISMISS = 17;
    public static final int DOWNLOAD_COVER = 18;
    public static final int DOWNLOAD_QR_INFO = 16;
    public static final int GETCACHEGENERAL = 21;
    public static final int GETCACHEUSER = 22;
    public static final int GETREMOTEDATA = 24;
    public static final int GETREMOTEGENERAL = 27;
    public static final int GETREMOTEUSER = 28;
    public static final int GOTOLIBRARY = 33;
    public static final int HUIYINULL = 20;
    public static final int NEEWFLASHUPDATE_COUNT = 30;
    public static final int NEWFLASH = 0;
    public static final int NOTIFY_ADAPTER_CHANGE = 34;
    public static final int RECOMMAND = 1;
    public static final int RECOMMANDUPDATE_COUNT = 31;
    public static final int REFRESH = 19;
    public static final int REFRESHDISMISS = 29;
    public static final int REFRESH_DIALOG_BTN = 35;
    public static final int REFRESH_IMAGE = 25;
    public static final int SWIPREFRESH = 32;
    public static final String TAG = "HomeFragment";
    public static final int UPDATE = 23;
    public static final int UPDATE_N = 0;
    public static final int UPDATE_Y = 1;

    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private View view;
    /**
     * Connection to GariService. It is bound in onCreate and unbound in onDestroy, and when it
     * connects it replays the entries queued in mMission.
     */
    private MyConn mConn;
    Context mContext;
    private LinearLayout topbar, theme_layout;
    RelativeLayout mRlSign, mRlDelSign;
    /**
     * Theme carousel data, shared with mThemeAdapter. parseThemeRecommendData refills it in place
     * with looping padding, so the reference must never be replaced.
     */
    private List<ThemeRecommendBean> mThemeDatalist;

    private FastNewsView mFastNewsView;
    private ImageView mIvSign, mIvExpertNews;
    private LinearLayout mLinTopbar, mLinNotice, mLinPublication, mLinExpertNews;
    private LinearLayout mLinScan;
    private RelativeLayout mRlSearch;
    private AutoTextView mAutoTvNotice;// notice
    private XAutoTextView mXAutoTvExpertNews;// XAutoTextView
    /**
     * Notice ticker lines. Each meeting line is "1," plus the meeting name, which is the same
     * string used as the key in mMeetMap and the prefix AutoTextOnClickListener checks.
     */
    private List<String> mAutoTextTitleList = new ArrayList<>();
    private Map<String, MeetBean> mMeetMap;
    /**
     * Set when MyConn connects and null until then.
     */
    private GariService mService;
    /**
     * Work waiting for GariService, keyed by action code (only JOURNALINFO_EXIST is handled), with
     * the string fields each action needs. MyConn runs every entry when it connects.
     */
    private Map<Integer, Map<String, Object>> mMission = new HashMap<Integer, Map<String, Object>>();
    private final int JOURNALINFO_EXIST = 1;
    private boolean mIsLogin = false;
    private boolean mIsHidden = false;
    /**
     * Guards addAdvData, so a second call while a request is in flight returns at once. Every exit
     * of addAdvData, including both network callbacks, clears it.
     */
    private boolean mIsAdvRefresing = false;// 广告是否正在刷新中
    private boolean mIsAdvLogWritable = false;// 广告日志是否可写
    /**
     * Read once when the fragment is constructed, so later changes to the DebugLogManager setting
     * do not reach this fragment.
     */
    private boolean mIsDebugLogWritable = DebugLogManager.isHomeCacheLogWritable();
    private MessageContentDBDao mDao_message_chat;

    private LoopViewPager mThemeViewPager;// 主题推荐
    private HomeThemePagerAdapter mThemeAdapter;// 主题推荐,viewpager
    /**
     * One inflated page for each entry of the padded theme list, handed to mThemeAdapter and
     * refilled in place.
     */
    private List<View> mViewPagerItemViewList;// viewpager的每一个view集合
    private ImageView mIvVersionTipDel;// 当前版本过旧提示框，删除
    private RelativeLayout mRlVersionOldTip;// 当前版本过旧提示框
    private LoopViewPager mAdvViewPager;// 广告
    private HomeAdvPageAdpter mAdvAdapter;// 广告,viewpager adapter
    private List<HomeAdvBean> mAdvBeanList;// 广告,viewpager数据
    private List<View> mAdvViewList;// 广告,viewpager的每一个view集合
    /**
     * Measured height of the advertisement pager. It is updated on every layout pass, and the
     * scroll listener uses it to scale the top bar's opacity.
     */
    private int mAdvHeight;// 广告高度
    /**
     * Measured height of the top bar. It is recorded on the first layout that yields a non-zero
     * value and never updated afterwards.
     */
    private int mTobBarHeight;// 顶部栏高度
    /**
     * The journal from the latest scan. doScanResult and doTouchScan replace it, onDownloadQrInfo
     * fills it, scanFileExist sets its statuses, and the dialog buttons read those statuses when
     * tapped.
     */
    public JournalQrDown journalqrdown;
    private TextView mTvUnreadNumber;
    /**
     * Maps each followed author's code to a display name; getExpertArticle uses it to name every
     * matched article.
     */
    private Map<String, String> mAttentionAuthorMap;
    /**
     * Followed author codes in arrival order. The list is passed to the article query and scanned
     * to match each article's CreatorCode.
     */
    private List<String> mAttentionAuthorCodeList;
    /**
     * Claim news and article news are kept apart so either source can be refreshed alone.
     * updateExpertNews merges them, and the detail screen receives both lists.
     */
    private List<ExpertClaimNewsBean> mExpertClaimNewsList;
    private List<ExpertArticleNewsBean> mExpertArticleNewsList;
    /**
     * Connection to PreService. It sets mPreService and is unbound in onDestroy.
     */
    private PreConn mConnection;

    private LinearLayout mLinContent;// 包括fastnews等
    private RelativeLayout mRlHelp;// 帮助
    private CustomScrollView mScrollView;
    public final static String database_cn = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    public final static String database_en = "XSKB_WWWX";

    private CNKIFirstPubView mCNKIFirstPubView;
    private LatestJournalView mLatestJournalView;
    private HotLiteratureView mHotLiteratureView;
    private LoginTipView mLoginTipView;
    private ScholarRecommendView mScholarRecommendView;
    private GuessYouInterestView mGuessYouInterestedView;
    private LinearLayout mLinContentTheme;
    private RelativeLayout mRlTopBarHelp;
    private RelativeLayout mRlMessage;
    /**
     * Task codes for mHandlerRefresh. A start message carries the code itself and its completion
     * carries ten times the code; for example, the latest-journal task starts with 14 and finishes
     * with 140. The codes mean something only to mHandlerRefresh, even where a value coincides
     * with one of the public constants that mHandler reads.
     */
    private final int what_task_fastnews = 11;
    private final int what_task_theme = 12;
    private final int what_task_firstpub = 13;
    private final int what_task_latest_journal = 14;
    private final int what_task_scholar = 15;
    private final int what_task_expert_news = 16;
    private final int what_task_meet = 17;
    private final int what_task_project = 18;
    private final int what_task_hot_literture = 19;
    private final int what_task_adv = 20;

    /**
     * Preference keys. The first stores when the user closed the outdated-version tip; the second
     * stores the time up to which the tip may be shown.
     */
    private static final String sp_key_confirm_version_old_time = "sp_key_check_version_old_time";
    private static final String sp_key_show_version_old_deadline_time = "sp_key_show_version_old_deadline_time";
    private PreService mPreService;

    protected ProgressDialog mProgressDialog;
    /**
     * Sign-success dialog, built once by showSignSuccDialog and reused after that.
     */
    private Dialog mDialogSignSucc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both services are bound and the fragment registers with FunctionManager and EventBus
        // here. onDestroy reverses each step, so any registration added here must also be released
        // there.
        super.onCreate(savedInstanceState);
        RiskControlManager.setMainStamp(CommonUtils.getCurrentTime());
        // mContext is the same object as mActivity; both names are used below.
        mContext = mActivity;
        mConn = new MyConn();
        mDao_message_chat = new MessageContentDBDao(mContext);
        Intent intent = new Intent(getActivity(), GariService.class);
        // BIND_AUTO_CREATE starts the service if needed. mService stays null until
        // MyConn.onServiceConnected runs, and work for the service waits in mMission until then.
        getActivity().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        mConnection = new PreConn();
        Intent preService = new Intent(mActivity, PreService.class);
        mActivity.bindService(preService, mConnection, Context.BIND_AUTO_CREATE);
        FunctionManager.getInstance().register(this);
        // Registration lets the @Subscribe methods below receive login, scan, message and journal
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The root is kept in view, which initView reads for every lookup, so initView depends on
        // createView having run first.
        view = inflater.inflate(R.layout.fragment_home, container,
                attachToRoot);
        return view;
    }

    @Override
    public void initView() {
        // Finds every view and installs listeners but loads no data. initData later attaches
        // adapters to the pagers found here, and the scroll and drag callbacks read mAdvBeanList,
        // which initData creates.
        mRlVersionOldTip = (RelativeLayout) view.findViewById(R.id.rl_version_old_tip_home);
        // The version tip starts hidden; only checkVersionUpdate shows it.
        mRlVersionOldTip.setVisibility(View.GONE);
        mIvVersionTipDel = (ImageView) view.findViewById(R.id.iv_version_tip_del_home);
        mIvVersionTipDel.setOnClickListener(this);

        // theme
        mThemeViewPager = (LoopViewPager) view.findViewById(R.id.viewpager_home);
        LoopIndicator themeIndicator = new LoopIndicator(mContext);
        themeIndicator.setIndicatorItemWidth(9);
        themeIndicator.setIndicatorItemHeight(2);
        themeIndicator.setIndicatorItemPadding(5);
        themeIndicator
                .setIndicatorNormalResId(R.drawable.ic_point_theme_normal);
        themeIndicator
                .setIndicatorSelectResId(R.drawable.ic_point_theme_selected);
        // The indicator sits 12 dp above the pager's bottom edge, centred horizontally.
        mThemeViewPager.setIndicator(themeIndicator,
                ScreenInfomationLoader.getInstance().dpToPx(12), Gravity.BOTTOM | Gravity.CENTER);
        mThemeViewPager.setAutoRollingTime(5000);
        // Theme section container. A failed theme request hides it, and parseThemeRecommendData
        // shows it once at least three themes have arrived.
        mLinContentTheme = (LinearLayout) view.findViewById(R.id.lin_content_theme_recommend);

        mThemeDatalist = new ArrayList<>();
        mLinScan = (LinearLayout) view.findViewById(R.id.lin_scan_topbar);
        mRlSearch = (RelativeLayout) view.findViewById(R.id.rl_search_topbar);
        mLinPublication = (LinearLayout) view
                .findViewById(R.id.lin_publication_topbar);
        mLinScan.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mLinPublication.setOnClickListener(this);
        theme_layout = (LinearLayout) view.findViewById(R.id.theme_layout);
        theme_layout.setOnClickListener(this);
        mScrollView = (CustomScrollView) view.findViewById(R.id.scrollview_home);
        mScrollView.setScrollListener(new ScrollListener() {

            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {

                // Without ads the bar stays opaque, so scrolling changes nothing.
                if (mAdvBeanList.size() == 0) {
                    return;
                }
                // Overscroll can report negative offsets. Clamping them to 0 keeps alpha from
                // going below 0.
                t = t < 0 ? 0 : t;
                // Opacity grows 1.5 times faster than the gap between the ad's bottom and the top
                // bar alone would give. For example, with a 600 px ad and a 150 px bar, the ratio
                // is 255/450 ≈ 0.567; t = 200 gives alpha 170, and from t = 300 on the value is
                // clamped to 255.
                float ratio = 255f / ((float) (mAdvHeight - mTobBarHeight));
                float alpha = t * ratio * 1.5f;
                int a = Math.round(alpha);
                a = a > 255 ? 255 : a;
                // An alpha of exactly 0 makes setTopBarAlpha use the gradient drawable instead of
                // a colour.
                setTopBarAlpha(a);
            }
        });
        // 圆形进度条颜色
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view
                .findViewById(R.id.swip);
        // A pull runs this fragment's onRefresh. The spinner is stopped by mHandlerRefresh once
        // the tracked tasks finish, or at once when offline.
        swipeRefreshLayout.setOnRefreshListener(HomeFragment.this);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00ddff"),
                Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"),
                Color.parseColor("#ffff4444"));
        // Hides the top bar while the user pulls down over the ad and restores it when the pull
        // springs back. With no ads the bar is left alone during the drag.
        swipeRefreshLayout.setDragScrollListener(new DragScrollListener() {
            @Override
            public void onDrag(float offSetTop, float refreshHeight) {
                if (mAdvBeanList.size() == 0) {
                    return;
                }
                if (mLinTopbar.getVisibility() != View.GONE) {
                    // The threshold is a fifth of the refresh height: with refreshHeight 200, the
                    // bar hides once the offset passes 40.
                    if (offSetTop > (refreshHeight * 0.2)) {
                        mLinTopbar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onBack(int offSetTop) {
                // Restores visibility and the resting opacity: transparent over an ad and opaque
                // without one, matching refreshAdvView.
                if (mLinTopbar.getVisibility() != View.VISIBLE) {
                    mLinTopbar.setVisibility(View.VISIBLE);
                }
                if (mAdvBeanList.size() == 0) {
                    setTopBarAlpha(255);
                } else {
                    setTopBarAlpha(0);
                }

                LogSuperUtil.e("advertise", "offSetTop=" + offSetTop);
            }
        });
        // 签到
        mRlSign = (RelativeLayout) view.findViewById(R.id.rl_sign_home);
        mRlSign.setVisibility(View.GONE);
        mIvSign = (ImageView) view.findViewById(R.id.iv_sign_home);
        mRlDelSign = (RelativeLayout) view.findViewById(R.id.rl_del_sign_home);
        mIvSign.setOnClickListener(this);
        mRlDelSign.setOnClickListener(this);

        topbar = (LinearLayout) view.findViewById(R.id.lin_topbar_home);
        // The top bar takes focus at start; the LoginEvent handler repeats these three calls.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();

        mFastNewsView = (FastNewsView) view.findViewById(R.id.fastnews_view_home);

        mLinNotice = (LinearLayout) view.findViewById(R.id.lin_notice_home);
        // The notice ticker stays hidden until refreshAutoTextView has at least one meeting line.
        mLinNotice.setVisibility(View.GONE);
        mAutoTvNotice = (AutoTextView) view.findViewById(R.id.autotv_home);
        mAutoTvNotice.setOnClickListener(new AutoTextOnClickListener());
        mLinExpertNews = (LinearLayout) view.findViewById(R.id.lin_expert_news_home);
        // The expert-news bar stays hidden until updateExpertNews produces at least one line.
        // Tapping it opens the detail screen with both news lists.
        mLinExpertNews.setVisibility(View.GONE);
        mLinExpertNews.setOnClickListener(this);
        mXAutoTvExpertNews = (XAutoTextView) view.findViewById(R.id.xautotv_expert_news_home);

        // 网络首发
        mCNKIFirstPubView = (CNKIFirstPubView) view.findViewById(R.id.cnki_first_pub_view_home);
        // 最新期刊
        mLatestJournalView = (LatestJournalView) view.findViewById(R.id.latest_journal_view_home);
        // 热点文献
        mHotLiteratureView = (HotLiteratureView) view.findViewById(R.id.hot_literature_view_home);
        // 推荐学者
        mScholarRecommendView = (ScholarRecommendView) view.findViewById(R.id.scholar_recommend_view_home);

        mIvExpertNews = (ImageView) view.findViewById(R.id.iv_expert_news);
        mRlMessage = (RelativeLayout) view.findViewById(R.id.rl_message_topbar);
        mRlMessage.setOnClickListener(this);
        // Unread badge, driven by refrestUnreadNumber.
        mTvUnreadNumber = (TextView) view.findViewById(R.id.tv_unread_number_topbar);

        mAdvViewPager = (LoopViewPager) view.findViewById(R.id.viewpager_adv_home);
        LoopIndicator advIndicator = new LoopIndicator(mContext);
        advIndicator.setIndicatorItemWidth(9);
        advIndicator.setIndicatorItemHeight(2);
        advIndicator.setIndicatorItemPadding(5);
        advIndicator
        .setIndicatorNormalResId(R.drawable.ic_point_theme_normal);
        advIndicator
        .setIndicatorSelectResId(R.drawable.ic_point_theme_selected);
        mAdvViewPager.setIndicator(advIndicator,
                ScreenInfomationLoader.getInstance().dpToPx(20), Gravity.BOTTOM | Gravity.CENTER);
        mAdvViewPager.setAutoRollingTime(8000);
        mAdvViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                LogSuperUtil.i("advertise", "adv viewpager->top=" + top
                        + ",oldTop=" + oldTop + ",bottom=" + bottom
                        + ",oldBottom=" + oldBottom);
                // Runs on every layout, so mAdvHeight always follows the pager's current height
                // for the scroll ratio.
                mAdvHeight = bottom - top;
            }
        });

        mRlTopBarHelp = (RelativeLayout) view.findViewById(R.id.rl_help_topbar_home);
        mLinTopbar = (LinearLayout) view.findViewById(R.id.lin_topbar_home);
        // The bar starts opaque; refreshAdvView switches it to transparent once ads are shown.
        setTopBarAlpha(255);
        mLinTopbar.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                // The height is recorded only while it is still 0, so a first pass that lays the
                // bar out at zero height is retried on the next layout.
                if (mTobBarHeight == 0) {
                    LogSuperUtil.i("advertise", "top bar->top=" + top
                            + ",oldTop=" + oldTop + ",bottom=" + bottom
                            + ",oldBottom=" + oldBottom);
                    mTobBarHeight = bottom - top;
                }
            }
        });

        mRlHelp = (RelativeLayout) view.findViewById(R.id.rl_help_home);
        mLinContent = (LinearLayout) view.findViewById(R.id.lin_content_home);
        mGuessYouInterestedView = (GuessYouInterestView) view
                .findViewById(R.id.guess_you_interested_home);
        // Login prompt section. LoginEvent hides it on login and shows it on logout.
        mLoginTipView = (LoginTipView) view.findViewById(R.id.login_tip_view_home);
    }

    @Override
    public void initData() {
        // Creates the shared lists and adapters, then starts the first load: themes, ads and
        // sections cache-first without forcing the network, the unread badge hidden, and the
        // version check.
        super.initData();
        // These collections are changed in place by later callbacks and never reassigned, so the
        // adapters and callbacks keep working on the same instances.
        mMeetMap = new HashMap<String, MeetBean>();
        mExpertClaimNewsList = new ArrayList<>();
        mExpertArticleNewsList = new ArrayList<>();
        mAttentionAuthorMap = new HashMap<>();
        mAttentionAuthorCodeList = new ArrayList<>();

        // 主题推荐
        mViewPagerItemViewList = new ArrayList<>();
        // The adapter receives the view list and the data list, which parseThemeRecommendData
        // later clears and refills before calling notifyDataSetChanged. The click position indexes
        // the padded mThemeDatalist.
        mThemeAdapter = new HomeThemePagerAdapter(mActivity,
                mViewPagerItemViewList, mThemeDatalist, new OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        onThemePagerItemClick(position);
                    }
                });
        mThemeViewPager.setAdapter(mThemeAdapter);

        // 广告
        mAdvViewList = new ArrayList<>();
        // Ads follow the same pattern: renderAdvView refills mAdvBeanList and mAdvViewList in
        // place, and a page-click index refers to the padded list.
        mAdvBeanList = new ArrayList<>();
        mAdvAdapter = new HomeAdvPageAdpter(mContext, mAdvBeanList,
                mAdvViewList, new OnPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        onAdvPagerItemClick(position);
                    }
                });
        mAdvViewPager.setAdapter(mAdvAdapter);
        // init data

        getThemeRecommendData(true, false);
        // Ads and sections load cache-first here, without forcing the network.
        addAdvData(false);
        getNoLoginData(false);
        addSignActive();
        refrestUnreadNumber(0);
        // Runs last and may show the outdated-version tip later, from its callback.
        checkVersionUpdate();
    }

    /**
     * 版本检查
     */
    private void checkVersionUpdate() {
        // When the user closes the tip, the stored close time becomes later than morningTime, the
        // cutoff that DateUtil.getTimeFromTime returns for now. The check is then skipped until
        // that cutoff moves past the close time.
        long confirmVersion = SPUtil.getInstance().getLong(sp_key_confirm_version_old_time);
        long currTime = DateUtil.getCurrentTimeBySystem();
        final long morningTime = DateUtil.getTimeFromTime(currTime);
        if (confirmVersion > morningTime) {
            return;
        }
        VersionUpdateUtil.getInstance().getVersionInfo(new VersionUpdateUtilCallBack() {

            @Override
            public void onResult(boolean succ, UpdateInfo info) {
                if (succ) {
                    int remoteVersionCode = info.mVersionCode;
                    int currVersionCode = PackageInfoUtil.getVersionCode();
                    String remoteVerisonName = info.mVersionName;
                    String localVersionName = PackageInfoUtil.getVersionName();
                    // Stays -1 unless the remote version is newer, and -1 ends the callback
                    // without showing anything.
                    long showInterval = -1L;
                    LogSuperUtil.i("mylogin", "versionCode=" + remoteVersionCode
                            + ",currVersionCode=" + currVersionCode
                            + ",remoteVersionName=" + remoteVerisonName
                            + ",localVersionName=" + localVersionName, true);
                    try {
                        // Compares the dotted names part by part as integers. A missing part, a
                        // non-numeric part or a null name throws, is caught below and leaves
                        // showInterval at -1.
                        String[] remoteVersionNameArray = remoteVerisonName.split("\\.");
                        String[] localVersionNameArray = localVersionName.split("\\.");
                        int remoteVersionName0 = Integer.parseInt(remoteVersionNameArray[0]);
                        int localVersionName0 = Integer.parseInt(localVersionNameArray[0]);
                        if (remoteVersionName0 > localVersionName0) {
                            // A newer major part shows the tip for 43200000 ms, which is half a
                            // day.
                            showInterval = 43200000;// 半天
                        } else if (remoteVersionName0 == localVersionName0) {
                            int remoteVersionName1 = Integer.parseInt(remoteVersionNameArray[1]);
                            int localVersionName1 = Integer.parseInt(localVersionNameArray[1]);
                            if (remoteVersionName1 > localVersionName1) {
                                // With the same major part, a newer minor part gives 8 hours.
                                showInterval = 28800000;// 8小时
                            } else if (remoteVersionName1 == localVersionName1) {
                                int remoteVersionName2 = Integer.parseInt(remoteVersionNameArray[2]);
                                int localVersionName2 = Integer.parseInt(localVersionNameArray[2]);
                                if (remoteVersionName2 > localVersionName2) {
                                    // A newer patch part gives one hour per step of distance,
                                    // capped at 8 hours from a distance of 5 on. For example,
                                    // local 3.2.1 and remote 3.2.4 give distance 3 and 10800000
                                    // ms.
                                    int distance = remoteVersionName2 - localVersionName2;
                                    if (distance < 5) {
                                        showInterval = 3600 * 1000 * distance;// 按照小时计算
                                    } else {
                                        showInterval = 28800000;// 不超过8小时
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogSuperUtil.i("mylogin", "e=" + e, true);
                    }
                    // Equal or older remote versions stop here.
                    if (showInterval <= 0) {
                        return;
                    }
                    // The deadline is written the first time the tip shows after the cutoff, and
                    // later checks in the same period reuse it.
                    long showVersionTipOldDeadLineTime = SPUtil.getInstance()
                            .getLong(sp_key_show_version_old_deadline_time);// 提示过期截止时间
                    long currTime = DateUtil.getCurrentTimeBySystem();

                    // First display since the cutoff: the tip is shown and now + showInterval is
                    // stored as the deadline.
                    if (showVersionTipOldDeadLineTime < morningTime) { // 上次显示在今天之前
                        mRlVersionOldTip.setVisibility(View.VISIBLE);
                        SPUtil.getInstance().putLong(
                                sp_key_show_version_old_deadline_time,
                                currTime + showInterval);
                    } else {// 上次显示是今天
                        // Later checks show the tip while now − deadline is below showInterval.
                        // For example, a 13:00 deadline with a 3-hour interval still shows the tip
                        // at 14:00 (difference 1 h) but not at 16:30 (difference 3.5 h).
                        if (currTime - showVersionTipOldDeadLineTime < showInterval) {
                            mRlVersionOldTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding forces the status bar visible for whichever tab takes over. Becoming visible
        // re-applies this tab's own status-bar rules.
        mIsHidden = hidden;
        LogSuperUtil.i("status_bar", "hidden=" + hidden);
        if (!hidden) {
            checkStatusBarVisible();
        } else {
            ((MainActivity) mActivity).setStatusBarVisible(true, -1);
        }
    }

    /**
     * 检查状态栏是否显示
     */
    private void checkStatusBarVisible() {
        // Does nothing while the tab is hidden, so a late ad result cannot change the status bar
        // under another tab.
        if (mIsHidden) {
            return;
        }
        // Without ads, the status bar is shown, the spacer collapsed and the top bar placed at the
        // top. With ads, the status bar is hidden, and both the spacer and the bar's top margin
        // take the status-bar height.
        if (mAdvBeanList.size() == 0) {
            ((MainActivity) mActivity).setStatusBarVisible(true, -1);
            mRlTopBarHelp.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) mLinTopbar.getLayoutParams()).topMargin = 0;
        } else {
            ((MainActivity) mActivity).setStatusBarVisible(false, -1);
            mRlTopBarHelp.setMinimumHeight(((MainActivity) mActivity).getStatusBarHeight());
            mRlTopBarHelp.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) mLinTopbar.getLayoutParams()).topMargin = ((MainActivity) mActivity)
                    .getStatusBarHeight();
        }
    }

    /**
     * Watcher callbacks; the home tab does not react to them.
     */
    @Override
    public void update() {

    }

    @Override
    public void update(int s) {

    }

    /**
     * Section callbacks post their start and finish messages to this handler.
     */
    private RefreshHandler mHandlerRefresh = new RefreshHandler();

    /**
     * Counts outstanding refresh work. A start message with code 11–18 adds code × 10 to
     * taskWhatList, and a message 110–180 removes one matching entry. After every message,
     * including unknown codes, an empty list stops the spinner and shows the top bar.
     */
    private class RefreshHandler extends Handler {
        /**
         * The list may hold duplicates: two starts for one code need two completions.
         */
        public List<Integer> taskWhatList = new ArrayList<>();

        /**
         * onRefresh calls this before sending new starts, so entries left over from an earlier
         * refresh cannot keep the spinner running.
         */
        public void clearTask() {
            taskWhatList.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_task_fastnews:
                case what_task_theme:
                case what_task_firstpub:
                case what_task_latest_journal:
                case what_task_scholar:
                case what_task_expert_news:
                case what_task_meet:
                case what_task_project:
                    // Hot literature (19) and ads (20) are not listed here. Their start messages
                    // add nothing, and their completions 190 and 200 fall to default, where they
                    // only trigger the empty check.
                    taskWhatList.add(msg.what * 10);
                    LogSuperUtil.e("refresh_task", "添加任务=" + (msg.what * 10));
                    break;
                case 110:
                case 120:
                case 130:
                case 140:
                case 150:
                case 160:
                case 170:
                case 180:
                    // remove(Object) drops the first equal Integer; a completion with no matching
                    // entry changes nothing.
                    taskWhatList.remove(new Integer(msg.what));
                    LogSuperUtil.i("refresh_task", "完成任务=" + (msg.what));
                    break;

                default:
                    break;
            }
            // Evaluated after every message, so any message that arrives while the list is empty
            // also stops the spinner.
            boolean finished = taskWhatList.size() == 0 ? true : false;
            if (finished) {
                swipeRefreshLayout.setRefreshing(false);
                mLinTopbar.setVisibility(View.VISIBLE);
                LogSuperUtil.i("refresh_task", "所有任务刷新完成");
            }
        }
    }

    /**
     * 加载广告数据
     *
     * @param isRefresh
     */
    private void addAdvData(boolean isRefresh) {
        // Loads the ad carousel from cache first, and from the network when refreshing or when no
        // cache is returned. Calls made while a request is pending are dropped by mIsAdvRefresing.
        if (mIsAdvRefresing) {
            LogSuperUtil.e("advertise", "wtf?");
            return;
        }
        mIsAdvRefresing = true;
        // cache
        boolean needGetNet = true;
        // The cache getter receives DateUtil's midnight stamp for today; a null or empty result
        // counts as missing.
        String cache = HomeCacheDataManager
                .getHomeAdvFromCache(
                        mContext,
                        DateUtil.getMidNightStampFromToday());
        // A cached copy is rendered at once, even on a refresh, and is then replaced by the
        // network result.
        if (!TextUtils.isEmpty(cache)) {
            renderAdvView(cache);
            needGetNet = false;
        } else {
            LogSuperUtil.i("home_fastnews", "广告的缓存数据不存在或已过期",
                    mIsAdvLogWritable);
        }
        // Cache-only path: sends the ad completion code and releases the guard without making any
        // request.
        if (!isRefresh && !needGetNet) {
            mHandlerRefresh.sendEmptyMessage(what_task_adv * 10);
            LogSuperUtil.i("home_fastnews",
                    "只加载广告的缓存数据,data=" + cache, mIsAdvLogWritable);
            mIsAdvRefresing = false;
            return;
        }
        LogSuperUtil.i("home_fastnews", "从网络获取广告的数据",
                mIsAdvLogWritable);
        // Both callbacks send the completion code and clear the guard, so a failed request cannot
        // block later calls.
        HomeRequestUtil.getAdvData(new OkHttpUtil.MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                // save cache
                HomeCacheDataManager.saveHomeAdv2Cache(
                        mContext, result);
                mHandlerRefresh.sendEmptyMessage(what_task_adv * 10);
                LogSuperUtil.i("advertise", "result=" + result,
                        mIsAdvLogWritable);
                if (TextUtils.isEmpty(result)) {
                }
                LogSuperUtil.i("advertise", "result=" + result);
                // The raw response has already been cached before rendering, so a response that
                // renderAdvView cannot use is still what the next cache-first load reads.
                renderAdvView(result);
                mIsAdvRefresing = false;
            }

            @Override
            public void onFail(String msg) {
                // On failure the carousel is hidden and the top bar made opaque; the lists are
                // left as they were.
                mHandlerRefresh.sendEmptyMessage(what_task_adv * 10);
                checkStatusBarVisible();
                LogSuperUtil.i("advertise", "msg=" + msg);
                refreshAdvView(false);
                mAdvAdapter.notifyDataSetChanged();
                mIsAdvRefresing = false;

            }
        });
    }

    private void renderAdvView(String result) {
        // Parses a response into the padded carousel lists and switches the layout between ad mode
        // and no-ad mode. A false result or a zero count shows the no-ad layout.
        CommonResultBean bean = JsonParseHomeUtil
                .parse2ResultBean(result,
                        HomeAdvBean.class);
        // Both lists are cleared before parsing, so a failed or empty result leaves the carousel
        // with no items.
        mAdvBeanList.clear();
        mAdvViewList.clear();
        boolean succ = bean.result;
        if (succ) {
            int count = bean.count;
            if (count > 0) {
                List<ExpertClaimNewsBean> dataList = new ArrayList<ExpertClaimNewsBean>();
                // Pads the list for looping: data [A, B, C] first becomes [A, B, C, A] and then
                // [C, A, B, C, A], because after the first add the index size − 2 points at the
                // last real item. A positive count requires dataList to hold at least one item.
                mAdvBeanList.addAll(bean.dataList);
                // add 2 for start and end
                mAdvBeanList.add((HomeAdvBean) bean.dataList.get(0));
                mAdvBeanList.add(0, (HomeAdvBean) bean.dataList.get(mAdvBeanList.size() - 2));
                // A single ad pads to [A, A, A]. Scrolling is then turned off, and a tap on the
                // pager opens item 0.
                if (mAdvBeanList.size() == 3) {
                    mAdvViewPager.setScrollable(false);
                    mAdvViewPager.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onAdvPagerItemClick(0);
                        }
                    });

                }
                // add view
                for (int i = 0; i < mAdvBeanList.size(); i++) {
                    // One page view is inflated per padded entry, so the views stay index-aligned
                    // with the data.
                    View itemView = View.inflate(mContext,
                            R.layout.item_viewpager_adv_home, null);
                    mAdvViewList.add(itemView);
                }
                checkStatusBarVisible();
                refreshAdvView(true);
                mAdvAdapter.notifyDataSetChanged();
            } else {
                checkStatusBarVisible();
                // 数据为空
                refreshAdvView(false);
                mAdvAdapter.notifyDataSetChanged();
            }
        } else {
            checkStatusBarVisible();
            refreshAdvView(false);
            mAdvAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAdvView(boolean hasAdv) {
        if (hasAdv) {
            // With ads, the content card gets the rounded background and a negative top margin of
            // 8 dp, so it overlaps the ad's lower edge. The help view is hidden and the bar made
            // transparent.
            mLinContent.setBackground(getMyResources().getDrawable(
                    R.drawable.shape_circle_8));
            ((LinearLayout.LayoutParams) mLinContent.getLayoutParams()).topMargin = -ScreenInfomationLoader
                    .getInstance().dpToPx(8);
            mLinContent.setVisibility(View.VISIBLE);
            mRlHelp.setVisibility(View.GONE);
            mAdvViewPager.setVisibility(View.VISIBLE);

            // change topbar transparent
            setTopBarAlpha(0);
        } else {
            // Without ads, the content sits flush, the bar turns opaque and mRlHelp takes the ad's
            // place.
            mLinContent.setBackground(null);
            ((LinearLayout.LayoutParams) mLinContent.getLayoutParams()).topMargin = 0;
            // change topbar no transparent
            setTopBarAlpha(255);
            mAdvViewPager.setVisibility(View.GONE);
            mRlHelp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A value of 0 means fully transparent over an ad and uses the gradient drawable; any other
     * value gives a solid (60, 149, 249) colour with that alpha.
     */
    private void setTopBarAlpha(int alpha) {
        if (alpha == 0) {
            mLinTopbar
                    .setBackgroundResource(R.drawable.shape_gridient_home_top_bar);
            mRlTopBarHelp.setBackgroundColor(getMyColor(R.color.transparentB));
        } else {
            mLinTopbar.setBackgroundColor(Color.argb(alpha, 60, 149, 249));
            // The status-bar spacer is recoloured only above 80; for alpha values from 1 to 80 it
            // keeps whatever colour it already had.
            if (alpha > 80) {
                mRlTopBarHelp
                        .setBackgroundColor(getMyColor(R.color.top_bar));
            }
        }
    }

    /**
     * Loads every section in logged-out mode. Fast-news data is cleared first. Expert news is
     * registered as a refresh task here because getExpertNews reports completion but never sends
     * its own start. Meetings and guessed interests are not tracked.
     */
    private void getNoLoginData(boolean isRefresh) {
        mFastNewsView.clearLoginData();
        mHandlerRefresh.sendEmptyMessage(what_task_expert_news);
        // 网络首发
        getCNKIFirstPub(false, isRefresh);
        // 最新期刊
        getLatestJournal(false, isRefresh);
        // 热点文献
        getHotLiteratureData(false, isRefresh);
        // 推荐学者
        getScholarRecommend(false, isRefresh);
        // 学者动态
        getExpertNews(false, isRefresh);
        // 会议
        getMeetingData(isRefresh);
        // 猜你感兴趣
        getGuessYouInterestedData(false, isRefresh);
    }

    /**
     * Logged-in counterpart of getNoLoginData. Fast news and expert news are registered as tasks
     * here, and the other tracked sections register through their onRequest callbacks.
     */
    private void getLoginData(boolean isRefresh) {
        mHandlerRefresh.sendEmptyMessage(what_task_fastnews);
        mHandlerRefresh.sendEmptyMessage(what_task_expert_news);
        getFastNewsData(isRefresh);
        // 网络首发
        LogSuperUtil.i("cnki_first_pub", "获取登录后的网络首发数据");
        getCNKIFirstPub(true, isRefresh);
        // 最新期刊
        getLatestJournal(true, isRefresh);
        // 热点文献
        getHotLiteratureData(true, isRefresh);
        // 推荐学者
        getScholarRecommend(true, isRefresh);
        // 学者动态
        getExpertNews(true, isRefresh);
        // 会议
        getMeetingData(isRefresh);
        // 猜你感兴趣
        getGuessYouInterestedData(true, isRefresh);
    }

    /**
     * 网络首发
     */
    private void getCNKIFirstPub(boolean isFirstLogin, boolean isRefresh) {
        // A section view calls onRequest when it starts a request and onResponse when it is done;
        // these map to the start and completion codes of mHandlerRefresh.
        mCNKIFirstPubView.getCNKIFirstPub(isFirstLogin, isRefresh,
                new CommonControllerViewDataCallBack() {
                    @Override
                    public void onRequest() {
                        mHandlerRefresh.sendEmptyMessage(what_task_firstpub);
                    }

                    @Override
                    public void onResponse() {
                        mHandlerRefresh.sendEmptyMessage(what_task_firstpub * 10);
                    }
                });
    }

    /**
     * 最新期刊
     */
    private void getLatestJournal(boolean isFirstLogin, boolean isForceRefresh) {
        LogSuperUtil.i("latest_jounal", "isLogin=" + isFirstLogin);
        mLatestJournalView.getLatestJournal(isFirstLogin, isForceRefresh,
                new CommonControllerViewDataCallBack() {
                    @Override
                    public void onRequest() {
                        mHandlerRefresh.sendEmptyMessage(what_task_latest_journal);
                    }

                    @Override
                    public void onResponse() {
                        mHandlerRefresh.sendEmptyMessage(what_task_latest_journal * 10);
                    }
                });
    }

    /**
     * 热点文献
     *
     * @param isFirstLogin
     * @param isRefresh
     */
    private void getHotLiteratureData(boolean isFirstLogin, boolean isRefresh) {
        // Hot literature sends 19 and 190, which RefreshHandler does not track, so this section
        // never holds the spinner.
        mHotLiteratureView.startGetData(isFirstLogin, isRefresh,
                new CommonControllerViewDataCallBack() {
                    @Override
                    public void onRequest() {
                        mHandlerRefresh.sendEmptyMessage(what_task_hot_literture);
                    }

                    @Override
                    public void onResponse() {
                        mHandlerRefresh.sendEmptyMessage(what_task_hot_literture * 10);
                    }
                });

    }

    /**
     * 猜你感兴趣
     *
     * @param isFirstLogin
     * @param isRefresh
     */
    private void getGuessYouInterestedData(boolean isFirstLogin, boolean isRefresh) {
        // The callbacks are empty, so this section takes no part in refresh tracking.
        mGuessYouInterestedView.startGetData(isFirstLogin, isRefresh,
                new CommonControllerViewDataCallBack() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onResponse() {

                    }
                });
    }

    /**
     * 推荐学者
     *
     * @param isFirstLogin
     * @param isRefresh
     */
    private void getScholarRecommend(boolean isFirstLogin, boolean isRefresh) {
        mScholarRecommendView.startGetData(isFirstLogin, isRefresh,
                new CommonControllerViewDataCallBack() {
                    @Override
                    public void onRequest() {
                        mHandlerRefresh.sendEmptyMessage(what_task_scholar);
                    }

                    @Override
                    public void onResponse() {
                        mHandlerRefresh.sendEmptyMessage(what_task_scholar * 10);
                    }
                });

    }

    /**
     * 获取我关注/定制的作者的最新发表的文章，合并学者认领的动态信息
     */
    private void getExpertNews(boolean isLogin, boolean isRefresh) {

        // Fills both expert-news lists from cache and renders them at once, then goes to the
        // network if refreshing or if either cache is missing.
        String expertClaimNews = HomeCacheDataManager
                .getHomeExpertClaimDataFromCache(
                        mContext, DateUtil.getMidNightStampFromToday());
        boolean needGetNetData = true;
        // Cleared before reading, so the cached lines replace what was shown instead of adding to
        // it.
        mExpertClaimNewsList.clear();
        if (!TextUtils.isEmpty(expertClaimNews)) {
            List<ExpertClaimNewsBean> expertClaimNewsDataList = parseExpertClaimNews(
                    expertClaimNews);
            mExpertClaimNewsList.addAll(expertClaimNewsDataList);
            // The article cache check below sets the flag back to true when that cache is missing,
            // so the network is skipped only when both caches are present.
            needGetNetData = false;
        }
        // 我定制的文献
        String expertArticleNews = HomeCacheDataManager
                .getHomeExpertArticleNewsDataFromCache(
                        mContext, DateUtil.getMidNightStampFromToday());
        mExpertArticleNewsList.clear();
        if (!TextUtils.isEmpty(expertArticleNews)) {
            try {
                List<ExpertArticleNewsBean> expertArticleNewsList = new ArrayList<>();
                // The article cache is a JSON array of serialized ExpertArticleNewsBean objects,
                // the form that getExpertArticle writes. A parse error leaves
                // mExpertArticleNewsList empty.
                JSONArray expertArticleNewsJsonArray = new JSONArray(expertArticleNews);
                for (int i = 0; i < expertArticleNewsJsonArray.length(); i++) {
                    ExpertArticleNewsBean expertClaimNewsBean = GsonUtils.fromJson(expertArticleNewsJsonArray.getString(i),
                            ExpertArticleNewsBean.class);
                    expertArticleNewsList.add(expertClaimNewsBean);
                }
                LogSuperUtil.i("expert_news", "缓存中我定制的作者发表文章的动态的size=" + expertArticleNewsList.size(), mIsDebugLogWritable);
                mExpertArticleNewsList.addAll(expertArticleNewsList);
            } catch (Exception e) {
                LogSuperUtil.i("expert_news", "e=" + e, true);
            }

        } else {
            LogSuperUtil.i("expert_news", "缓存不存在或者过期,从网络获取学者认领的数据", mIsDebugLogWritable);
            needGetNetData = true;
        }
        // Shows the cached lines immediately; this call also sends the expert-news completion
        // code.
        updateExpertNews();
        // A refresh always refetches, even when both caches exist.
        if (isRefresh || needGetNetData) {
            LogSuperUtil.i("expert_news", "强制从网络获取学者认领的数据", mIsDebugLogWritable);
            getExpertClaimNewsFromNet(isLogin);
        } else {
            LogSuperUtil.i("expert_news", "只加载学者动态的缓存数据", mIsDebugLogWritable);
        }
    }

    private void getExpertClaimNewsFromNet(final boolean isLogin) {
        // Requests claim news for the last 14 days, counted in seconds: 14 × 86400 = 1209600 back
        // from now, with both ends formatted by DateUtil.getStrAsFormat1FromSecond.
        long currTime = DateUtil.getCurrentTimeBySystemAsSecond();
        long dayForSeconds = 3600 * 24;
        long beforeForSeconds = 14 * dayForSeconds;// 之前的两周
        long beforeTime = currTime - beforeForSeconds;
        String beginTime = DateUtil.getStrAsFormat1FromSecond(beforeTime);
        String endTime = DateUtil.getStrAsFormat1FromSecond(currTime);
        LogSuperUtil.i("expert_news", "beginTime=" + beginTime
                + ",endTime=" + endTime);
        // 学者认领动态
        HomeRequestUtil.getExpertNews(
                beginTime, endTime,
                new MyOkHttpCallBack() {

                    @Override
                    public void onSucc(String result) {
                        // Success and failure both continue to the article step, so
                        // followed-author news is always reloaded after the claims.
                        mExpertClaimNewsList.clear();
                        LogSuperUtil.i("expert_news", "学者认领动态的数据=" + result);
                        // save cache
                        HomeCacheDataManager
                                .saveHomeExpertClaimNews2Cache(
                                        mContext, result);
                        // The raw response is cached before parsing, and getExpertNews parses the
                        // same format on the next cache-first load.
                        List<ExpertClaimNewsBean> dataList = parseExpertClaimNews(
                                result);
                        mExpertClaimNewsList
                                .addAll(dataList);
                        // 学者动态添加定制文章的动态
                        getExpertArticleData(isLogin);
                    }

                    @Override
                    public void onFail(String msg) {
                        mExpertClaimNewsList.clear();
                        getExpertArticleData(isLogin);
                        LogSuperUtil.i("expert_news", "msg="
                                + msg);
                    }
                });
    }

    private List<ExpertClaimNewsBean> parseExpertClaimNews(
            String result) {
        // Returns an empty list, never null, on a false result or any parse error. Each item is
        // tagged newsType "1", which updateExpertNews uses to pick the claim time field and the
        // claim text.
        List<ExpertClaimNewsBean> dataList = new ArrayList<ExpertClaimNewsBean>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean succ = jsonObject.getBoolean("result");
            if (succ) {
                // 返回数据
                JSONArray jsonArray = jsonObject
                        .getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject expertJsonObject = jsonArray
                            .getJSONObject(j);
                    ExpertClaimNewsBean bean = GsonUtils.parse2Class(expertJsonObject,
                            ExpertClaimNewsBean.class);
                    LogSuperUtil.i("expert_news", "bean="
                            + bean.toString());
                    bean.newsType = "1";
                    dataList.add(bean);
                }
                // Sorted through CommonTimeComparator, constructed with -1, on each claim's time
                // parsed by DateUtil.getTimeAsSecondFromFormat1.
                Collections.sort(dataList, new CommonTimeComparator<ExpertClaimNewsBean>(-1) {
                    @Override
                    public long compareTime(ExpertClaimNewsBean o1, ExpertClaimNewsBean o2) {
                        long time1 = DateUtil.getTimeAsSecondFromFormat1(o1.time);
                        long time2 = DateUtil.getTimeAsSecondFromFormat1(o2.time);
                        return time1 - time2;
                    }
                });
            }
        } catch (Exception e) {
            LogSuperUtil.i("expert_news", "e=" + e, true);
        }
        return dataList;
    }

    /**
     * 加载我关注的作者的最新发表文章数据
     *
     * @param isLogin
     */
    private void getExpertArticleData(boolean isLogin) {
        // Builds the followed-author list, from the server when logged in and from the locally
        // cached creators otherwise, then queries those authors' articles. With no authors, it
        // only re-renders.
        LogSuperUtil.i("expert_news", "isLogin=" + isLogin);
        if (isLogin) {
            getExpertArticleNewsFromNet();
        } else {
            {
                // All three collections are cleared first, so authors and articles from an earlier
                // load do not linger.
                List<WriterBean> cacheDataList = MyLibraryCacheDataManager
                        .getCreatorCacheDataList();
                mAttentionAuthorCodeList.clear();
                mAttentionAuthorMap.clear();
                mExpertArticleNewsList.clear();

                for (int i = 0; i < cacheDataList.size(); i++) {
                    WriterBean writerBean = cacheDataList.get(i);
                    LogSuperUtil.i("expert_news", "writerBean="
                            + writerBean);
                    String authorName = writerBean.getName();
                    String authorCode = writerBean.getCode();
                    // A duplicated code keeps the last name in the map but appears twice in the
                    // list.
                    mAttentionAuthorMap.put(authorCode, authorName);
                    mAttentionAuthorCodeList.add(authorCode);
                }

                if (mAttentionAuthorCodeList.size() > 0) {
                    getExpertArticle(mAttentionAuthorCodeList);
                } else {
                    updateExpertNews();
                }
            }
        }

    }

    private void getExpertArticleNewsFromNet() {
        // Fetches followed authors with the sync token. Both outcomes clear the author and article
        // state first; a failure shows the server's message and renders claim news alone.
        UserBean bean = new UserBean();
        String usertoken = MainActivity.GetSyncUtility().getToken();
        LogSuperUtil.i("expert_news", "usertoken=" + usertoken);
        bean.setUsertoken(usertoken);
        CrectorData.getMyAttentionCreator(
                usertoken,
                new CAJCloudHelperUtilCallBack() {
                    @Override
                    public void onSucc(String result, String msg) {
                        LogSuperUtil.i("expert_news", "定制的作者数据="
                                + result, false);
                        mAttentionAuthorCodeList.clear();
                        mAttentionAuthorMap.clear();
                        mExpertArticleNewsList.clear();
                        handleAttentionAuthorListData(result);
                    }

                    @Override
                    public void onFail(String failMessage, String msg) {
                        LogSuperUtil.i("expert_news", "failMessage="
                                + failMessage, false);
                        mAttentionAuthorCodeList.clear();
                        mAttentionAuthorMap.clear();
                        mExpertArticleNewsList.clear();
                        CommonUtils.show(mContext, failMessage);
                        updateExpertNews();
                    }
                });
    }

    private void handleAttentionAuthorListData(String result) {
        // Expects {"result": true, "data": [{"code", "name"}, ...]}, where data is a JSON array or
        // its string form. Any other shape, including missing keys, ends in updateExpertNews with
        // no article news.
        LogSuperUtil.i("expert_news", "解析定制的作者");
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean succ = jsonObject.getBoolean("result");
            if (succ) {
                if (jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = (JSONObject) jsonArray.get(i);
                        String authorCode = jo.getString("code");
                        String authorName = jo.getString("name");
                        mAttentionAuthorMap.put(authorCode, authorName);
                        LogSuperUtil.i("expert_news", "put map ,code="
                                + authorCode + ",name=" + authorName);
                        mAttentionAuthorCodeList.add(authorCode);
                    }

                    if (mAttentionAuthorCodeList.size() > 0) {
                        getExpertArticle(mAttentionAuthorCodeList);
                    } else {
                        updateExpertNews();
                    }
                } else {
                    // 没有定制的作者
                    updateExpertNews();
                }

            } else {
                // 错误
                updateExpertNews();
            }
        } catch (Exception e) {
            LogSuperUtil.i("expert_news", "e=" + e);
            updateExpertNews();
        }
    }

    private void getExpertArticle(List<String> authorCodeList) {
        // Queries recent literature for all followed codes in one request, turns each row into
        // article news, caches the list and re-renders.
        HomeODataUtil.getAuthorLiterature(
                authorCodeList, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        JournalListBean bean = GsonUtils
                                .fromJson(result,
                                        JournalListBean.class);
                        // Cleared on every success, even when the response parses to nothing, so
                        // an empty answer also removes the article news shown before.
                        mExpertArticleNewsList.clear();
                        if (bean != null) {
                            int count = bean.Count;
                            if (count > 0) {
                                // Only a positive Count reaches the cache write below, so an empty
                                // result leaves the earlier cache in place.
                                ArrayList<JournalBean> rows = bean.Rows;
                                for (int i = 0; i < rows.size(); i++) {
                                    JournalBean bean2 = rows.get(i);
                                    // A row's Cells carry the article fields, while Type and Id
                                    // come from the row itself.
                                    ExpertArticleNewsBean articleBean = GsonUtils.parse2Class(
                                            bean2.Cells,
                                            ExpertArticleNewsBean.class);
                                    articleBean.Type = bean2.Type;
                                    articleBean.Id = bean2.Id;
                                    articleBean.newsType = "2";
                                    // 设置作者code,用于和map进行匹配
                                    for (int j = 0; j < mAttentionAuthorCodeList.size(); j++) {
                                        String code = mAttentionAuthorCodeList
                                                .get(j);
                                        // Matching is by substring. A CreatorCode that lists
                                        // several authors matches every followed code it contains,
                                        // and the last match in list order sets expertCode and
                                        // expertName.
                                        if (articleBean.CreatorCode
                                                .contains(code)) {
                                            articleBean.expertCode = code;
                                            articleBean.expertName = mAttentionAuthorMap
                                                    .get(code);
                                        }
                                    }
                                    // No followed code matched. The article is logged together
                                    // with the map and is still added.
                                    if (articleBean.expertName == null) {
                                        LogSuperUtil
                                                .i("expert_news", "bean=" + articleBean.toString() + "\n,map="
                                                        + mAttentionAuthorMap);
                                    }
                                    mExpertArticleNewsList
                                            .add(articleBean);
                                }
                                // cache
                                HomeCacheDataManager
                                        .saveHomeExpertArticleNews2Cache(
                                                mContext,
                                                GsonUtils
                                                        .tojson(mExpertArticleNewsList));
                            }
                        }
                        LogSuperUtil.i("expert_news", "从网络获取的定制的作者最新发表的文章数据size="
                                + mExpertArticleNewsList.size(), mIsDebugLogWritable);
                        updateExpertNews();
                    }

                    @Override
                    public void onFail(String msg) {
                        updateExpertNews();
                    }
                });
    }

    private void updateExpertNews() {
        // Merges claim and article news, sorts them by time and rebuilds the ticker. It always
        // sends the expert-news completion code, and every path of the expert-news chain, success
        // or failure, ends here.
        mHandlerRefresh.sendEmptyMessage(what_task_expert_news * 10);
        List<String> stringList = new ArrayList<>();
        List<ExpertNewsBean> expertNewsList = new ArrayList<>();
        expertNewsList.addAll(mExpertClaimNewsList);
        expertNewsList.addAll(mExpertArticleNewsList);
        // The two kinds store time differently: claims in time (format 1) and articles in
        // UpdateDate (format 2). newsType "1" selects the claim cast, and any other value is cast
        // to an article.
        Collections.sort(expertNewsList, new CommonTimeComparator<ExpertNewsBean>(-1) {
            @Override
            public long compareTime(ExpertNewsBean o1, ExpertNewsBean o2) {
                long time1 = "1".equals(o1.newsType) ?
                        DateUtil.getTimeAsSecondFromFormat1(((ExpertClaimNewsBean) o1).time) :
                        DateUtil.getTimeAsSecondFromFormat2(((ExpertArticleNewsBean) o1).UpdateDate);
                long time2 = "1".equals(o2.newsType) ?
                        DateUtil.getTimeAsSecondFromFormat1(((ExpertClaimNewsBean) o2).time) :
                        DateUtil.getTimeAsSecondFromFormat2(((ExpertArticleNewsBean) o2).UpdateDate);
                return time1 - time2;
            }
        });
        // Items whose newsType is neither "1" nor "2" are left out of the text.
        for (int i = 0; i < expertNewsList.size(); i++) {
            ExpertNewsBean expertNewsBean = expertNewsList.get(i);
            String newsType = expertNewsBean.newsType;
            if ("1".equals(newsType)) {
                ExpertClaimNewsBean bean = (ExpertClaimNewsBean) expertNewsBean;
                stringList.add(getMyString(R.string.scholar)
                        + bean.realname
                        + getMyString(R.string.claim_result_library));
            } else if ("2".equals(newsType)) {
                ExpertArticleNewsBean bean = (ExpertArticleNewsBean) expertNewsBean;
                stringList.add(getMyString(R.string.your_attention)
                        + bean.expertName
                        + getMyString(R.string.public_new_article));
            }
        }
        LogSuperUtil.i("expert_news", "stringList=" + stringList);
        mXAutoTvExpertNews.setIsScrollable(false);
        mXAutoTvExpertNews.setText(stringList, 5);
        if (stringList.size() > 0) {
            mLinExpertNews.setVisibility(View.VISIBLE);
        } else {
            mLinExpertNews.setVisibility(View.GONE);
        }
    }

    private void refrestUnreadNumber(int unreadNumber) {

        // 0 hides the badge (INVISIBLE keeps its space), and a positive value shows that number. A
        // negative value, which is what checkMsgCount sends, shows the badge with its text
        // unchanged.
        if (unreadNumber == 0) {

            mTvUnreadNumber.setVisibility(View.INVISIBLE);
        } else {

            if (unreadNumber > 0) {
                mTvUnreadNumber.setText(unreadNumber + "");
            }

            mTvUnreadNumber.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        // An offline pull stops the spinner at once. Online, tracked tasks are reset, the sections
        // reload with isRefresh true for the current login state, and themes and ads are forced to
        // the network.
        if (!NetUtil.hasNetWork(mContext)) {
            CommonUtils.show(mContext, R.string.no_network);
            swipeRefreshLayout.setRefreshing(false);
        } else {

            swipeRefreshLayout.setRefreshing(true);
            mHandlerRefresh.clearTask();
            if (MyCnkiAccount.getInstance().isLogin()) {
                getLoginData(true);
            } else {
                getNoLoginData(true);
            }
            addSignActive();
            // The theme start is sent here because getThemeRecommendData sends only completions.
            mHandlerRefresh.sendEmptyMessage(what_task_theme);
            getThemeRecommendData(true, true);
            // Ad code 20 is not tracked by RefreshHandler, so this start does not hold the
            // spinner.
            mHandlerRefresh.sendEmptyMessage(what_task_adv);
            addAdvData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WordCode r) {
        // Identification codes that arrive by event go straight to doCodeAsso, together with the
        // event's activity.
        doCodeAsso(r.mWord, r.getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent sc) {
        // Scan results forwarded from other screens take the same path as onActivityResult, using
        // the sender's activity for dialogs and tips.
        doResult(sc.requestCode, sc.resultCode, sc.data, sc.mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FastNewsAttentionEvent newAttentionName) {
        LogSuperUtil.i("Tag", "新定制了文献");
        // Login is checked when the event arrives; the reload follows 5000 ms later through a new
        // Handler on this thread.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFastNewsData(true);
                }
            }, 5000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // After a login change, every section reloads cache-first with isRefresh false.
        mIsLogin = event.isLogin();
        LogSuperUtil.i("loginout", "登录/登出事件，islogin=" + mIsLogin, true);
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        if (mIsLogin) {
            mLoginTipView.setVisibility(View.GONE);
            getLoginData(false);
            // Pushed-message extras passed in as fragment arguments are handled only after login.
            getJpushData();
        } else {
            mLoginTipView.setVisibility(View.VISIBLE);
            LogSuperUtil.i("loginout", CnkiApplication
                    .getInstance().getResources().getString(R.string.havenot_log_in));
            getNoLoginData(false);
        }
        getThemeRecommendData(true, false);
        addAdvData(false);
        addSignActive();

        // Recomputes the message badge for the new login state.
        handleMsgChatCount(mIsLogin);

        LogSuperUtil.i("Tag", "登录11111111111");
    }

    /**
     * 处理聊天消息未读条数
     *
     * @param isLogin
     */
    private void handleMsgChatCount(boolean isLogin) {
        // When logged in, the unread chat count is read from the local message database into
        // CnkiApplication.chatMsgCount before the badge is recomputed.
        if (isLogin) {
            CnkiApplication.chatMsgCount = mDao_message_chat
                    .queryMessageCount(MessageState.STATE_UNREAD);
            checkMsgCount();
        } else {
            CnkiApplication.onLoginOut();

            checkMsgCount();
        }
    }

    /**
     * get meeting
     */
    private void getMeetingData(boolean isRefresh) {
        // The ticker lines are cleared first. mMeetMap is not cleared, but a meeting with the same
        // title overwrites its earlier entry.
        mAutoTextTitleList.clear();
        // A refresh always goes to the network. Otherwise the cached response is used, and the
        // network only when no cache is returned.
        if (isRefresh) {
            LogSuperUtil.i("home_meet", "强制刷新会议数据", mIsDebugLogWritable);
            getMeetingDataFromNet();
        } else {
            String cache = HomeCacheDataManager
                    .getHomeMeetingFromCache(
                            mContext,
                            DateUtil.getMidNightStampFromToday());
            if (!TextUtils.isEmpty(cache)) {
                LogSuperUtil.i("home_meet", "只加载会议缓存数据",
                        mIsDebugLogWritable);
                List<MeetBean> orgList = JsonParseUtil
                        .parseMeetBean_List(cache);
                for (MeetBean meetBean : orgList) {
                    String currMeetName = LanguageTextUtil.getMeetingName(meetBean);
                    // The "1," prefix marks the line as a meeting; AutoTextOnClickListener opens
                    // MeetingActivity only for titles that start with "1".
                    String meetName = "1," + currMeetName;
                    mAutoTextTitleList.add(meetName);
                    mMeetMap.put(meetName, meetBean);
                }
                refreshAutoTextView();
            } else {
                LogSuperUtil.i("home_meet", "请求刷新会议数据",
                        mIsDebugLogWritable);
                getMeetingDataFromNet();
            }
        }
    }

    /**
     * get from net
     */
    private void getMeetingDataFromNet() {
        // The raw response is cached before parsing. On failure refreshAutoTextView is not called,
        // so the ticker keeps its current text.
        HomeODataUtil.getHome_MeetingData("",
                5, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("home_meet", "data=" + result);
                        // save cache
                        HomeCacheDataManager
                                .saveHomeMeeting2Cache(
                                        mContext, result);
                        List<MeetBean> orgList = JsonParseUtil
                                .parseMeetBean_List(result);
                        for (MeetBean meetBean : orgList) {
                            String currMeetName = LanguageTextUtil.getMeetingName(meetBean);
                            String meetName = "1," + currMeetName;
                            mAutoTextTitleList.add(meetName);
                            mMeetMap.put(meetName, meetBean);
                        }
                        refreshAutoTextView();
                    }

                    @Override
                    public void onFail(String msg) {
                        LogSuperUtil.i("home_meet", "msg=" + msg);
                    }
                });
    }

    /**
     * 获取Jpush弹出的内容
     */
    private void getJpushData() {
        // Reads the "is_from_jpush" flag and the "extras" string from the fragment arguments and
        // hands the extras to PushMessageHandleHelper. Missing arguments or a false flag are only
        // logged.
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean isFromJpush = bundle.getBoolean("is_from_jpush");
            if (isFromJpush) {
                String extrasStr = bundle.getString("extras");
                LogSuperUtil.i("commonpush", "推送数据=" + extrasStr);
                new PushMessageHandleHelper().parsePushInfo(mActivity, extrasStr, false);
                LogSuperUtil.i("commonpush", "已解析推送消息");
            } else {
                LogSuperUtil.i("commonpush", "isFromPush==false");
            }
        } else {
            LogSuperUtil.i("commonpush", "no push info");
        }
    }

    private void refreshAutoTextView() {
        // The list holds only meeting lines here, so an empty list hides the whole notice bar.
        if (mAutoTextTitleList.size() > 0) {
            mAutoTvNotice.setText(mAutoTextTitleList, 5);
            mLinNotice.setVisibility(View.VISIBLE);
        } else {
            mLinNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 今日文献
     */

    private void getFastNewsData(boolean isRefresh) {
        LogSuperUtil.i("home_fastnews", "获取今日文献数据");
        // Always requests the logged-in variant and sends only the completion code; getLoginData
        // sends the start.
        mFastNewsView.startGetData(true, isRefresh, new ResponseCallBack() {

            @Override
            public void onResult() {
                mHandlerRefresh.sendEmptyMessage(what_task_fastnews * 10);
            }
        });
    }

    /**
     * theme
     *
     * @param usercache
     * @param isRefresh
     */

    private void getThemeRecommendData(boolean usercache, boolean isRefresh) {
        // The answer from getLoginTheme is only logged and does not affect the carousel.
        HomeRequestUtil.getLoginTheme(new MyOkHttpCallBack() {

            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("themerecommand", "主题推荐=" + result, true);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("themerecommand", "主题推荐=" + msg, true);
            }
        });
        // With usercache false nothing more happens: there is no cache read and no request.
        if (usercache) {
            String cache = HomeCacheDataManager
                    .getHomeThemeRecommendcache(
                            mContext,
                            DateUtil
                                    .getMidNightStampFromToday());
            // The cache is parsed first, and the network is used when refreshing or when no cache
            // is returned. Only the network path sends the theme completion code.
            boolean needGetNetData = false;
            if (!TextUtils.isEmpty(cache)) {
                parseThemeRecommendData(cache);
            } else {
                LogSuperUtil.i("themerecommand", "缓存数据不存在或已过期",
                        mIsDebugLogWritable);
                // 从网络获取
                needGetNetData = true;
            }
            if (!isRefresh && !needGetNetData) {
                LogSuperUtil.i("themerecommand",
                        "只加载缓存的主题推荐数据", mIsDebugLogWritable);
            } else {
                LogSuperUtil.i("themerecommand", "从网络获取主题推荐数据",
                        mIsDebugLogWritable);
                HomeRequestUtil.getHomeThemeRecommend(
                        new OkHttpUtilBeta.MyOkHttpCallBack() {

                            @Override
                            public void onSucc(String result) {
                                mHandlerRefresh
                                        .sendEmptyMessage(what_task_theme * 10);
                                LogSuperUtil.i("themerecommand", "主题推荐,result="
                                        + result, false);
                                // save cache
                                HomeCacheDataManager
                                        .saveHomeThemeRecommendcache(
                                                mContext, result);
                                parseThemeRecommendData(result);
                            }

                            @Override
                            public void onFail(String msg) {
                                mHandlerRefresh
                                        .sendEmptyMessage(what_task_theme * 10);
                                LogSuperUtil.i("themerecommand", "主题推荐,msg="
                                        + msg, false);
                                // A failed request hides the whole theme section, even if cached
                                // themes were parsed above.
                                mLinContentTheme.setVisibility(View.GONE);
                            }
                        });
            }
        }

    }

    private void parseThemeRecommendData(String result) {
        // Fewer than three themes, or a result that cannot be parsed, leave the carousel and the
        // section as they were.
        ThemeRecommendResultBean themeBean = JsonParseHomeUtil.parseThemeRecoBean(result);
        if (themeBean != null) {
            if (themeBean.data != null && themeBean.data.size() > 0) {
                if (themeBean.data.size() >= 3) {
                    mThemeDatalist.clear();
                    mThemeDatalist.addAll(themeBean.data);
                    // Pads the list for looping: [a, b, c, ...] first becomes [a, b, c, a, ...]
                    // and then [c, a, b, c, a, ...]. Five page views are inflated, matching the
                    // five padded entries built from the first three themes.
                    mThemeDatalist.add(3, mThemeDatalist.get(0));
                    mThemeDatalist.add(0, mThemeDatalist.get(2));
                    mViewPagerItemViewList.clear();
                    for (int i = 0; i < 5; i++) {
                        View itemView = View.inflate(mActivity,
                                R.layout.item_viewpager_theme_home, null);
                        mViewPagerItemViewList.add(itemView);
                    }
                    mThemeAdapter.notifyDataSetChanged();
                    mLinContentTheme.setVisibility(View.VISIBLE);
                } else {
                    LogSuperUtil.e("themerecommand", "themeNoLoginlist.size() < 3");
                }
            } else {
                LogSuperUtil.e("themerecommand", "resultBean.data==null");
            }
        } else {
            LogSuperUtil.e("themerecommand", "themeBean==null");
        }
    }

    private void onThemePagerItemClick(int item) {
        // Guards the padded indexing: until three themes are loaded, a tap only shows the loading
        // message.
        if (mThemeDatalist.size() < 3) {
            CommonUtils.show(R.string.loading);
            return;
        }
        ThemeRecommendBean bean = mThemeDatalist.get(item);
        HomeThemeItemClickDispatcher dispatcher = new HomeThemeItemClickDispatcher(
                mActivity);
        dispatcher.performClick(bean);
    }

    private void onAdvPagerItemClick(int item) {
        // 不够两页不响应
        if (mAdvBeanList.size() < 3) {
            return;
        }
        // The pager position indexes the padded list, so position 0 and the last position both map
        // to wrap-around copies. Fewer than 3 entries means there are no ads, and the tap is
        // ignored.
        HomeAdvBean bean = mAdvBeanList.get(item);
        HomeAdvItemClickDispatcher dispatcher = new HomeAdvItemClickDispatcher(
                mActivity);
        dispatcher.performClick(bean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing the version tip stores now as the confirm time, and checkVersionUpdate then
        // skips until its cutoff passes that time.
        if (id == R.id.iv_version_tip_del_home) {
            mRlVersionOldTip.setVisibility(View.GONE);
            SPUtil.getInstance().putLong(
                    sp_key_confirm_version_old_time,
                    DateUtil.getCurrentTimeBySystem());// 更新确认时间
        } else if (id == R.id.iv_sign_home) {
            // Signing in needs both login and a connected network; if either is missing, the login
            // screen opens.
            if (MainActivity.getMyCnkiAccount().isLogin() && isNetworkAvailable()) {
                String token = MainActivity.GetSyncUtility().getToken();
                PersonRequestUtil.addSign(token, "",
                        new OkHttpUtil.MyOkHttpCallBack() {

                            @Override
                            public void onSucc(String result) {
                                // 签到
                                LogSuperUtil.i("useraccount", "签到成功" + result);
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    // result must be the string "true". Status "0" does nothing,
                                    // while any other status counts as success and posts a sticky
                                    // SignEvent. A missing field throws, and the sign-in failure
                                    // message is shown.
                                    if (jo.getString("result").equals("true")) {
                                        if (jo.getString("status").equals("0")) {
                                        } else {
                                            signSuccess(jo);
                                            EventBus.getDefault().postSticky(new SignEvent(true));
                                        }
                                    } else {
                                        CommonUtils.show(R.string.error_message);
                                    }
                                } catch (JSONException e) {
                                    CommonUtils.show(mContext, R.string.sign_in_fail);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                CommonUtils.show(mContext, R.string.sign_in_fail);
                            }
                        });
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.rl_del_sign_home) {
            // hideSign(0) still posts the hide, so it happens on the next pass of the message
            // queue.
            hideSign(0);
        } else if (id == R.id.lin_scan_topbar) {
            try {
                // Any exception from the permission request is swallowed, and the tap then does
                // nothing.
                checkCameraPermission();
            } catch (Exception e) {
            }
        } else if (id == R.id.rl_search_topbar) {
            //文献智能搜索
            Intent intent = new Intent(mContext, Search_Activity.class);
            // Search opens with the account's associated industry passed as an extra.
            intent.putExtra("SearchType", "DocumentSearch");
            intent.putExtra("industry", MyCnkiAccount.getInstance().getAccociateIndustry());
            startActivity(intent);
        } else if (id == R.id.lin_publication_topbar) {
            gotoPublicationActivity();
        } else if (id == R.id.theme_layout) {
            // 跳转主题推荐界面
            Intent intent1 = new Intent(mContext, Theme_More_Activity.class);
            startActivity(intent1);
        } else if (id == R.id.tv_login_more_home) {
            Intent itLogin = new Intent(mContext, LoginActivity.class);
            startActivity(itLogin);
            Intent it = new Intent(mContext, ExpertNewsDetailActivity.class);
            it.putExtra("key_expert_claim_news_data",
                    (Serializable) mExpertClaimNewsList);
            it.putExtra("key_expert__article_news_data",
                    (Serializable) mExpertArticleNewsList);
            startActivity(it);
        } else if (id == R.id.lin_expert_news_home) {
            Intent it2 = new Intent(mContext, ExpertNewsDetailActivity.class);
            it2.putExtra("key_expert_claim_news_data",
                    (Serializable) mExpertClaimNewsList);
            it2.putExtra("key_expert__article_news_data",
                    (Serializable) mExpertArticleNewsList);
            startActivity(it2);
        } else if (id == R.id.rl_message_topbar) {
            Intent intentMesage;
            // Messages need login; without it, the login screen opens instead.
            if (!MainActivity.getMyCnkiAccount().isLogin()) {
                intentMesage = new Intent(mActivity, LoginActivity.class);
            } else {
                intentMesage = new Intent(mActivity, MessageActivity.class);
            }
            mActivity.startActivity(intentMesage);
        }

    }

    /**
     * 检测摄像头权限
     */
    private void checkCameraPermission() {
        // Scanning needs the camera permission. If it is granted, the capture screen opens; a
        // single denial shows a toast, and a permanent denial offers the settings dialog.
        RxPermissionManager.executePermission(mActivity, Manifest.permission.CAMERA,
                new RxPermissionManager.RxPermissionRequestCallback() {
                    @Override
                    public void granted(String permission) {
                        gotoScanActivity();
                    }

                    @Override
                    public void deniedOnce(String permission) {
                        Toast.makeText(mContext, "您禁止了摄像头权限", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void deniedWithNeverAskAgain(String permission) {
                        RxPermissionManager.showPermissionSettingDialog(mActivity, getMyString(R.string.permission_camera_denied));
                    }
                });
    }

    @Statistics(type = "0401")
    private void gotoScanActivity() {
        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
        // doResult treats request code 0 as a scan result.
        startActivityForResult(openCameraIntent, 0);
    }

    @Statistics(type = "0103")
    private void gotoPublicationActivity() {
        Intent intent = new Intent(mContext, Publication_Activity.class);
        intent.putExtra("SearchType", "PublicationSearch");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewClickEvent event) {
        // Lets other screens trigger this fragment's click handling. The sticky event is removed
        // so it is not delivered again on the next registration.
        onClick(event.getTargetView());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasOrganMessage event) {
        // Organisation, subject and scholar message events all just recompute the badge from
        // CnkiApplication's totals.
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasOrganMessage=" + event.hasOrganMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasSubjectMessage event) {
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasSubjectMessage=" + event.hasSubjectMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasScholarMessage event) {
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasScholarMessage=" + event.hasScholarMessage);
    }

    /**
     * 推送消息接收
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiveEvent event) {
        LogSuperUtil.i("message_chat", "receive msg=" + event.getMessage());
        checkMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageChatReadEvent event) {
        // 检查msg chat 未读消息
        checkMsgCount();
    }

    /**
     * 聊天未读消息msg chat+提醒消息
     */
    private void checkMsgCount() {
        // The total from CnkiApplication.getSumMsgcount() is copied into its sumMsgcount field.
        // Any positive total shows the badge without a number (-1), and zero hides it.
        int sumMsg = CnkiApplication.getSumMsgcount();
        CnkiApplication.sumMsgcount = sumMsg;
        if (sumMsg > 0) {
            refrestUnreadNumber(-1);
        } else {
            refrestUnreadNumber(0);
        }
    }

    private class AutoTextOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Acts on the line currently shown. Only meeting lines, prefixed "1", open
            // MeetingActivity, with the MeetBean from mMeetMap, which is null if that title was
            // never stored.
            String title = mAutoTvNotice.getText1();
            if (title.startsWith("1")) {
                MeetBean info = mMeetMap.get(title);
                Intent intent = new Intent(mContext,
                        MeetingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("meet", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    final void hideSign(long timeout) {
        // Even a 0 timeout posts the hide to the message queue instead of running it at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlSign.setVisibility(View.GONE);
            }
        }, timeout);
    }

    @Statistics(type = "0101")
    private void signSuccess(JSONObject jo) {
        // Shows success, opens the score dialog and hides the sign banner. The dialog is dismissed
        // after 5000 ms if it is still set.
        CommonUtils.show(mContext, R.string.sign_in_success);
        // A missing or non-integer score falls back to 0.
        int score = 0;
        try {
            score = jo.getInt("score");
        } catch (Exception e) {
        }
        showSignSuccDialog(score);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialogSignSucc != null) {
                    DialogUtil.Dismiss(mDialogSignSucc);
                }
            }
        }, 5000);
        hideSign(0);
    }

    private void showSignSuccDialog(int score) {
        // The dialog and its score text are built on first use only; later calls show that same
        // dialog.
        if (mDialogSignSucc == null) {
            mDialogSignSucc = new Dialog(mContext,
                    R.style.style_dialog_sign_succ);
            View dialogView = View.inflate(mContext,
                    R.layout.dialog_sign_succ_home, null);
            mDialogSignSucc.setContentView(dialogView);
            TextView tvScore = (TextView) dialogView.findViewById(R.id.tv_score_sign_succ);

            tvScore.setText(getMyResources().getString(R.string.sign_in_success) + ","
                    + getMyResources().getString(R.string.has_accumulated)
                    + score
                    + getMyResources().getString(R.string.gold));
        }
        mDialogSignSucc.show();
    }

    private void addSignActive() {


    }

    public boolean isNetworkAvailable() {
        // Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or
        // an empty list gives false.
        Context context = mContext;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Replays queued missions now that mService exists. Each JOURNALINFO_EXIST entry must
            // hold dbcode, year, issue, titlepy and type.
            mService = ((GariService.MyBinder) service).getService();

            // Entries are not removed after they run, so a reconnect replays them again.
            for (Iterator<Integer> iterator = mMission.keySet().iterator(); iterator
                    .hasNext(); ) {
                Integer ask = iterator.next();
                switch (ask.intValue()) {
                    case JOURNALINFO_EXIST:
                        Map<String, Object> info = mMission.get(ask);
                        String dbcode = info.get("dbcode").toString();
                        String year = info.get("year").toString();
                        String issue = info.get("issue").toString();
                        String titlepy = info.get("titlepy").toString();
                        String type = info.get("type").toString();
                        mService.getJournalIfo().isExistFullPage(type, dbcode, year, issue,
                                titlepy, false);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results in this fragment carry no explicit activity, so doScanResult falls back
        // to mActivity.
        doResult(requestCode, resultCode, data, null);
    }

    // camera
    private void doResult(int requestCode, int resultCode, Intent data,
                          Activity activity) {
        // A result without an Intent is ignored.
        if (data == null)
            return;
        // Request code 0 is used by both the capture screen and ScanLoginActivity, so a
        // ScanLoginActivity result carrying a "result" extra also goes through doScanResult.
        if (requestCode == 0) {
            String ss = data.getStringExtra("result");
            LogSuperUtil.i("advertise", "ssss=" + ss,
                    false);
            doScanResult(ss, activity);
        }
    }

    /**
     * Receives the fields that isDetailUrl pulled from a recognised link: the journal-issue fields
     * for type journalinfo, and a type and id otherwise.
     */
    public interface ParserUrlCallBack {
        public void getDetailInfo(String type, String id);

        public void getJournalInfo(String type, String dbcode, String year, String issue,
                                   String titlepy);
    }

    private boolean isDetailUrl(String url, ParserUrlCallBack callback) {
        boolean isDetail = false;
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if ((scheme != null) && scheme.equals("http")) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                String type = sanitizer.getValue("type");
                String dbcode = null;
                String year = null;
                String titlepy = null;
                String issue = null;
                String id = null;
                // A missing type rules the URL out at once.
                if (type == null || type.isEmpty()) {
                    return false;
                }
                dbcode = sanitizer.getValue("dbcode");
                year = sanitizer.getValue("year");
                titlepy = sanitizer.getValue("titlepy");
                issue = sanitizer.getValue("issue");
                id = sanitizer.getValue("id");
                // journalinfo, in any case, needs dbcode, year, titlepy and issue; every other
                // type needs only id.
                if ((!TextUtils.isEmpty(type))
                        && type.equalsIgnoreCase("journalinfo")) {
                    if (TextUtils.isEmpty(dbcode) || TextUtils.isEmpty(year)
                            || TextUtils.isEmpty(titlepy)
                            || TextUtils.isEmpty(issue)) {
                        return false;
                    }
                } else {
                    if (id == null || id.isEmpty()) {
                        return false;
                    }
                }
                isDetail = true;
                // A null callback still gets the true or false answer.
                if (callback != null) {
                    if (type.equalsIgnoreCase("journalinfo")) {
                        // 处理期刊全页
                        callback.getJournalInfo(type, dbcode, year, issue,
                                titlepy);
                    } else {
                        callback.getDetailInfo(type, id);
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed counts as not being a detail link.
            e.printStackTrace();
        }
        return isDetail;

    }

    private void doScanResult(String result) {
        doScanResult(result, null);
    }

    private void doScanResult(final String result, Activity activity) {
        LogSuperUtil.i("qr_scan", "s = " + result, false);
        LogSuperUtil.i("relate", "s = " + result, true);

        // Dialogs and tips use the passed activity while it still exists, and the fragment's
        // activity otherwise.
        Activity rat = mActivity;
        if (CommonUtils.isActivityExist(activity)) {
            LogSuperUtil.i("qr_scan", "activity 存在,= " + activity, false);
            rat = activity;
        } else {
            LogSuperUtil.i("qr_scan", "activity不存在", true);
        }
        // A null result shows a TipManager tip and stops.
        if (result == null) {
            TipManager.getInstance().show(rat, "-10074");
            return;
        }
        // Only all-lower-case or all-upper-case http/https prefixes qualify here. A URL without
        // both vk and vm falls through to the checks below.
        if (result.startsWith("http://") || result.startsWith("https://")
                || result.startsWith("HTTP://")
                || result.startsWith("HTTPS://")) {

            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(result);
            String info = sanitizer.getValue("vk");
            String touch = sanitizer.getValue("vm");

            if (!(TextUtils.isEmpty(info) || TextUtils.isEmpty(touch))) {
                // vm selects the action, compared without regard to case, and vk carries the
                // payload. Each branch, including the one for an unknown vm, returns afterwards,
                // so these links never reach the download handling.
                if (touch.compareToIgnoreCase("login") == 0) {
                    // login
                    if (MainActivity.getMyCnkiAccount().isLoginWithPrompt(
                            rat)) {
                        doLoginScan(info);
                    }
                } else if (touch.compareToIgnoreCase("touch") == 0) {
                    // touch
                    String url = CustomBase64.base64DecodeToString(info).trim();
                    doTouchScan(url);

                } else if (touch.compareToIgnoreCase("code_asso") == 0) {
                    // code
                    if (MyCnkiAccount.getInstance().isLoginWithPrompt(rat)) {
                        // For code_asso, vk is sent as the identification code after a login
                        // prompt.
                        doCodeAsso(info, rat);
                    }
                } else if (touch.compareToIgnoreCase("url_asso") == 0) {
                    // url
                    try {
                        // For url_asso, vk is URL-decoded and then Base64-decoded into the URL
                        // that the token is posted to. Decoding errors are only printed.
                        info = URLDecoder.decode(info, "utf-8");
                        String url = CustomBase64.base64DecodeToString(info)
                                .trim();
                        if (MyCnkiAccount.getInstance().isLoginWithPrompt(
                                rat)) {
                            doUrlAsso(url, rat);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.show(R.string.text_cannot_get_url);
                }
                return;
            }
        }
        // Detail links open either the journal-issue list or a person view's detail lookup, and
        // handling ends there.
        if (isDetailUrl(result, new ParserUrlCallBack() {

            @Override
            public void getJournalInfo(String type, String dbcode, String year, String issue,
                                       String titlepy) {
                if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {

                    Intent intent = new Intent(mActivity,
                            JournalListActivity.class);
                    intent.putExtra("dbcode", dbcode);
                    intent.putExtra("year", year);
                    intent.putExtra("type", type);
                    intent.putExtra("issue", issue);
                    intent.putExtra("titlepy", titlepy);
                    // The "id" extra is also set to titlepy, as the full-page event handler does.
                    intent.putExtra("id", titlepy);
                    startActivity(intent);
                }
            }

            @Override
            public void getDetailInfo(String type, String id) {
                // A BasePersonView created only for this call performs the lookup, after the hub
                // type is converted by ArticleHolder.HubTypetoOdataType.
                BasePersonView pview = new BasePersonView(
                        MainActivity.getInstance(), null);
                pview.init(0);
                pview.getDetailInfo(
                        ArticleHolder.getInstance().HubTypetoOdataType(type), id, "");

            }
        })) {
            return;
        }
        // Article links are recognised either by URL or in CAJViewer form. A match triggers a
        // lookup, and only a result that is not exactly one item shows a message.
        String fileName = CnkiArticlesDownloadManager.getInstanceByUrl(result);
        if (fileName == null) {
            fileName = CnkiArticlesDownloadManager.getInstanceByCAJViewer(result);
        }
        if (fileName != null) {
            GetArticleData searchTask = new GetArticleData();
            searchTask.searchDataByInstance(fileName,
                    new GetArticleData.OnRevDataListener() {

                        @Override
                        public void onRevData(CnkiServerDataSet data, String errMsg) {
                            if (data != null && data.size() == 1) {
                                CnkiServerData info = data.getData().get(0);
                            } else {
                                CommonUtils.show(R.string.text_not_get_doc_info);
                            }

                        }
                    });
        } else {
            boolean isLegal = isLegalUrl(result);
            if (!isLegal) {
                // Known QR addresses from ServerAddr open in WebActivity; any other text is shown
                // in a dialog that offers to open it in a browser.
                if (result.equalsIgnoreCase(ServerAddr.URL_QR)
                        || result.equalsIgnoreCase(ServerAddr.URL_QR2)
                        || result.equalsIgnoreCase(ServerAddr.URL_QR3)) {
                    try {
                        Intent intent = new Intent(getActivity(),
                                WebActivity.class);
                        intent.putExtra("url", result);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 进入普通浏览器，解析二维码
                    View view1 = LayoutInflater.from(mActivity).inflate(
                            R.layout.illegal_url_alertdialog, null, false);
                    final Button buttonOpenBrowser = (Button) view1
                            .findViewById(R.id.home_alert_openbrowser);
                    final View view = view1;
                    view1.getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            ViewGroup.LayoutParams params = buttonOpenBrowser
                                                    .getLayoutParams();
                                            // Keeps the browser button at half the dialog width on
                                            // each layout pass. The params are set only when the
                                            // width differs, because setLayoutParams requests
                                            // another layout and would otherwise retrigger this
                                            // listener.
                                            if (params.width != (int) (view
                                                    .getWidth() * 0.5f)) {
                                                params.width = (int) (view
                                                        .getWidth() * 0.5f);
                                                buttonOpenBrowser
                                                        .setLayoutParams(params);
                                            }
                                        }
                                    });
                    TextView txt = (TextView) view1.findViewById(R.id.home_illegal_url);
                    txt.setText(result);
                    final AlertDialog dlg = new AlertDialog.Builder(mActivity)
                            .setView(view1).create();
                    dlg.show();
                    buttonOpenBrowser
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    if (dlg != null && dlg.isShowing()) {
                                        DialogUtil.Dismiss(dlg);
                                    }
                                    try {
                                        Intent i = new Intent(
                                                Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(result));
                                        startActivity(i);
                                    } catch (Exception e1) {
                                        LogSuperUtil.e("Exception",
                                                e1.toString());
                                    }
                                }

                            });
                }
            } else {
                // Turns the cnkird scheme into http and escapes + as %2b, because
                // UrlQuerySanitizer reads '+' as a space. replace changes every occurrence of
                // "cnkird" in the string.
                String httpUrl = result.replace("cnkird", "http").replace("+",
                        "%2b");
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(httpUrl);
                String id = null;
                // m=1 means the id is encoded with CustomBase64 and must be decoded; otherwise the
                // id is used as given. A missing id becomes an empty string.
                if ("1".equals(sanitizer.getValue("m"))) {
                    String str = sanitizer.getValue("id");
                    if (str != null && !str.isEmpty()) {
                        id = CustomBase64.decodeToString(sanitizer.getValue("id"));
                    }
                } else {
                    id = sanitizer.getValue("id");
                }
                if (id == null) {
                    id = "";
                }

                // A fresh JournalQrDown is created per scan. Its status fields start at 0, which
                // matches no case in the button switches until scanFileExist has run.
                journalqrdown = new JournalQrDown();
                journalqrdown.id = id;

                LayoutInflater infl = LayoutInflater.from(mContext);

                // The dialog is shown before the info download; onDownloadQrInfo fills it later
                // through journal_download_confirm.
                CnkiAlertDialog.show(getActivity(),
                        R.layout.scan_qr_result_window,
                        new CnkiAlertDialog.CallBack() {

                            @Override
                            public void callBack(View view,
                                                 final AlertDialog dlg, int layoutId) {
                                // Kept so later handlers can fill in the title, size and cover and
                                // switch the buttons.
                                journal_download_confirm = view;
                                final Button epub = (Button) view.findViewById(R.id.home_update_alert_epub); // epub
                                epub.setTag(layoutId);
                                final Button caj = (Button) view.findViewById(R.id.home_update_alert_caj);// caj
                                epub.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // EMPTY starts the download and offers to go to the
                                        // library, DOWNLOADING jumps to the library, and COMPLETE
                                        // opens the book through the registered open function.
                                        // Every tap then closes the dialog.
                                        switch (journalqrdown.epub_status) {
                                            case JournalQrDown.EMPTY:
                                                // downLoadFile
                                                downloadQrFile(true);
                                                new TipContentOkCancelDialog(getActivity()).show(R.string.goto_library, mListener);
                                                break;
                                            case JournalQrDown.DOWNLOADING:
                                                EventBus.getDefault().post(new GotoLibrary());
                                                break;
                                            case JournalQrDown.COMPLETE:
                                                // open
                                                CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(
                                                        journalqrdown.filename);
                                                MyFavorites.mOpeningBook = true;
                                                FunctionEx fun = FunctionManager
                                                        .getInstance()
                                                        .getFunctionEx(
                                                                CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                                                if (fun != null) {
                                                    fun.runFunction(book);
                                                }
                                            default:
                                                break;
                                        }
                                        DialogUtil.Dismiss(dlg);
                                    }
                                });

                                // CAJ
                                caj.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The CAJ button uses the same three states, read from
                                        // caj_status.
                                        switch (journalqrdown.caj_status) {
                                            case JournalQrDown.EMPTY:
                                                // downLoadFile
                                                downloadQrFile(false);
                                                new TipContentOkCancelDialog(getActivity()).show(R.string.goto_library, mListener);
                                                break;
                                            case JournalQrDown.DOWNLOADING:
                                                EventBus.getDefault().post(new GotoLibrary());
                                                break;
                                            case JournalQrDown.COMPLETE:
                                                // open
                                                CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(
                                                        journalqrdown.filename);
                                                MyFavorites.mOpeningBook = true;
                                                FunctionEx fun = FunctionManager
                                                        .getInstance()
                                                        .getFunctionEx(
                                                                CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                                                if (fun != null) {
                                                    fun.runFunction(book);
                                                }
                                            default:
                                                break;
                                        }
                                        DialogUtil.Dismiss(dlg);
                                    }
                                });
                                // Stored so that a failed info download can close this dialog.
                                journal_download_confirm_dlg = dlg;
                                ImageView close = (ImageView) view.findViewById(R.id.pop_close);
                                close.setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtil.Dismiss(dlg);
                                            }
                                        });
                            }
                        });
                // In the info URL, userid is set to the account's user name and id is replaced by
                // the decoded id, both Uri-encoded by ReplaceParameter. Parameters that are absent
                // from the URL are not added.
                String m_url = httpUrl;
                m_url = ReplaceParameter(m_url, "userid", "&",
                        MainActivity.getMyCnkiAccount()
                                .getUserName());
                m_url = ReplaceParameter(m_url, "id", "&", id);
                mScanUrl = new ScanUrl();
                mScanUrl.setScanInfoUrl(m_url);
                getDownloadUtility().remove(m_url);
                getDownloadUtility().downloadToStream(m_url,
                        new QrDownloadListener(DOWNLOAD_QR_INFO));
            }
        }
    }

    private void doTouchScan(String url) {
        String result = url.replace("cnkird", "http").replace("+",
                "%2b");
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(result);
        String id = null;
        if ("1".equals(sanitizer.getValue("m"))) {
            String str = sanitizer.getValue("id");
            if (str != null && !str.isEmpty()) {
                id = CustomBase64.decodeToString(sanitizer.getValue("id"));
            }
        } else {
            id = sanitizer.getValue("id");
        }
        if (id == null) {
            id = "";
        }

        // Replaces the journal from any earlier scan; the button handlers read this new object.
        journalqrdown = new JournalQrDown();
        journalqrdown.id = id;

        LayoutInflater infl = LayoutInflater.from(mContext);

        CnkiAlertDialog.show(getActivity(),
                R.layout.scan_qr_result_window,
                new CnkiAlertDialog.CallBack() {

                    @Override
                    public void callBack(View view, final AlertDialog dlg,
                                         int layoutId) {
                        journal_download_confirm = view;
                        final Button epub = (Button) view
                                .findViewById(R.id.home_update_alert_epub); // epub
                        epub.setTag(layoutId);
                        final Button caj = (Button) view
                                .findViewById(R.id.home_update_alert_caj);// caj
                        epub.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (journalqrdown.epub_status) {
                                    case JournalQrDown.EMPTY:
                                        // downLoadFile
                                        downloadQrFile(true);
                                        new TipContentOkCancelDialog(getActivity()).show(R.string.goto_library, mListener);
                                        break;
                                    case JournalQrDown.DOWNLOADING:
                                        EventBus.getDefault().post(new GotoLibrary());
                                        break;
                                    case JournalQrDown.COMPLETE:
                                        // open
                                        CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(journalqrdown.filename);
                                        FunctionEx fun = FunctionManager
                                                .getInstance()
                                                .getFunctionEx(
                                                        CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                                        if (fun != null) {
                                            fun.runFunction(book);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                DialogUtil.Dismiss(dlg);
                            }
                        });

                        // CAJ
                        caj.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (journalqrdown.caj_status) {
                                    case JournalQrDown.EMPTY:
                                        // downLoadFile
                                        downloadQrFile(false);
                                        new TipContentOkCancelDialog(getActivity()).show(R.string.goto_library, mListener);
                                        break;
                                    case JournalQrDown.DOWNLOADING:
                                        EventBus.getDefault().post(new GotoLibrary());
                                        break;
                                    case JournalQrDown.COMPLETE:
                                        // open
                                        CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager().lookupBookByInstance(journalqrdown.filename);
                                        FunctionEx fun = FunctionManager
                                                .getInstance()
                                                .getFunctionEx(
                                                        CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                                        if (fun != null) {
                                            fun.runFunction(book);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                DialogUtil.Dismiss(dlg);
                            }
                        });
                        journal_download_confirm_dlg = dlg;
                        ImageView close = (ImageView) view
                                .findViewById(R.id.pop_close);
                        close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.Dismiss(dlg);
                            }
                        });
                    }
                });
        String m_url = result;
        m_url = ReplaceParameter(m_url, "userid", "&",
                MainActivity.getMyCnkiAccount()
                        .getUserName());
        m_url = ReplaceParameter(m_url, "id", "&", id);
        mScanUrl = new ScanUrl();
        mScanUrl.setScanInfoUrl(m_url);
        getDownloadUtility().remove(m_url);
        getDownloadUtility().downloadToStream(m_url,
                new QrDownloadListener(DOWNLOAD_QR_INFO));
    }

    private void doLoginScan(String qrcode) {
        // The wait dialog is dismissed in doCheckQrcodeResult, which both request outcomes reach.
        MainActivity.ShowWaitDialog();
        checkQrcode(qrcode);
    }

    private void checkQrcode(final String code) {
        // Posts {"qrcode": code} as text/plain to the cloud user service with the CloudAuth
        // header.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/chkqrcode";
        OkHttpClient httpClient = MainActivity.getHttpClient();
        Request.Builder reqbuilder = new Request.Builder();
        reqbuilder.addHeader("CloudAuth",
                CommonUtils.GetCloudAccessToken());
        String payload = String.format("{\"qrcode\":\"%s\"}", code);
        reqbuilder.post(RequestBody.create(MediaType.parse("text/plain"), payload));
        reqbuilder.url(url);
        // enqueue runs the callbacks on an OkHttp background thread, and doCheckQrcodeResult moves
        // to the UI thread itself.
        httpClient.newCall(reqbuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure passes null, which shows no message.
                doCheckQrcodeResult(code, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = null;
                try {
                    responseText = response.body().string();
                    LogSuperUtil.i("Tag", "检测二维码=" + responseText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failure to read the body also arrives here, with null text.
                doCheckQrcodeResult(code, responseText);
            }
        });
    }

    private void doCheckQrcodeResult(final String qrcode, final String result) {
        // Called on the request's background thread; only the code inside runOnUiThread touches
        // views.
        MainActivity.DismissWaitDialog();
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String info = result;
                // Empty text ends silently. Text that is not valid JSON, a value that is not an
                // object, or result and validcode not both true shows the invalid-login message.
                if (!TextUtils.isEmpty(info)) {
                    boolean isSuccess = false;
                    try {
                        Object o = new JSONTokener(info).nextValue();
                        if (o != null && JSONObject.class.isInstance(o)) {
                            JSONObject object = (JSONObject) o;
                            isSuccess = object.getBoolean("result") && object.getBoolean("validcode");

                            if (isSuccess) {
                                Intent intent = new Intent(mContext, ScanLoginActivity.class);
                                intent.putExtra("qrcode", qrcode);
                                // ScanLoginActivity completes the login, and request code 0 brings
                                // its result back through doResult.
                                startActivityForResult(intent, 0);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                    }
                    CommonUtils.show(R.string.text_scan_login_invalidate);
                }
            }
        });
    }

    private void doUrlAsso(String url) {
        doUrlAsso(url, null);
    }

    private void doUrlAsso(final String url, final Activity activity) {

        // Posts the user token to the scanned URL. The reply is read on the UI thread and passed
        // to doAssoResult, and a read failure shows a message.
        MainActivity.ShowWaitDialog();
        MyLog.d("HomeFragment", url);
        String payload = String.format("{\"usertoken\":\"%s\"}", MainActivity.GetSyncUtility()
                .getToken());
        CnkiApplication.getApp().getCAJCloudHelper().post(url, null, payload, null, new BaseHelper.OnDataListener() {

            @Override
            public void onData(final BaseHelper.DataHolder data) {
                BaseHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.DismissWaitDialog();
                        try {
                            String responseText = data.getString();
                            MyLog.d("orgasso", responseText);
                            doAssoResult(responseText, activity);
                        } catch (Exception e) {
                            CommonUtils.show(R.string.text_cannot_read_data_from_server);
                            MyLog.e("orgasso", "e=" + e);
                        }
                    }
                });
            }
        });
    }

    private void doCodeAsso(final String code, final Activity activity) {
        MainActivity.ShowWaitDialog();
        // Sends the token and the identification code to the organisation endpoint and hands the
        // reply to doAssoResult on the UI thread.
        String payload = String.format(
                "{\"usertoken\":\"%s\", \"identicode\":\"%s\"}", MainActivity
                        .GetSyncUtility().getToken(), code);
        String urlRequest = "/users/orgidenticode ";
        CnkiApplication.getApp().getCAJCloudHelper().post(urlRequest, null,
                payload, null, new BaseHelper.OnDataListener() {

                    @Override
                    public void onData(final BaseHelper.DataHolder data) {

                        BaseHelper.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.DismissWaitDialog();
                                try {
                                    String responseText = data.getString();
                                    MyLog.d("HomeFragment", responseText);
                                    doAssoResult(responseText, activity);
                                } catch (Exception e) {
                                    MyLog.e("relate", "e=" + e);
                                    CommonUtils.show(R.string.text_cannot_read_data_from_server);
                                }
                            }
                        });
                    }
                });
    }

    private void doAssoResult(String result, Activity activity) {
        // When the scan started from RelateOrganActivity, the reply is posted back to it as an
        // event; otherwise RelateOrganResultHandler shows the outcome in the given activity.
        if (activity instanceof RelateOrganActivity) {
            EventBus.getDefault().post(new ScanRelateResultEvent(result));
        } else {
            RelateOrganResultHandler.handleResult(activity, result);
        }
    }

    private void doAssoResult2(String result, Activity activity) {

        String info = result;

        try {
            // Parses a linking reply. Success adds or selects the organisation in
            // UserData.mOrgAccountList, and failure shows a tip chosen by error code. Replies that
            // are not JSON objects are ignored.
            Object o = new JSONTokener(info).nextValue();
            if (o != null && JSONObject.class.isInstance(o)) {
                JSONObject jsonObject = (JSONObject) o;
                boolean isok = jsonObject.getBoolean("result");
                if (isok) {
                    final String unitname;
                    final String orgname;
                    // unitname and orgname are optional and become null when absent.
                    if (jsonObject.has("unitname")) {
                        unitname = jsonObject.getString("unitname");
                    } else {
                        unitname = null;
                    }
                    if (jsonObject.has("orgname")) {
                        orgname = jsonObject.getString("orgname");
                    } else {
                        orgname = null;
                    }
                    String str = String.format(CnkiApplication.getInstance()
                            .getResources()
                            .getString(R.string.text_assoc_success), unitname);
                    Toast.makeText(CnkiApplication.getInstance(), str,
                            Toast.LENGTH_SHORT).show();
                    // Marks the account as using an organisation and asks PreService, if it is
                    // bound, to reload the organisation info.
                    UserData.mIsUseOrgAccount = true;
                    if (mPreService != null) {
                        mPreService.getAccociateOrgInfo();
                    }

                    // The list update runs on a separate thread after the toast is shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (UserData.mOrgAccountList == null) {
                                UserData.mOrgAccountList = new ArrayList<OrgAccount>();
                            }
                            OrgAccount scan = new OrgAccount(unitname,
                                    orgname, "");

                            // An empty list gets the new organisation as its only entry, selected.
                            if (UserData.mOrgAccountList.size() < 1) {
                                // 空列表则添加，并置为选中状态

                                scan.setSeletced(true);
                                UserData
                                        .setRelevanceMode(3);
                                UserData.mOrgAccountList.add(scan);

                            } else {
                                boolean isExist = false;
                                boolean isExist2 = false;
                                for (OrgAccount org : UserData.mOrgAccountList) {
                                    boolean flag1 = TextUtils.isEmpty(org
                                            .getName());

                                    // Entries are compared by trimmed name against
                                    // scan.toString(). A match is selected and announced with
                                    // RelateSuccessBean, and every other entry is deselected.
                                    if ((!flag1)
                                            && (org.getName().trim()
                                            .equals(scan.toString()))) {
                                        isExist = true;
                                        UserData
                                                .setRelevanceMode(3);
                                        EventBus.getDefault().post(
                                                new RelateSuccessBean());
                                        // 设置选中状态
                                        org.setSeletced(true);

                                    } else {
                                        // 设置未选中状态
                                        org.setSeletced(false);
                                    }
                                    // isExist is never reset inside the loop, so isExist2 only
                                    // records whether any entry matched.
                                    if (isExist) {
                                        isExist2 = true;
                                    }
                                    MyLog.v("orgasso", "found = " + isExist
                                            + ",scanorg = " + scan.toString()
                                            + ",org = " + org.toString());
                                }

                                // 只要有一个相等，就忽略，否则添加
                                if (!isExist2) {
                                    // 添加到用户列表，更改为选中状态
                                    scan.setSeletced(true);

                                    UserData
                                            .setRelevanceMode(3);

                                    // With no match, the scanned organisation is appended as
                                    // selected and RelateSuccessBean is posted.
                                    UserData.mOrgAccountList.add(scan);

                                    EventBus.getDefault().post(
                                            new RelateSuccessBean());
                                }
                            }
                        }
                    }).start();

                } else {
                    // errcode is turned into a string key for TipManager; codes that TipManager
                    // does not know fall back to a fixed generic tip.
                    int errorCode = jsonObject.getInt("errcode");
                    String error = String.format("%d", errorCode);

                    // Falls back to this fragment's activity when the given one no longer exists.
                    if (!CommonUtils.isActivityExist(activity)) {
                        activity = this.getActivity();
                    }
                    if (!TipManager.getInstance().isContainsCode(error)) {
                        TipManager.getInstance().show(activity, "-10224");
                    } else {
                        TipManager.getInstance().show(activity, error);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Per-scan download state. Its fields are filled from the info JSON in onDownloadQrInfo and
     * its statuses set by scanFileExist. It is an inner class, not a static one, so each instance
     * refers to this fragment.
     */
    public class JournalQrDown {
        /**
         * Status values; 0, the default, is none of them.
         */
        public static final int DOWNLOADING = 1;
        public static final int COMPLETE = 2;
        public static final int EMPTY = 3;
        public String id;
        public String year;
        public String issue;
        public String title;
        public int cam;
        public int block;
        public int validity;
        public String password;
        public String url;
        public String url_epub;
        public String filename;
        public String filename_epub;
        public int filesize;
        public int filesize_epub;
        public int caj_status;
        public int epub_status;

        /**
         * A download can start only once downloadurl has been read.
         */
        public boolean isOk() {
            return (url != null);
        }
    }

    private DownloadUtility getDownloadUtility() {
        // All downloads here share the download utility owned by MyFavorites.
        return MyFavorites.getInstance().getDownloadUtility();
    }

    private class QrDownloadListener implements DownloadListener {
        /**
         * Decides which message the listener sends: DOWNLOAD_QR_INFO or DOWNLOAD_COVER.
         */
        private int mDownAction = 0;

        public QrDownloadListener(int action) {
            mDownAction = action;
        }

        @Override
        public void onBeforeDownload(DownloadJob job) {
            MyLog.v("HomeFragment", "onBeforeDownload");
        }

        @Override
        public void onDownloadFailed(DownloadJob job) {
            MyLog.v("HomeFragment", "onDownloadFailed");
            // A failed info download is posted as DOWNLOAD_QR_INFO with arg1 0 and the job, so
            // mHandler can read any error body on its own thread.
            Message msg = mHandler.obtainMessage();
            switch (mDownAction) {
                case DOWNLOAD_COVER:
                    onDownloadCover(job.getStream());
                    break;
                case DOWNLOAD_QR_INFO:
                    msg.what = DOWNLOAD_QR_INFO;
                    msg.arg1 = 0;
                    msg.obj = job;
                    mHandler.sendMessage(msg);
                    break;
            }
        }

        @Override
        public void onBeginDownload(DownloadJob job) {
            MyLog.v("HomeFragment", "onBeginDownload");
        }

        @Override
        public void onDownloadStop(DownloadJob job) {
            MyLog.v("HomeFragment", "onDownloadStop");
        }

        @Override
        public void onDownloadComplete(DownloadJob job) {
            MyLog.v("HomeFragment", "onDownloadComplete");
            // Completion is posted with arg1 3; mHandler treats 3 as success and 0 as failure.
            Message msg = mHandler.obtainMessage();
            switch (mDownAction) {
                case DOWNLOAD_COVER:
                    msg.what = DOWNLOAD_COVER;
                    msg.arg1 = 3;
                    msg.obj = job;
                    mHandler.sendMessage(msg);
                    break;
                case DOWNLOAD_QR_INFO:
                    msg.what = DOWNLOAD_QR_INFO;
                    msg.arg1 = 3;
                    msg.obj = job;
                    mHandler.sendMessage(msg);
                    break;
            }
        }


        @Override
        public void onDownload(DownloadJob job, long fileSize, long current) {
            MyLog.v("HomeFragment", "onDownload filesize = " + fileSize
                    + " cursize = " + current);
        }

    }

    /**
     * Scan record for the current journal: the info URL is set on scan, the cover URL after the
     * info arrives, and the file URL when a download starts.
     */
    private ScanUrl mScanUrl;

    private void downloadQrFile(boolean isepub) {
        // Prompts for login when needed and adds the CAJ or EPUB file to the download list.
        // Without a download URL, it shows a TipManager tip instead.
        if (MainActivity.getMyCnkiAccount().isLoginWithPrompt(mContext)) {
            if (journalqrdown.isOk()) {
                // caj
                if (mScanUrl != null) {
                    // Records the chosen file URL on the scan record and registers it with the
                    // ScanUrls list returned by the FUN_GET_SCAN_URL function, when that function
                    // exists.
                    mScanUrl
                            .setScanFileUrl(isepub ? journalqrdown.url_epub
                                    : journalqrdown.url);
                    FunctionEx f = FunctionManager.getInstance()
                            .getFunctionEx(CnkiBooks.FUN_GET_SCAN_URL);
                    if (f != null) {
                        ((ScanUrls) f.runFunction()).addScanUrl(mScanUrl);
                    }
                }
                // add_download
                ArticleHolder.getInstance();
                // isepub tells the download manager which of the journal's two files to fetch.
                ArticleHolder
                        .GetCnkiArticlesDownloadManager()
                        .addToDownloadList2(journalqrdown, isepub);
            } else {
                TipManager.getInstance().show(mContext, "-10077");
            }
        }
    }

    public static String ReplaceParameter(String src, String from, String end,
                                          String to) {
        // Only a whole parameter counts, so "id" is not found inside "userid".
        int n_from = src.indexOf("?" + from + "=");
        if (-1 == n_from)
            n_from = src.indexOf("&" + from + "=");
        // A parameter that is not in src leaves src unchanged; nothing is appended.
        if (-1 == n_from)
            return src;
        // n_from moves past the matched ? or & to the start of the parameter name. For example,
        // with src "a?id=1&userid=u", from "userid" and to "bob": "&userid=" is at 6, so n_from is
        // 7; no later "&" is found, so n_end is 15. Characters 14 to 15 are deleted and "bob"
        // inserted, giving "a?id=1&userid=bob".
        n_from++;
        int n_end = src.indexOf(end, n_from);
        if (-1 == n_end)
            n_end = src.length();

        StringBuffer strb = new StringBuffer(src);
        strb.delete(n_from + from.length() + 1, n_end);
        strb.insert(n_from + from.length() + 1, Uri.encode(to));
        return strb.toString();
    }

    private void showQrErrorMsg(int errcode) {
        String s = String.format("%s", errcode);
        // Error codes are passed to TipManager as decimal string keys.
        TipManager.getInstance().show(mContext, s);
    }

    private boolean isLegalUrl(String url) {
        if (url == null || url.length() == 0)
            return false;
        if (!url.startsWith("cnkird://"))
            return false;
        return true;
    }

    /**
     * Shared by the EMPTY download branches: OK posts GotoLibrary, and cancel does nothing.
     */
    private IListener mListener = new IListener() {
        @Override
        public void onOk() {
            EventBus.getDefault().post(new GotoLibrary());
        }

        @Override
        public void onCancel() {

        }
    };

    private void onDownloadCover(Object obj) {
        MyLog.v("HomeFragment", "onDownloadCover");
        // Decodes the cover into the open scan dialog. For a logged-in user with a known file
        // name, it also stores the cover once as the book's thumbnail.
        if (obj == null)
            return;
        // Nothing happens when no scan dialog view has been kept.
        if (journal_download_confirm != null) {
            DownloadJob job = ((DownloadJob) obj);
            byte[] img = job.getStream();
            if (img == null)
                return;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inScaled = false;
            Bitmap cover = BitmapFactory.decodeByteArray(img, 0, img.length,
                    options);
            ((ImageView) journal_download_confirm.findViewById(R.id.pop_cover))
                    .setImageBitmap(cover);
            if (TextUtils.isEmpty(journalqrdown.filename) == false) {
                if (MyCnkiAccount.getInstance().isLogin()) {
                    // 本地
                    String fileName = journalqrdown.filename;
                    MyLog.v("scan", "fileName = " + fileName);
                    // The folder is the file name up to its first dot, in lower case: "ABC.caj"
                    // gives the folder "abc" under the user's book profile directory.
                    int dot = fileName.indexOf(".");
                    if (-1 != dot) {
                        fileName = fileName.substring(0, dot).toLowerCase();
                    }
                    MyLog.v("scan", "dot = " + dot + ",fileName = " + fileName);
                    File dir = new File(MyCnkiAccount.getInstance()
                            .getUserBookProfileDir()
                            + File.separator
                            + fileName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File thumbnail = new File(dir, "thumbnail.png");
                    MyLog.v("scan", "thumbnail = " + thumbnail);
                    // An existing thumbnail is kept. The file is written as PNG at quality 100
                    // only when absent, and a write error only closes the stream.
                    if (!thumbnail.exists()) {
                        // 首先保存图片
                        FileOutputStream fout = null;
                        try {
                            fout = new FileOutputStream(thumbnail);
                            cover.compress(Bitmap.CompressFormat.PNG, 100, fout);
                            fout.close();
                        } catch (Exception e) {
                            if (fout != null) {
                                try {
                                    fout.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void onDownloadQrInfo(Object obj) {
        // Fills journalqrdown from the info JSON, updates the dialog's text and buttons, and
        // starts both the file-status check and the cover download. A false result closes the
        // dialog and shows the server's error.
        if (journal_download_confirm != null) {
            DownloadJob job = (DownloadJob) obj;
            byte[] byteqr = job.getStream();
            if (byteqr != null) {
                String strqr;
                try {
                    // The body is decoded as UTF-8. A missing required key throws JSONException,
                    // which is printed and leaves the dialog partly filled.
                    strqr = new String(byteqr, "utf-8");
                    JSONTokener jsonParser = new JSONTokener(strqr);
                    MyLog.v("selbook", "qrinfo = " + jsonParser.toString());
                    Object o = jsonParser.nextValue();
                    if (o != null && JSONObject.class.isInstance(o)) {
                        JSONObject info = (JSONObject) o;
                        if (info.getBoolean("result")) {
                            journalqrdown.title = info.getString("title");

                            journalqrdown.year = info.getString("year");
                            journalqrdown.issue = info.getString("issue");
                            journalqrdown.cam = info.getInt("cam");
                            journalqrdown.block = info.getInt("block");
                            journalqrdown.validity = info.getInt("validity");
                            journalqrdown.password = info.getString("password");
                            journalqrdown.url = info.getString("downloadurl");
                            journalqrdown.url_epub = info
                                    .getString("downloadurl_epub");
                            journalqrdown.filename = info.getString("filename");
                            journalqrdown.filename_epub = info
                                    .getString("filename_epub");
                            // 文件大小可能以字符串形式返回
                            if (info.getString("filesize") != null) {
                                journalqrdown.filesize = GeneralUtil.ParseInt(info.getString("filesize"));
                            } else {
                                journalqrdown.filesize = info.getInt("filesize");
                            }
                            if (info.getString("filesize_epub") != null) {
                                journalqrdown.filesize_epub = GeneralUtil.ParseInt(info.getString("filesize_epub"));

                            } else {
                                journalqrdown.filesize_epub = info
                                        .getInt("filesize_epub");
                            }
                            // scanFileExist is run by name through CnkiTask, so renaming that
                            // public method must be matched in this string.
                            CnkiTask.addJob(this, "scanFileExist", "scanFileExist");

                            TextView title = (TextView) journal_download_confirm
                                    .findViewById(R.id.pop_title);
                            title.setText(String.format("%s", journalqrdown.title));

                            TextView date = (TextView) journal_download_confirm
                                    .findViewById(R.id.pop_date);
                            // The date is hidden only when both year and issue are empty, and it
                            // is still filled with whatever is present.
                            if (TextUtils.isEmpty(journalqrdown.year)
                                    && TextUtils.isEmpty(journalqrdown.issue)) {
                                date.setVisibility(View.INVISIBLE);
                            }

                            date.setText(String.format("%s" + getString(R.string.year)
                                    + "%s" + getString(R.string.qi), journalqrdown.year,
                                    journalqrdown.issue));
                            // The size line lists the EPUB size first and then the CAJ size after
                            // a ';', each only when it is positive.
                            StringBuilder sizeText = new StringBuilder();
                            if (journalqrdown.filesize_epub > 0) {
                                sizeText.append(getMyResources().getString(R.string.epub_size));
                                sizeText.append(Formatter.formatFileSize(mContext,
                                        journalqrdown.filesize_epub));
                            }

                            if (journalqrdown.filesize > 0) {
                                sizeText.append(";");
                                sizeText.append(getMyResources().getString(R.string.caj_size));
                                sizeText.append(Formatter.formatFileSize(mContext,
                                        journalqrdown.filesize));
                            }
                            ((TextView) journal_download_confirm.findViewById(R.id.pop_size))
                                    .setText(sizeText.toString());
                            int mode = 0;
                            if (journalqrdown.url_epub != null
                                    && journalqrdown.url_epub
                                    .startsWith("http://"))
                                mode |= 1;
                            if (journalqrdown.url != null
                                    && journalqrdown.url
                                    .startsWith("http://"))
                                mode |= 2;
                            qrbuttonshow(mode);

                            // cover url
                            String url = info.getString("coverurl");
                            // The cover URL is recorded on the scan record and downloaded with the
                            // DOWNLOAD_COVER action.
                            mScanUrl.setScanImgUrl(url);
                            getDownloadUtility().remove(url);
                            getDownloadUtility().downloadToStream(url,
                                    new QrDownloadListener(DOWNLOAD_COVER));
                        } else {
                            // 失败
                            int errcode = info.getInt("Error");
                            // On failure the Error field is read as an int before the dialog
                            // closes.
                            DialogUtil.Dismiss(journal_download_confirm_dlg);
                            showQrErrorMsg(errcode);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void scanFileExist() {
        // Looks up the scanned file in the local book manager. No book means EMPTY, a finished
        // download COMPLETE, an empty download status EMPTY, and anything else DOWNLOADING.
        CnkiTreeMap<String, Object> book = CnkiBooks.GetBooksManager()
                .lookupBookByInstance(journalqrdown.filename);
        if (book == null) {
            journalqrdown.caj_status = JournalQrDown.EMPTY;
        } else {
            if (BooksManager.isDownloadComplete(book)) {
                journalqrdown.caj_status = JournalQrDown.COMPLETE;
            } else if (BooksManager.isNullDownloadComplete(book)) {
                journalqrdown.caj_status = JournalQrDown.EMPTY;
            } else {
                journalqrdown.caj_status = JournalQrDown.DOWNLOADING;
            }
        }
        book = CnkiBooks.GetBooksManager().lookupBookByInstance(
                journalqrdown.filename);
        if (book == null) {
            journalqrdown.epub_status = JournalQrDown.EMPTY;
        } else {
            if (BooksManager.isEpubDownloadComplete(book)) {
                journalqrdown.epub_status = JournalQrDown.COMPLETE;
            } else if (BooksManager.isNullEpubDownloadStatus(book)) {
                journalqrdown.epub_status = JournalQrDown.EMPTY;
            } else {
                journalqrdown.epub_status = JournalQrDown.DOWNLOADING;
            }
        }

        // The button text changes go through mHandler instead of being made here.
        mHandler.sendEmptyMessage(REFRESH_DIALOG_BTN);
    }

    private AlertDialog journal_download_confirm_dlg;
    private View journal_download_confirm;

    private void refreshQrDialogBtn() {

        // EMPTY keeps the layout's own labels; only DOWNLOADING and COMPLETE change the text.
        if (journal_download_confirm == null)
            return;
        final Button epub = (Button) journal_download_confirm
                .findViewById(R.id.home_update_alert_epub);
        final Button caj = (Button) journal_download_confirm
                .findViewById(R.id.home_update_alert_caj);
        Resources res = CnkiApplication.getInstance().getResources();
        switch (journalqrdown.caj_status) {
            case JournalQrDown.DOWNLOADING:
                caj.setText(res.getString(R.string.downloading));
                break;
            case JournalQrDown.COMPLETE:
                caj.setText(res.getString(R.string.open));
                break;
        }
        switch (journalqrdown.epub_status) {
            case JournalQrDown.DOWNLOADING:
                epub.setText(res.getString(R.string.downloading));
                break;
            case JournalQrDown.COMPLETE:
                epub.setText(res.getString(R.string.open));
                break;
        }

    }

    private void qrbuttonshow(final int status) {
        try {
            // Both buttons start hidden. Status 3 shows both, 1 only EPUB, 2 only CAJ, and any
            // other value none. A single visible button gets the fixed width bWidth and a left
            // margin of half that.
            final Button buttonEpub = (Button) journal_download_confirm
                    .findViewById(R.id.home_update_alert_epub);
            final Button buttonCAJ = (Button) journal_download_confirm
                    .findViewById(R.id.home_update_alert_caj);
            buttonCAJ.setVisibility(View.GONE);
            buttonEpub.setVisibility(View.GONE);
            // bWidth is half of the Integer that the dialog callback stored in the EPUB button's
            // tag. A missing tag throws, which is caught below and leaves both buttons hidden.
            final int bWidth = (int) ((Integer) buttonEpub.getTag() * 0.5f);
            switch (status) {
                case 3:
                    buttonCAJ.setVisibility(View.VISIBLE);
                    buttonEpub.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    buttonEpub.setVisibility(View.VISIBLE);
                    final LinearLayout.LayoutParams btn_params = (LinearLayout.LayoutParams) buttonEpub
                            .getLayoutParams();
                    if (btn_params.width != bWidth) {
                        // The layout change is posted so it runs after the current pass; weight 0
                        // lets the fixed width take effect in the LinearLayout.
                        buttonEpub.post(new Runnable() {
                            @Override
                            public void run() {
                                btn_params.weight = 0.0f;
                                btn_params.leftMargin = bWidth / 2;
                                btn_params.width = bWidth;
                                buttonEpub.setLayoutParams(btn_params);
                            }
                        });
                    }
                    break;
                case 2:
                    buttonCAJ.setVisibility(View.VISIBLE);
                    final LinearLayout.LayoutParams btnCAJ_params = (LinearLayout.LayoutParams) buttonCAJ
                            .getLayoutParams();
                    if (btnCAJ_params.width != bWidth) {
                        buttonEpub.post(new Runnable() {
                            @Override
                            public void run() {
                                btnCAJ_params.weight = 0.0f;
                                btnCAJ_params.leftMargin = bWidth / 2;
                                btnCAJ_params.width = bWidth;
                                buttonCAJ.setLayoutParams(btnCAJ_params);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles scan downloads: QR info success and failure, cover success, and the button refresh
     * after the file-status check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case DOWNLOAD_QR_INFO:
                    if (msg.arg1 == 3) {
                        onDownloadQrInfo(msg.obj);
                    } else if (msg.arg1 == 0) {
                        // A failure first closes the confirm dialog. If the failed job's body is a
                        // JSON object with result false, its Error code is shown and handling
                        // stops.
                        try {
                            journal_download_confirm_dlg.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (msg.obj != null) {
                            DownloadJob job = (DownloadJob) msg.obj;
                            byte[] stream = job.getStream();
                            if (stream != null) {
                                try {
                                    JSONTokener jsonParser = null;
                                    String r = new String(stream, "utf-8");
                                    jsonParser = new JSONTokener(r);
                                    MyLog.v("scan", jsonParser.toString());
                                    Object o = jsonParser.nextValue();
                                    if (o != null
                                            && JSONObject.class
                                            .isInstance(o)) {
                                        JSONObject info = (JSONObject) o;
                                        if (!info.getBoolean("result")) {
                                            int errcode = info
                                                    .getInt("Error");
                                            DialogUtil.Dismiss(journal_download_confirm_dlg);
                                            showQrErrorMsg(errcode);
                                            return;
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                        }
                        // generate dialog
                        LayoutInflater inflater = LayoutInflater
                                .from(mActivity);
                        // Otherwise a generic notice dialog is shown, with its OK button kept at
                        // half the dialog width.
                        final View view = inflater.inflate(
                                R.layout.home_dialog, null, false);
                        final Button buttonOK = (Button) view
                                .findViewById(R.id.home_alert_ok);
                        view.getViewTreeObserver()
                                .addOnGlobalLayoutListener(
                                        new OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                ViewGroup.LayoutParams params = buttonOK
                                                        .getLayoutParams();
                                                if (params.width != (int) (view
                                                        .getWidth() * 0.5f)) {
                                                    params.width = (int) (view
                                                            .getWidth() * 0.5f);
                                                    buttonOK.setLayoutParams(params);
                                                }
                                            }
                                        });
                        final AlertDialog dlg = new AlertDialog.Builder(
                                mActivity).setView(view).create();

                        dlg.show();
                        buttonOK.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dlg != null && dlg.isShowing()) {
                                    DialogUtil.Dismiss(dlg);
                                }
                            }
                        });
                    }
                    break;
                case DOWNLOAD_COVER:
                    // Only successful cover downloads are displayed.
                    if (msg.arg1 == 3) {
                        onDownloadCover(msg.obj);
                    }
                    break;
                case REFRESH_DIALOG_BTN:
                    refreshQrDialogBtn();
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final JournalInfoFullPageExistBean bean) {
        // Reply to a journal full-page check. When the page exists, the issue opens in
        // JournalListActivity; otherwise, or when the check itself failed, a not-found dialog is
        // shown.
        String tip = getMyString(R.string.full_page_not_exist);
        if (bean.result) {
            // exist
            if (bean.exists) {
                String json = bean.journalInfo;
                JSONTokener jsonParser = new JSONTokener(json);
                try {
                    Object o = jsonParser.nextValue();
                    if (o != null && JSONObject.class.isInstance(o)) {
                        JSONObject info = (JSONObject) o;
                        // optString gives "" for missing fields, so the list screen may receive
                        // empty values.
                        String dbcode = info.optString("dbcode");
                        String year = info.optString("year");
                        String issue = info.optString("issue");
                        String titlepy = info.optString("titlepy");
                        String type = bean.type;
                        // Navigation is skipped when the activity is destroyed or finishing.
                        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                            Intent intent = new Intent(mActivity,
                                    JournalListActivity.class);
                            intent.putExtra("dbcode", dbcode);
                            intent.putExtra("year", year);
                            intent.putExtra("type", type);
                            intent.putExtra("issue", issue);
                            intent.putExtra("titlepy", titlepy);
                            intent.putExtra("id", titlepy);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showAlertDialog(tip);
            }
        } else {
            showAlertDialog(tip);
        }
    }

    private AlertDialog mAlertDialog;

    private void showAlertDialog(String tip) {
        // Nothing is shown once the activity is finishing. A new dialog is built around the
        // freshly inflated view unless one is already showing, in which case that dialog is
        // dismissed and shown again.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.home_dialog, null, false);
        Button btn = (Button) view.findViewById(R.id.home_alert_ok);
        TextView tips = (TextView) view.findViewById(R.id.home_tips);
        if (!TextUtils.isEmpty(tip)) {
            tips.setText(tip);
        }
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialog.Builder(mActivity)
                    .setView(view).create();
        } else {
            DialogUtil.Dismiss(mAlertDialog);
        }
        // The transparent window background and the TYPE_APPLICATION window type are set before
        // every show.
        mAlertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        mAlertDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);
        mAlertDialog.show();
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    DialogUtil.Dismiss(mAlertDialog);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears RiskControlManager's home crash flag whenever the fragment stops.
        RiskControlManager.setHomeCrash(false);
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate and the section views set up: the section loops, both service
        // bindings, and the EventBus and FunctionManager registrations.
        super.onDestroy();
        mLatestJournalView.onDestroy();
        mCNKIFirstPubView.onDestroy();
        mFastNewsView.stopLoopData();
        getActivity().unbindService(mConn);
        getActivity().unbindService(mConnection);
        LogSuperUtil.e("message_chat", "unregister");
        EventBus.getDefault().unregister(this);
        FunctionManager.getInstance().unregister(this);
    }

    private class PreConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A binder of another type is ignored and leaves mPreService null, which the
                // linking code checks for before use.
                mPreService = ((PreService.PreServiceBind) service).getService();
            } catch (Exception e) {

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }
}
