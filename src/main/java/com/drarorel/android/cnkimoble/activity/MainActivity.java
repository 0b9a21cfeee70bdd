/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments all share one container
 * and are switched by hiding and showing, plus process-wide helpers that are set up once in
 * onCreate. onCreate builds the views and selects the home tab. initData then creates the sync
 * utility, client id, reader manager and FunctionManager suppliers, and onCreate goes on to start
 * the timer, screen observer and service bindings. Static helpers let any thread post a message
 * code to msHandler, and MyHandler does the UI work for wait dialogs, forced updates, APK install,
 * download progress and the half-hourly message refresh. EventBus events delivered on the main
 * thread switch tabs, react to login and organization info, and restart the app, while onDestroy
 * undoes the setup.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cajreader.pageview.CacheQueue;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.crashreport.SendReports;
import com.drarorel.android.cnkimobile.crashreport.SendReportsImp;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.event.RestartEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.fragment.LibraryFragmentRe;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.reader.SynchronizeBookItem;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.outfile.IOutFile;
import com.drarorel.android.cnkimobile.library.re.outfile.OutFile;
import com.drarorel.android.cnkimobile.observer.ScreenObserver;
import com.drarorel.android.cnkimobile.person.BasePersonView;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.search.ConfigOdata2UIHelp;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimobile.tts.TTS;
import com.drarorel.android.cnkimobile.watch.Watched;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.LawCnkiHomeFragment;
import com.drarorel.android.cnkimoble.LawCollectionFragment;
import com.drarorel.android.cnkimoble.LawMyAccountFragment;
import com.drarorel.android.cnkimoble.bean.GotoLibrary;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.fragment.CloudBookFragment;
import com.drarorel.android.cnkimoble.fragment.LeaderManagerFragment;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.manager.MessageManager;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.message.RecentChatManager;
import com.drarorel.android.cnkimoble.message.SignalRService;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.ImageLoaderUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.AppStatistService;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.uoicagent.CollectAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.utils.L;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements Watched so location watchers can attach, and View.OnClickListener for the four tab
 * layouts; most static members hold meaningful values only after onCreate has assigned them.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements Watched,
        View.OnClickListener {
    public final static String TAG = "MainActivity";
    /**
     * Created in initData and closed in onDestroy; GetCnkiToken returns null before onCreate has
     * run.
     */
    private static CnkiToken msCnkiToken = null;
    private static OkHttpClient mOdataHttp;
    /**
     * Created once in initData with the client id set, and also handed out through FunctionManager
     * under FUN_SYNCUTILITY.
     */
    public static SyncUtility msSync = null;
    /**
     * Copied from DisplayMetrics.scaledDensity in initData; stays 0 until then.
     */
    public static float mScaleDensity = 0;
    /**
     * Points at mHandler from onCreate on; every static Show/Dismiss/Install/Update helper checks
     * it for null, so calls made before onCreate are dropped without error.
     */
    public static Handler msHandler = null;
    public static DownloadManager msDownloadManager;
    /**
     * 屏幕信息
     */
    public static ScreenInfomationLoader mScreenInfomation = null;
    /**
     * Device identifier, read from or written to the serial_number file in initData and then given
     * to msSync.
     */
    public static String mClientId = null;
    public static final String CNKIDICT = "cnkidict";
    private static OkHttpClient mHttp;
    public static final int WEBVIEW_RESULT_CODE = 1;
    public static final String GETDATA = "getdata";
    public static final int BOTTOMBAR = 31;

    /**
     * Shares the value 1 with WEBVIEW_RESULT_CODE, LOCATION_STOP and CHECK_UPDATE. These are used
     * as a request code, a message arg1 and a message what respectively, so the overlap does not
     * clash.
     */
    public static final int PAGERENDER_REQUEST_CODE = 1;
    /**
     * From here down the values are Message.what codes for MyHandler, apart from LOCATION_START
     * and LOCATION_STOP, which travel in arg1. The what codes must stay distinct from each other
     * because handleMessage switches on them.
     */
    public static final int WAIT_DIALOG = 13;
    public static final int DISSMISS_WAIT_DIALOG = 14;
    public static final int FORCE_VERSION = 18;
    public static final int DOWNLOAD_APK_PROGRESS = 21;
    public static final int DOWNLOAD_APK_FAILED = 22;
    public static final int INSTALL_APK = 20;
    public static final int LOCATION_SERVICE = 30;
    public static final int LOCATION_START = 0;
    public static final int LOCATION_STOP = 1;
    public static final int CHECK_UPDATE = 1;
    public static final int HAS_A_NEW_VERSION = 29;
    public static final int FORCEUPDATEPROGRESS = 32;
    public static final int DIMISSPROGRESS = 33;
    public static final int SHOW_UPDATE_PAUSE = 34;//更新暂停提醒
    public static final int GOTO_SCAN_DOC = 35;

    /**
     * 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes.
     */
    public static int mLocalInterval = 10 * 60 * 1000;
    /**
     * The initial -1000 lies outside the valid latitude range of -90 to 90 and the longitude range
     * of -180 to 180, so it never matches a real position.
     */
    public static double mLatitude = -1000.0;
    public static double mLongitude = -1000.0;
    /**
     * 等待对话框ID
     */
    public static final int WAIT_DIALOG_ID = 0x00;
    //各页面的Fragment,用以处理返回键
    public static BaseFragment[] mFragemntLists = new BaseFragment[5];

    /**
     * Weak, so this static field does not keep a destroyed activity alive. It is set in onCreate
     * before initData, which reads it.
     */
    private static WeakReference<Context> mContext;

    private FragmentManager fragmentManager;
    private LinearLayout tab_home_layout;
    private LinearLayout tab_attention_layout;
    private LinearLayout tab_library_layout;
    private LinearLayout tab_person_layout;
    /**
     * 根据不同的index进行切换
     */
    private static final int VIEW_COUNT = 5;
    public static final int VIEW_HOME = 0;
    public static final int VIEW_MY_LIBRARY_INDEX = 1;
    public static final int VIEW_DATA_LIBRARY_INDEX = 2;
    public static final int VIEW_PERSON = 3;
    public static final int VIEW_MY_LIBRARY_THEME_INDEX = 4;
    public static final int VIEW_MY_LIBRARY_JOURNAL_INDEX = 5;
    /**
     * 当前主界面显示的view id
     */
    private int mCurrentViewIndex;
    private int mAttetionViewId = -1;
    //按返回键Time,用来判断双击效果
    private long mBackTime = 0;

    /**
     * Weak reference read by getInstance and MyDownloadListener; it is set in onCreate.
     */
    private static WeakReference<MainActivity> instance;
    /**
     * 定位
     */
    private List<Watcher> mLoactionWatcher = new ArrayList<Watcher>();
    private static long mSign = 0;
    /**
     * 书架目标view
     */
    private int mMyLibraryTargetViewIndex = -1;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * True between onStart and onStop.
     */
    private boolean mIsVisbile = false;

    public CAJReaderManager mCajManager;
    private ProgressDialog mProgressDialog;
    private TTS mTTs;
    private MessageManager messageManager;
    /**
     * Set by either button of the update-pause dialog; once it is true, SHOW_UPDATE_PAUSE messages
     * no longer show that dialog for this activity instance.
     */
    public boolean pause = false;

    //聊天服务是否绑定成功
    private boolean mIsMsgServiceBound = false;
    //消息通信功能是否可用
    private boolean mIsMsgServerEnable = false;
    private SignalRService mMsgService;
    /**
     * 聊天服务绑定
     */
    private final ServiceConnection mMsgServiceConnection = new ServiceConnection() {
        // On a LocalBinder the service object is kept and the server login is started. Any other
        // binder leaves the bound flag false and mMsgService unchanged.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogSuperUtil.i("message_chat", "消息服务连接成功");
            if (service instanceof SignalRService.LocalBinder) {
                SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
                mMsgService = binder.getService();
                mIsMsgServiceBound = true;

                // Login starts only after mMsgService is known, because startConnectServer calls
                // into it.
                startConnectServer();

            } else {
                mIsMsgServiceBound = false;
            }

        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogSuperUtil.i("message_chat", "解绑消息服务");
            // Only the flag is cleared; mMsgService keeps its last value.
            mIsMsgServiceBound = false;
        }
    };
    private Handler mHandlerMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Null until the chat service binding has connected.
     */
    public SignalRService getMsgService() {
        return mMsgService;
    }

    /**
     * Set by a leader-organization info event and cleared on logout; it decides whether the home
     * tab shows OrganIndexFragment.
     */
    private boolean mIsOrgan = false;
    private String mOrgName = "";

    /**
     * BIND_AUTO_CREATE creates SignalRService if it is not running, and the result arrives
     * asynchronously in mMsgServiceConnection. Called on a successful LoginEvent.
     */
    private void bindMessageService() {
        Intent it = new Intent();
        it.setClass(getApplicationContext(), SignalRService.class);
        bindService(it, mMsgServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * When no binding is recorded it only logs, so a logout before the service connected is
     * harmless. Otherwise it unbinds, clears both flags and calls onDestroy on the service object
     * directly.
     */
    private void unbindMessageService() {
        if (mIsMsgServiceBound) {
            LogSuperUtil.i("message_chat", "to unbindMessageService");
            unbindService(mMsgServiceConnection);
            mIsMsgServiceBound = false;
            mIsMsgServerEnable = false;
            mMsgService.onDestroy();
        } else {
            LogSuperUtil.e("message_chat", "fail to unbindMessageService");
        }
    }

    /**
     * 启动聊天服务连接
     */
    private void startConnectServer() {
        // startSignalR runs on a plain background thread so the main thread is not held during
        // login. On success the recent chats are fetched; otherwise what_connect_msg_server is
        // sent to mHandlerMsg.
        new Thread() {
            @Override
            public void run() {
                mIsMsgServerEnable = mMsgService.startSignalR();
                if (mIsMsgServerEnable) {
                    RecentChatManager.getInstance().getRecentChats();
                } else {
                    LogSuperUtil.i("message_chat", "消息服务器登录失败");
                    mHandlerMsg.sendEmptyMessage(what_connect_msg_server);
                }
            }
        }.start();
    }

    private static final int what_connect_msg_server = 17;
    private View mStatusBarView;

    //添加系统顶部状态栏
    private void addStatusBar() {
        // Must run after setContentView: the content frame's first child is the inflated layout
        // root, and getChildAt(0) would be null before that.
        Window window = getWindow();
        // 添加 flag
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);

        ViewGroup decorView = (ViewGroup) contentView.getChildAt(0);
        // With a translucent status bar and fitsSystemWindows off, the layout extends under the
        // status bar; onCreate gives mRlStatusBar the bar height as its minimum height.
        decorView.setFitsSystemWindows(false);
    }

    /**
     * Looks up the platform dimension status_bar_height by name and returns 0 when the resource id
     * is 0 (not found).
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        LogSuperUtil.i("status_bar", "result=" + result);
        return result;
    }

    private RelativeLayout mRlStatusBar;

    /**
     * A color of -1 selects R.color.top_bar. Because -1 is also the int for opaque white
     * (0xFFFFFFFF), white cannot be requested through this method. Hiding uses GONE, so the bar
     * then takes no space.
     */
    public void setStatusBarVisible(boolean isShow, int color) {
        if (isShow) {
            if (color == -1) {
                int top_color = getResources().getColor(R.color.top_bar);
                mRlStatusBar.setBackgroundColor(top_color);
            } else {
                mRlStatusBar.setBackgroundColor(color);
            }
            mRlStatusBar.setVisibility(View.VISIBLE);
        } else {
            mRlStatusBar.setVisibility(View.GONE);
        }
    }


    /**
     * 定时器初始化
     */
    private void initMessage() {
        // The first run comes after 30 * 60 * 1000 = 1,800,000 ms (30 minutes) and then every 30
        // minutes after that. Each run of task posts PUSHMESSAGE, and onDestroy cancels the timer.
        mTimer = new Timer();
        mTimer.schedule(task, 30 * 60 * 1000, 30 * 60 * 1000);
    }

    //沉浸式状态栏
    private void fullScreen(Activity activity) {
        // From API 21 the layout is drawn under a fully transparent status bar (color 0). On API
        // 19 and 20 only the translucent-status flag is OR'd into the existing window flags, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attributes.flags;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts PUSHMESSAGE to msHandler and leaves the
     * work to MyHandler on the handler's thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (msHandler != null) {
                Message msg = msHandler.obtainMessage();
                msg.what = PUSHMESSAGE;
                msHandler.sendMessage(msg);
            }
        }
    };
    public static final int PUSHMESSAGE = 50;
    private CloudBookFragment mCloudBookFragment;
    private LawCollectionFragment mMyLibraryFragment;
    private LawCnkiHomeFragment homeFragment;
    private LibraryFragmentRe mDataLibraryFragment;
    private LawMyAccountFragment mPersonFragment;
    /**
     * Organization home page, created anew in setTabSelection each time the home tab is chosen
     * while mIsOrgan is true.
     */
    private BaseFragment mOrganIndexFragment;
    /**
     * Added once, the first time the collection tab is chosen while the MyOrgan preference is
     * non-empty.
     */
    private LeaderManagerFragment mLeaderManagerFragment;
    /**
     * Started in onCreate to restart or stop location on screen changes, and stopped in onDestroy.
     */
    private ScreenObserver mScreenObserver;

    /**
     * Order matters here. Views are looked up after setContentView, the fragments exist before the
     * first setTabSelection, and mContext is set before initData, which reads it for screen info
     * and the notification prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            MyLog.v("saveinstancestate", "savedInstanceState = " + savedInstanceState.toString());
        }

        setContentView(R.layout.activity_cnki_main);
        addStatusBar();

        // The FunctionManager and EventBus registrations made here are undone in onDestroy.
        FunctionManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        //初始化下载管理器
        msDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        ArticleHolder.getInstance().iniHandler();
        mRlStatusBar = (RelativeLayout) findViewById(R.id.rl_status_bar_main);
        tab_library_layout = (LinearLayout) findViewById(R.id.tab_library_layout);
        tab_library_layout.setOnClickListener(this);
        tab_person_layout = (LinearLayout) findViewById(R.id.tab_person_layout);
        tab_person_layout.setOnClickListener(this);
        tab_home_layout = (LinearLayout) findViewById(R.id.tab_home_layout);
        tab_home_layout.setOnClickListener(this);
        tab_attention_layout = (LinearLayout) findViewById(R.id.tab_attention_layout);
        tab_attention_layout.setOnClickListener(this);


        // The minimum height equals the status-bar height taken from system resources, or 0 if
        // that is unknown.
        mRlStatusBar.setMinimumHeight(getStatusBarHeight());
        initViews();
        // Default tab; initData may switch again from the launch intent's figure extra.
        setTabSelection(VIEW_HOME);

        handlePushInfo();
        reportAllCrashLogs();
        // From here on the static helpers deliver to this activity's handler; calls made before
        // this point were ignored.
        msHandler = mHandler;

        mContext = new WeakReference<Context>(this);
        instance = new WeakReference<MainActivity>(this);

        // Keys are initialized only while CnkiExpressId is null or empty, so later activity
        // creations in the same process skip this.
        if (TextUtils.isEmpty(CnkiExpress.CnkiExpressId)) {
            CnkiExpress.initKeys(CnkiApplication.getVersionName());
        }

        this.initData();

        this.initFont();
        // The launch data is kept for onStart, which reads its type and id query parameters.
        mUri = getIntent().getData();
        initMessage();
        mScreenObserver = new ScreenObserver(this);
        // Requests a location start right away. The screen observer then asks again on screen-on
        // or unlock and stops it on screen-off.
        LocationService();
        mScreenObserver.startObserver(new ScreenObserver.OnScreenListener() {
            @Override
            public void onUserPresent() {
                LocationService();
                MyLog.v("screen_on", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                LocationService();
                MyLog.v("screen_on", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LocationServiceStop();
                MyLog.v("screen_on", "onScreenOff");
            }
        });

        // The service is both started and bound. Starting keeps it running past an unbind, and
        // binding fills mService through MyConn asynchronously.
        startService(new Intent(this, GariService.class));
        mConn = new MyConn();
        bindService(new Intent(this, GariService.class), mConn,
                Context.BIND_AUTO_CREATE);
        // The collect agent gets its token through this callback, which reads the cloud access
        // token at the moment it is called.
        CollectAgent.init(CnkiApplication.getInstance(), new CollectAgent.onGetTouken() {
            @Override
            public String getToken() {
                return CommonUtils.GetCloudAccessToken();
            }
        });
    }


    /**
     * Only logs the push flag and the extras carried by the launch intent; nothing else in this
     * class acts on them.
     */
    private void handlePushInfo() {
        LogSuperUtil.i("commonpush", "处理可能的推送信息");
        //获取推送内容
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isJPush = bundle.getBoolean("is_from_jpush");
            String pushInfo = bundle.getString("extras");
            LogSuperUtil.i("commonpush", "is_from_jpush=" + isJPush + ",pushinfo=" + pushInfo);
        } else {
            LogSuperUtil.i("commonpush", "bundle==null");
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        ImageLoaderUtil.initConfiguration(this);
        L.writeLogs(false);
        // Server addresses can be overridden only in debuggable builds; see readDebugConfig.
        readDebugConfig();
        // mContext was assigned in onCreate just before initData, so this check normally passes.
        if (MainActivity.mContext != null && MainActivity.mContext.get() != null) {
            ScreenInfomationLoader.init(MainActivity.mContext.get());
        }
        mScreenInfomation = ScreenInfomationLoader.getInstance();
        msSync = new SyncUtility();
        // The client id is cached in a file so it stays the same across launches: a non-empty file
        // is read, otherwise a new serial is generated and written. File.length() is 0 for a
        // missing file, so the first launch takes the else branch.
        try {
            File serialNumberFile = new File(FileUtil.getDeviceInfoDir(), "serial_number");
            if (serialNumberFile.length() > 0) {
                mClientId = FileUtil.readFile(serialNumberFile);
            } else {
                mClientId = GeneralUtil.GetSerialNumber(this);
                FileUtil.writeFile(serialNumberFile.getAbsolutePath(), mClientId);
            }
        } catch (Exception e) {
            LogSuperUtil.e("GeneralUtil", "e=" + e);
        }
        // If reading or writing threw before mClientId was set, a fresh serial is used for this
        // run without being saved.
        if (mClientId == null) {
            mClientId = GeneralUtil.GetSerialNumber(this);
        }
        msSync.setClientId(mClientId);
        msCnkiToken = new CnkiToken();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScaleDensity = metrics.scaledDensity;

        UserDataManager.loadSetting(this);

        UserData.init(getApplicationContext());
        UserData.initial(MyCnkiAccount.getInstance());

        // The user root directory is created if absent (mkdir creates only the last level), and
        // main.log inside it becomes the reader's log file.
        String dirStr = UserData.getRootDir();
        File dir = new File(dirStr);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File logf = new File(dir, "main.log");
        MyLog.d(TAG, "dir " + dir.getAbsolutePath());

        // getDir creates the private epub_fonts directory when it is missing, so in practice both
        // the user Fonts folder and this directory reach the reader.
        File dataDir = getDir("epub_fonts", MODE_PRIVATE);
        List<String> FontDirList = new ArrayList<String>();
        FontDirList.add(UserData.getRootDir() + "/Fonts");
        if (dataDir.exists()) {
            FontDirList.add(dataDir.getAbsolutePath());
        }

        String[] paths = new String[FontDirList.size()];
        paths = FontDirList.toArray(paths);


        // The manager is already initialized when the suppliers below are registered, so
        // FUN_INITCAJMANAGER hands out a ready instance.
        mCajManager = new CAJReaderManager();
        mCajManager.init(getApplicationContext(), dir.getAbsolutePath(),
                logf.getAbsolutePath(), 3, paths);
        String cache_path = CacheQueue.getDiskCacheDir(
                getApplicationContext(), "pageimage").getAbsolutePath();
        // The size products evaluate to 209,715,200 and 524,288,000; the other arguments are
        // passed as written.
        CAJReaderManager.SetPageImageCache(200 * 1024 * 1024, 200,
                cache_path, 500 * 1024 * 1024, 1000l);

        // Each FunctionEx registered under a CnkiBooks key returns a live value when run: the
        // reader manager, this activity, msSync and PAGERENDER_REQUEST_CODE. They are created with
        // this activity as owner, matching unregister(this) in onDestroy.
        FunctionManager.getInstance().addFunctionEx(
                new FunctionEx(this, CnkiBooks.FUN_INITCAJMANAGER) {

                    @Override
                    public <Result> Result runFunction(Object... params) {
                        return (Result) mCajManager;
                    }
                });
        FunctionManager.getInstance().addFunctionEx(
                new FunctionEx(this, CnkiBooks.FUN_BOOKCONTEXT) {

                    @Override
                    public <Result> Result runFunction(Object... params) {
                        return (Result) MainActivity.this;
                    }
                });
        FunctionManager.getInstance().addFunctionEx(
                new FunctionEx(this, CnkiBooks.FUN_SYNCUTILITY) {

                    @Override
                    public <Result> Result runFunction(Object... params) {
                        return (Result) msSync;
                    }
                });
        FunctionManager.getInstance().addFunctionEx(
                new FunctionEx(this, CnkiBooks.FUN_REQUEST_CODE) {

                    @Override
                    public <Result> Result runFunction(Object... params) {
                        return (Result) (Integer) PAGERENDER_REQUEST_CODE;
                    }
                });
        Scanrecord.getInstance().readRecord();
        // The update info gets this handler and the CHECK_UPDATE code before getVersionForce
        // starts the version query.
        UserData.mUpdateInfo.mHandler = mHandler;
        UserData.mUpdateInfo.mMsg = CHECK_UPDATE;
        msSync.getVersionForce();
        // A figure extra other than -1 opens that tab at launch. The value goes straight to
        // setTabSelection and must be a VIEW_ index from 0 to 3 to show a fragment.
        int mFigure = getIntent().getIntExtra("figure", -1);
        if (-1 != mFigure) {
            setTabSelection(mFigure);
        }
        // The flag is stored after the first prompt, so the prompt appears at most once for as
        // long as the preference is kept, whether or not the user accepts.
        if (!SPUtil.getInstance().getBoolean("notification")) {
            //第一次安装及更新后，提示用户是否允许通知，并引导用户去设置界面设置允许通知
            requestNoticePermission();
            SPUtil.getInstance().putBoolean("notification", true);
        }
        gotoOtherView(getIntent());
    }

    /**
     * Handles two independent inputs of an intent. A from extra equal to CNKIDICT opens search or
     * a literature item, with a search word taking priority over fileId and type. Any data Uri is
     * treated as a local file opened from another app.
     */
    private void gotoOtherView(Intent intent) {
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String jumpID = extras.getString("from");
            if (!TextUtils.isEmpty(jumpID)) {
                if (jumpID.equals(CNKIDICT)) {
                    String content = extras.getString("searchWord");
                    String fileId = extras.getString("fileId");
                    String fileType = extras.getString("type");
                    if (!TextUtils.isEmpty(content)) {// 搜索
                        Intent intent_dict = new Intent(this,
                                Search_Activity.class);
                        intent_dict.putExtras(extras);
                        // The search type is the text of the first configured OData name.
                        intent_dict.putExtra(SearchActivity.KEY_TYPE, new ConfigOdata2UIHelp().getOdataNames().get(0).getText());
                        intent_dict.putExtra(SearchActivity.KEY_SEARCH_KEY, content);
                        // REORDER_TO_FRONT brings an existing search activity forward instead of
                        // stacking another one.
                        intent_dict.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent_dict);
                    } else if (!TextUtils.isEmpty(fileId)
                            && !TextUtils.isEmpty(fileType)) {// 跳转
                        CheckLiteratureType.checkType(this,
                                fileId, fileType);
                    }
                }
            }
        }
        Uri data = intent.getData();
        if (data == null)
            return;
        MyLog.v("outside", "filepath = " + data.toString());
        if (data != null) {//由外面打开本地文件
            String filepath = null;
            // Conversion failures are logged and leave filepath null, which then returns below.
            try {
                filepath = CommonUtils.getRealPathFromURI(this, data);
            } catch (Exception e) {
                MyLog.v("outside", "error = " + e.getMessage());
            }
            if (TextUtils.isEmpty(filepath)) {
                return;
            }
            // One OutFile instance is reused for later intents. It is built with whatever mService
            // holds at that moment and destroyed in onDestroy.
            if (mOutFile == null) {
                mOutFile = new OutFile(mService);
            }
            mOutFile.handleOutFile(this, filepath);
            MyLog.v("outside", "filepath = " + filepath);
        }
    }

    /**
     * The dialog is shown only when notifications are disabled. The confirm button opens the app's
     * settings page, and cancel does nothing.
     */
    public void requestNoticePermission() {
        if (MainActivity.mContext != null && MainActivity.mContext.get() != null) {
            boolean isNotificationEnabled = CommonUtils.isNotificationEnabled(MainActivity.mContext.get());
            if (!isNotificationEnabled) {
                CommonUtils.showAlterDialog(MainActivity.mContext.get(), R.string.tips, R.string.open_notification, R.string.alert_dialog_cancel, R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                    @Override
                    public void rightClick(View v) {
                        CommonUtils.getAppDetailSettingIntent(MainActivity.mContext.get());
                    }

                    @Override
                    public void leftClick(View v) {

                    }
                });
            }
        }
    }

    public static CnkiToken GetCnkiToken() {
        return msCnkiToken;
    }

    public static SyncUtility GetSyncUtility() {
        return msSync;
    }

    /**
     * Created lazily with 45 and 45 as timeouts; onDestroy sets mHttp to null, so the next call
     * builds a fresh client.
     */
    public static OkHttpClient getHttpClient() {
        if (mHttp == null) {
            mHttp = CnkiApplication.getApp().newOkHttpClient(45, 45);
        }
        return mHttp;
    }

    /**
     * A separate client for OData queries, with 45-second read and connect timeouts and no retry
     * on connection failure. Unlike mHttp, it is kept across onDestroy.
     */
    public static OkHttpClient getOdataHttpClient() {
        if (mOdataHttp == null) {
            long timeout = 45;
            mOdataHttp = new OkHttpClient.Builder()
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return mOdataHttp;
    }

    // 等待对话框
    private ProgressDialog mWaitprogressDialog;

    /**
     * Builds the indeterminate, non-cancelable wait dialog; the managed-dialog mechanism then
     * reuses it for later showDialog calls with the same id.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case WAIT_DIALOG_ID:
                mWaitprogressDialog = new ProgressDialog(this);
                mWaitprogressDialog.setIndeterminate(true);
                mWaitprogressDialog.setCancelable(false);
                return mWaitprogressDialog;
        }
        return null;
    }

    /**
     * Runs on every showDialog. A zero resource id means the default please-wait text, and the id
     * is reset to 0 afterwards so the next plain ShowWaitDialog does not reuse an old prompt.
     * Example: ShowWaitDialogWithPrompt(id) sets arg1 = id, MyHandler stores it, and this method
     * shows it once.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case WAIT_DIALOG_ID:
                if (mWaitMessageResId == 0) {
                    mWaitMessageResId = R.string.text_please_wait;
                }
                ((ProgressDialog) dialog).setMessage(getResources().getString(mWaitMessageResId));
                mWaitMessageResId = 0;
                break;
            default:
                break;
        }
    }

    int mWaitMessageResId = 0;

    private void initViews() {
        initFragments();
    }

    /**
     * Returns the index stored by setTargetViewIndex, or -1 until one has been set.
     */
    public int getMyLibraryTargetViewIndex() {
        return mMyLibraryTargetViewIndex;
    }

    public void setTargetViewIndex(int mTargetViewIndex) {
        this.mMyLibraryTargetViewIndex = mTargetViewIndex;
    }

    /**
     * All four tab fragments and a hidden PersonFragment are added to R.id.content in one
     * transaction, with only home visible. The PersonFragment is not put in mFragemntLists, so
     * ChildViewGoBack never sends it back presses.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments restored into the container after recreation are replaced by the new instances below.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && f.getId() == R.id.content) {
                transaction.remove(f);
            }
        }


        homeFragment = new LawCnkiHomeFragment();
        mFragemntLists[VIEW_HOME] = homeFragment;
        transaction.add(R.id.content, homeFragment);
        mCurrentViewIndex = VIEW_HOME;

        mMyLibraryFragment = new LawCollectionFragment();
        mFragemntLists[VIEW_MY_LIBRARY_INDEX] = mMyLibraryFragment;
        transaction.add(R.id.content, mMyLibraryFragment);
        transaction.hide(mMyLibraryFragment);

        mDataLibraryFragment = new LibraryFragmentRe();
        mFragemntLists[VIEW_DATA_LIBRARY_INDEX] = mDataLibraryFragment;
        transaction.add(R.id.content, mDataLibraryFragment);
        transaction.hide(mDataLibraryFragment);

        mPersonFragment = new LawMyAccountFragment();
        mFragemntLists[VIEW_PERSON] = mPersonFragment;
        transaction.add(R.id.content, mPersonFragment);
        transaction.hide(mPersonFragment);

        // The SDK's sign-in (PersonFragment.startLogin, LogOut) runs in PersonFragment, unseen here.
        PersonFragment signIn = new PersonFragment();
        // Added hidden so it stays attached beside the tabs; no field keeps it, and
        // hideAllFragments does not touch it.
        transaction.add(R.id.content, signIn);
        transaction.hide(signIn);


        // commit is asynchronous; the transactions opened by the first setTabSelection are queued
        // after this one and run in order.
        transaction.commit();

    }

    /**
     * Maps each bottom-bar layout to its tab index; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_home_layout) {
            setTabSelection(VIEW_HOME);
        } else if (id == R.id.tab_attention_layout) {
            setTabSelection(VIEW_MY_LIBRARY_INDEX);
        } else if (id == R.id.tab_library_layout) {
            setTabSelection(VIEW_DATA_LIBRARY_INDEX);
        } else if (id == R.id.tab_person_layout) {
            setTabSelection(VIEW_PERSON);
        }
    }

    /**
     * Two transactions are used. hideAllFragments commits one that hides every added fragment,
     * then a second shows the chosen one, so one tab's fragment is visible afterwards.
     * mCurrentViewIndex is updated even for an index without a case, which leaves everything
     * hidden and no tab selected.
     */
    private void setTabSelection(int index) {
        this.hideAllFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mCurrentViewIndex = index;
        clearSelection();
        switch (index) {
            case VIEW_HOME:
                // With an organization account the home tab always gets a new OrganIndexFragment,
                // which replaces the previous one and takes slot 0 of mFragemntLists so back
                // presses reach it. homeFragment stays hidden.
                if (mIsOrgan) {
                    if (mOrganIndexFragment != null) {
                        transaction.remove(mOrganIndexFragment);
                    }
                    mOrganIndexFragment = new OrganIndexFragment("主页");
                    mFragemntLists[VIEW_HOME] = mOrganIndexFragment;
                    transaction.add(R.id.content, mOrganIndexFragment);
                } else {
                    transaction.show(homeFragment);
                }
                tab_home_layout.setSelected(true);
                break;
            case VIEW_MY_LIBRARY_INDEX:
                tab_attention_layout.setSelected(true);
                transaction.show(mMyLibraryFragment);
                if (mOrganIndexFragment != null && mDataLibraryFragment.isAdded()) {
                    transaction.hide(mOrganIndexFragment);
                }
                // The leader manager page is added only the first time this tab opens with a
                // non-empty MyOrgan preference.
                String myOrgan = MySharedPreferences.getMySharedPreferences(this).getStringValue(MySharedPreferences.SharedKey.MyOrgan);
                boolean isOrgan = !TextUtils.isEmpty(myOrgan);
                if (isOrgan && mLeaderManagerFragment == null) {
                    mLeaderManagerFragment = new LeaderManagerFragment();
                    transaction.add(R.id.content, mLeaderManagerFragment);
                }

                break;
            case VIEW_DATA_LIBRARY_INDEX:

                tab_library_layout.setSelected(true);
                transaction.show(mDataLibraryFragment);
                if (mOrganIndexFragment != null && mOrganIndexFragment.isAdded()) {
                    transaction.hide(mOrganIndexFragment);
                }

                break;
            case VIEW_PERSON:
                tab_person_layout.setSelected(true);
                transaction.show(mPersonFragment);

                break;

        }
        transaction.commit();
    }

    /**
     * Each fragment is hidden only if it exists and is attached. This transaction is committed on
     * its own before setTabSelection opens the next one.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeFragment != null && homeFragment.isAdded()) {
            transaction.hide(homeFragment);
        }

        if (mDataLibraryFragment != null && mDataLibraryFragment.isAdded()) {
            transaction.hide(mDataLibraryFragment);
        }
        if (mMyLibraryFragment != null && mMyLibraryFragment.isAdded()) {
            transaction.hide(mMyLibraryFragment);
        }
        if (mPersonFragment != null && mPersonFragment.isAdded()) {
            transaction.hide(mPersonFragment);
        }

        if (mOrganIndexFragment != null && mOrganIndexFragment.isAdded()) {
            transaction.hide(mOrganIndexFragment);
        }

        if (mLeaderManagerFragment != null && mLeaderManagerFragment.isAdded()) {
            transaction.hide(mLeaderManagerFragment);
        }
        transaction.commit();
    }

    /**
     * Clears the selected state of all four tab layouts, so only the one set afterwards looks
     * active.
     */
    private void clearSelection() {
        tab_home_layout.setSelected(false);
        tab_attention_layout.setSelected(false);
        tab_library_layout.setSelected(false);
        tab_person_layout.setSelected(false);
    }


    //app crash日志读取，发送
    private SendReports mSendReports;

    /**
     * Sends every .txt file in the crash folder on external storage, but only when a network
     * connection exists and storage is mounted. The folder is created if missing, a null listFiles
     * result skips the loop, and the files go to SendReportsImp one at a time.
     */
    public void reportAllCrashLogs() {
        boolean networkEnable = GeneralUtil.isNetworkConnected(this.getApplicationContext());
        if (!networkEnable)
            return;
        String sdcardState = android.os.Environment.getExternalStorageState();
        if (sdcardState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            String sdcard = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File reportPath = new File(sdcard + "/TTKN/CnkiMobile/Crash");
            Log.i("CrashHandler", reportPath.toString());
            if (!reportPath.exists()) {
                reportPath.mkdirs();
            }
            if (null == mSendReports) {
                mSendReports = new SendReportsImp();
            }
            File[] files = reportPath.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".txt")) {
                        mSendReports.sendReports(file);
                    }
                }
            }
        }
    }


    public static ScreenInfomationLoader GetScreenInfomation() {
        return mScreenInfomation;
    }

    /**
     * Needs onCreate to have run and the activity to still be reachable; otherwise mContext or its
     * referent is null and this throws NullPointerException.
     */
    public static Resources GetResourcesStatic() {
        return mContext.get().getResources();
    }

    /**
     * 显示等待对话框
     */
    public static void ShowWaitDialog() {
        ShowWaitDialogWithPrompt(0);
    }

    /**
     * Pass 0 for the default text. The resource id travels in arg1 to MyHandler, which shows the
     * dialog only if the activity is not finishing.
     */
    public static void ShowWaitDialogWithPrompt(int messageResId) {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = WAIT_DIALOG;
            msg.arg1 = messageResId;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * MyHandler dismisses only if the wait dialog has been created at least once.
     */
    public static void DismissWaitDialog() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(DISSMISS_WAIT_DIALOG);
        }
    }

    public static MyCnkiAccount getMyCnkiAccount() {
        return MyCnkiAccount.getInstance();

    }

    /**
     * 定位服务
     */
    public static void LocationService() {
        // Both location helpers post LOCATION_SERVICE with LOCATION_START or LOCATION_STOP in
        // arg1, so callers on any thread go through the handler.
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = LOCATION_SERVICE;
            msg.arg1 = LOCATION_START;
            msHandler.sendMessage(msg);
        }
    }

    public static void LocationServiceStop() {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = LOCATION_SERVICE;
            msg.arg1 = LOCATION_STOP;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * 安装APK
     */

    public static void InstallApk(String uri) {
        LogSuperUtil.i("update", "uri = " + uri);
        if (msHandler != null) {
            // arg1 is always 1 here, which makes MyHandler close the forced-update dialog and
            // finish all activities after starting the installer.
            Message msg = msHandler.obtainMessage(INSTALL_APK, Uri.parse(uri));
            msg.arg1 = 1;
            msHandler.sendMessage(msg);
        } else {
            LogSuperUtil.i("update", "msHandler i" +
                    "s null");
        }
    }

    /**
     * status is applied as a View visibility value (VISIBLE, INVISIBLE or GONE) to
     * main_navi_layout.
     */
    public static void ShowBottomBar(int status) {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = BOTTOMBAR;
            msHandler.sendMessage(msg);
        }
    }

    AlertDialog forceVersionDlg;
    View force_version_prompt_view;

    /**
     * The prompt view is set to null after dismissing, so later progress messages skip a dialog
     * that is gone.
     */
    void dismissForceVersionDlg() {
        if (force_version_thread != null && force_version_thread.isAlive()) {
            force_version_thread.interrupt();
        }
        if (forceVersionDlg != null) {
            DialogUtil.Dismiss(forceVersionDlg);
            force_version_prompt_view = null;
        }
    }

    Thread force_version_thread = null;

    /**
     * Acts only when the installed version code is below forceInt: current 120 with forceInt 125
     * shows the dialog, while 125 does nothing. The exits are cancel, which quits the app, and the
     * download path, which ends in install or in a failure that closes the dialog.
     */
    private void forceVersion(int forceInt) {

        if (UserData.mUpdateInfo.mCurrentVersionCode < forceInt) {
            //强制更新
            force_version_prompt_view = LayoutInflater.from(this).inflate(R.layout.force_version_prompt, null);
            force_version_prompt_view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissForceVersionDlg();
                    finishDirect();
                }
            });
            force_version_prompt_view.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button disables itself so one tap starts one download; the progress bar
                    // in the prompt view then receives updates through MyHandler.
                    v.setEnabled(false);
                    ProgressBar progressBar = (ProgressBar) force_version_prompt_view.findViewById(R.id.progressBar1);
                    progressBar.setVisibility(View.VISIBLE);
                    UpdateInfo.DownloadCnkiMobile();
                }
            });
            forceVersionDlg = new AlertDialog.Builder(this).setTitle(R.string.text_prompt).setView(force_version_prompt_view)
                    .setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Because setCancelable(false) blocks back and outside touches, this runs
                        // only when the dialog is cancelled from code. It clears the dialog
                        // references and quits the app.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            forceVersionDlg = null;
                            force_version_prompt_view = null;
                            if (force_version_thread != null
                                    && force_version_thread.isAlive()) {
                                force_version_thread.interrupt();
                            }
                            finishDirect();
                        }
                    }).show();
        }
    }

    public static void GotoScanDoc() {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = GOTO_SCAN_DOC;
            msHandler.sendMessage(msg);
        }
    }

    /**
     * forceInt travels in arg1, so forceVersion builds the dialog on the handler's thread.
     */
    public static void ForceVersion(int forceInt) {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.what = FORCE_VERSION;
            msg.arg1 = forceInt;
            msHandler.sendMessage(msg);
        }
    }

    //安装进入安装界面
    public void installAPK() {
        // Installs the APK downloaded under a fixed name in UserData's root directory; it does
        // nothing once the activity reference is gone.
        if (MainActivity.mContext == null || MainActivity.mContext.get() == null) {
            return;
        }
        String url = UserData.getRootDir() + "/CnkiMobile.apk";
        UpdateInfo.InstallApk(Uri.fromFile(new File(url)), MainActivity.mContext.get());
    }

    /**
     * Static and holding the activity through WeakHandler, so queued messages do not keep a
     * destroyed activity in memory. Each message first checks getObject() and is dropped once the
     * activity is gone.
     */
    private static class MyHandler extends WeakHandler<MainActivity> {
        private Dialog dialog = null;

        public MyHandler(MainActivity pObj) {
            super(pObj);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getObject() == null)
                return;

            switch (msg.what) {
                // CHECK_UPDATE and HAS_A_NEW_VERSION both set downloadCAJViewerLisenter only if it
                // is still null. Whichever arrives first therefore decides whether
                // MyDownloadListener or the anonymous progress-updating listener is kept.
                case CHECK_UPDATE:
                    //点击是跳转到升级WebView还是在进度条中升级?
                    UserData.mUpdateInfo.checkUpdateDownLoad(getObject(), msg, true);
                    if (getObject().downloadCAJViewerLisenter == null) {
                        getObject().downloadCAJViewerLisenter = getObject().new MyDownloadListener();
                    }
                    UserData.mUpdateInfo.setDownloadCAJViewerLisenter(getObject().downloadCAJViewerLisenter);
                    break;
                // The prompt id is stored on the activity before showDialog so onPrepareDialog can
                // pick it up; nothing is shown while the activity is finishing.
                case WAIT_DIALOG:
                    if (!getObject().isFinishing()) {
                        getObject().mWaitMessageResId = msg.arg1;
                        getObject().showDialog(WAIT_DIALOG_ID);
                    }
                    break;
                case DISSMISS_WAIT_DIALOG:
                    // dismissDialog is called only once the wait dialog exists, because the
                    // managed-dialog API rejects an id that was never shown.
                    if (getObject().mWaitprogressDialog != null) {
                        getObject().dismissDialog(WAIT_DIALOG_ID);
                    }
                    break;
                case FORCE_VERSION:
                    getObject().forceVersion(msg.arg1);
                    break;
                case INSTALL_APK:
                    // From Android O the app needs permission to install packages; without it a
                    // settings prompt is shown and nothing is installed. With arg1 == 1 the
                    // forced-update dialog is closed and every activity finished after the
                    // installer has been launched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean haveInstallPermission = getObject().getPackageManager().canRequestPackageInstalls();
                        if (haveInstallPermission) {
                            UpdateInfo.InstallApk((Uri) msg.obj, getObject());
                            if (msg.arg1 == 1) {
                                getObject().dismissForceVersionDlg();
                                getObject().finishDirect();
                            }
                        } else {

                            RxPermissionManager.showPermissionSettingDialog(getObject(), CnkiApplication.getInstance().getResources().getString(R.string.install_permission_deny));
                        }
                    } else {
                        UpdateInfo.InstallApk((Uri) msg.obj, getObject());
                        if (msg.arg1 == 1) {
                            getObject().dismissForceVersionDlg();
                            getObject().finishDirect();
                        }
                    }
                    break;
                case BOTTOMBAR:

                    getObject().findViewById(R.id.main_navi_layout).setVisibility(msg.arg1);
                    break;
                case DOWNLOAD_APK_PROGRESS:
                    // arg1 sets the bar maximum only while the maximum is still 0 and arg1 is
                    // positive, and arg2 is the raw progress. Nothing happens once the prompt view
                    // is gone.
                    if (getObject().force_version_prompt_view != null) {
                        ProgressBar progressBar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                        if (progressBar.getMax() == 0 && msg.arg1 > 0) {
                            progressBar.setMax(msg.arg1);
                        }
                        progressBar.setProgress(msg.arg2);
                    }
                    break;
                case DOWNLOAD_APK_FAILED:
                    getObject().dismissForceVersionDlg();
                    break;
                //更新状态回调
                case FORCEUPDATEPROGRESS:
                    if (getObject().force_version_prompt_view != null) {
                        // arg1 is the downloaded amount and arg2 the total, as packed by
                        // UpdateProgress, and progress is a percentage: 3,000,000 of 12,000,000
                        // gives 25. A total of 0 makes the division yield NaN or infinity, which
                        // the int cast turns into 0 or Integer.MAX_VALUE.
                        long fileSize = msg.arg2;
                        long currentProgress = msg.arg1;
                        ProgressBar progressBar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                        if (progressBar.getMax() == 0 && fileSize > 0) {
                            progressBar.setMax(100);
                        }
                        progressBar.setProgress((int) ((float) currentProgress / (float) fileSize * 100));
                    }
                    break;

                case DIMISSPROGRESS:
                    if (getObject().force_version_prompt_view != null) {
                        ProgressBar progressBar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;

                case PUSHMESSAGE:
                    // The manager is created once, and init runs again on every 30-minute tick
                    // with the context held in mContext.
                    if (getObject().messageManager == null) {
                        getObject().messageManager = new MessageManager();
                    }
                    getObject().messageManager.init(mContext.get());
                    break;
                case SHOW_UPDATE_PAUSE:
                    // Shown only while the activity is alive, the user has not answered it before
                    // (pause) and no earlier copy is still showing. The left button opens the
                    // system downloads list; both buttons set pause.
                    if (MainActivity.getInstance() != null &&
                            !MainActivity.getInstance().isDestroyed() && !MainActivity.getInstance().isFinishing()) {
                        Context context = CnkiApplication.getInstance();
                        Resources resources = context.getResources();
                        String content = resources.getString(R.string.update_pause);
                        String leftTxt = resources.getString(R.string.goto_setting);
                        String rightTxt = resources.getString(R.string.alert_dialog_cancel);
                        if (!getObject().pause && (dialog == null || !dialog.isShowing())) {
                            dialog = CommonUtils.showAlterDialog(MainActivity.getInstance(), "", content, leftTxt, rightTxt, new CommonUtils.DialogListener() {
                                @Override
                                public void rightClick(View v) {
                                    getObject().pause = true;
                                }

                                @Override
                                public void leftClick(View v) {
                                    getObject().pause = true;
                                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                    getObject().startActivity(intent);
                                }
                            });
                        }
                    }
                    break;
                case HAS_A_NEW_VERSION:
                    int newVersion = msg.arg1;
                    UserData.mUpdateInfo.checkUpdateDownLoad(getObject(), msg, false);
                    if (getObject().downloadCAJViewerLisenter == null) {
                        // This listener drives the forced-update prompt. onLoading turns
                        // current/total into a percent (40 of 160 gives 25), onSuccess relabels
                        // the download button as install, re-enables it and starts installation,
                        // and onFailure closes the dialog.
                        getObject().downloadCAJViewerLisenter = new UpdateInfo.DownloadCAJViewerLisenter() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                if (getObject().force_version_prompt_view != null) {
                                    ProgressBar progressBar = (ProgressBar) getObject().force_version_prompt_view.findViewById(R.id.progressBar1);
                                    if (progressBar.getMax() == 0 && total > 0) {
                                        progressBar.setMax(100);
                                    }
                                    progressBar.setProgress((int) ((float) current / (float) total * 100));
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                super.onSuccess(responseInfo);
                                if (getObject().force_version_prompt_view != null) {
                                    Button button = (Button) getObject().force_version_prompt_view.findViewById(R.id.download_button);
                                    button.setText(R.string.text_install);
                                    button.setEnabled(true);
                                }

                                getObject().installAPK();
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String message) {
                                super.onFailure(error, message);
                                getObject().dismissForceVersionDlg();
                            }
                        };
                    }
                    UserData.mUpdateInfo.setDownloadCAJViewerLisenter(getObject().downloadCAJViewerLisenter);
                    break;
                case LOCATION_SERVICE:
                    int status = msg.arg1;
                    break;
            }
        }
    }

    /**
     * Created when the activity object is constructed and published as msHandler in onCreate.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Non-static inner listener installed by CHECK_UPDATE. On success it installs the APK through
     * this activity while instance is set; on failure it only logs.
     */
    public class MyDownloadListener extends UpdateInfo.DownloadCAJViewerLisenter {
        public MyDownloadListener() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (instance != null) {

            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            if (instance != null) {

            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            super.onSuccess(responseInfo);
            if (instance != null) {
                installAPK();//安装
            }
        }

        @Override
        public void onFailure(HttpException error, String message) {
            super.onFailure(error, message);
            if (instance != null) {
                MyLog.v("new_version", "download failure\ufffd?");
            }
        }
    }

    private UpdateInfo.DownloadCAJViewerLisenter downloadCAJViewerLisenter;

    /**
     * Runs only in debuggable builds, and only when the named XML file exists at the external
     * storage root. Each direct child of the root element named URL_USER_TOKEN_CLOUD,
     * CAJVIEWER_ANDROID or OCR_SEVER replaces the ServerAddr field of that name with its text.
     * Other nodes are skipped, and a parse error is printed and leaves the defaults in place.
     */
    private void readDebugConfig() {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
            return;
        File xmlFile = new File(android.os.Environment.getExternalStorageDirectory(), "CnkiMobile.xml");
        if (!xmlFile.exists())
            return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE,防止外部实体注入
            try {
                // Documents with a DOCTYPE declaration are rejected when the parser supports this
                // feature; if setFeature throws, parsing goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            Document xmldoc = builder.parse(xmlFile);
            Element svrAddr = xmldoc.getDocumentElement();
            NodeList nodeList = svrAddr.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node item = nodeList.item(i);
                String nodeName = item.getNodeName();
                if (nodeName.equals("URL_USER_TOKEN_CLOUD")) {
                    ServerAddr.URL_USER_TOKEN_CLOUD = item.getTextContent();
                } else if (nodeName.equals("CAJVIEWER_ANDROID")) {
                    ServerAddr.CAJVIEWER_ANDROID = item.getTextContent();
                } else if (nodeName.equals("OCR_SEVER")) {
                    ServerAddr.OCR_SEVER = item.getTextContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private IOutFile mOutFile;

    /**
     * Saves all user data and catches any exception, so a failed save only logs. onBackPressed
     * queues it through CnkiTask.addJob under the name beforeQuit.
     */
    public void beforeQuit() {
        MyLog.v("MainActivity", "beforeQuit");
        try {
            UserDataManager.saveAllData(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.v("MainActivity", e.getMessage());
        }
    }

    /**
     * From Android O the service is started through startForegroundService; older versions use
     * startService.
     */
    private void startCustomForegroundService(Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startForegroundService(intent);
        }
    }

    /**
     * Tears down roughly in reverse of onCreate: observers, services, bindings, the reader
     * manager, the FunctionManager and EventBus registrations, the chat service and timers.
     * unbindService(mConn), mCajManager.shutdown and msCnkiToken.close expect onCreate to have
     * completed.
     */
    @Override
    protected void onDestroy() {
        MyLog.v("savelocal", "MainActivity onDestroy");
        if (mOutFile != null) {
            mOutFile.destroy();
        }
        try {
            MyLog.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (mScreenObserver != null) {
            mScreenObserver.stopObserver();
        }
        // For a logged-in user, AppStatistService is started with is_login set to false.
        if (getMyCnkiAccount().isLogin() && mContext != null) {
            Intent intent = new Intent(mContext.get(), AppStatistService.class);
            intent.putExtra("is_login", false);
            startCustomForegroundService(intent);
        }
        // A running update download is cancelled, and updateStatus is set to 4 in preferences.
        if (UserData.mUpdateInfo.mhttpHandler != null) {
            UserData.mUpdateInfo.mhttpHandler.cancel();

            MySharedPreferences settings = MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance());
            settings.setIntValue("updateStatus", 4);
        }
        UpdateInfo.StopCheckThread();
        PersonNetImp.getInstance().close();
        UpdateInfo.IsDownloadCAJViewerQueryThreadRunning(true);
        DataQueryWebApi.closeQueryThread();
        // With the static client cleared, the next getHttpClient call builds a new one.
        mHttp = null;
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, PreService.class));
        stopService(new Intent(this, GariService.class));
        unbindService(mConn);
        mCajManager.shutdown(this);
        FunctionManager.getInstance().unregister(this);
        SyncBook.getInstance().close();

        unbindMessageService();
        msCnkiToken.close();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTTs != null) {
            mTTs.release();
        }
        // The account is closed only after super.onDestroy has run.
        super.onDestroy();
        MyCnkiAccount.getInstance().close();
    }

    /**
     * Returns null before onCreate or after the activity has been collected, so callers must
     * check.
     */
    public static MainActivity getInstance() {
        if (instance != null) {
            return instance.get();
        }
        return null;
    }

    //初始化字体
    public void initFont() {

        File file = new File(getDir("data", MODE_PRIVATE).getAbsolutePath(), "Resource");
        String currentVersionName = UserData.mUpdateInfo.mCurrentVersionName;
    }


    /**
     * Finishes this activity first, then every activity the application tracks.
     */
    private void finishDirect() {
        this.finish();
        CnkiApplication.finishActivitys();
    }

    /**
     * A second press within 1,500 ms of the last recorded press quits: presses at 10,000 and
     * 11,200 ms differ by 1,200. Otherwise the current tab's fragment may consume the press. Only
     * if it does not are the quit tip shown, beforeQuit queued and the time recorded, so a
     * consumed press never arms the double-press exit.
     */
    public void onBackPressed() {
        if (System.currentTimeMillis() - mBackTime < 1500) {
            finishDirect();
        } else if (!ChildViewGoBack()) {
            MyLog.v("MainActivity", "tips before quit");
            CnkiTask.addJob(this, "beforeQuit", "beforeQuit");
            mBackTime = System.currentTimeMillis();
            Context context = CnkiApplication.getInstance();
            TipManager manager = TipManager.getInstance();
            manager.show(context, "-10149");
        }
    }

    /**
     * 根据当前view回调onBackPressed
     *
     * @return true 消化返回键事件，false 未消化返回键事件
     */
    private boolean ChildViewGoBack() {
        // mCurrentViewIndex must point to a filled slot. Slots 0 to 3 hold fragments, slot 4 is
        // null and values above 4 are outside the array, so either of those would throw here.
        return mFragemntLists[mCurrentViewIndex].onBackPressed();
    }

    /**
     * Both longs are narrowed to int for arg1 and arg2, so values above 2,147,483,647 do not
     * survive the cast.
     */
    public static void UpdateProgress(long current, long total) {
        if (msHandler != null) {
            Message msg = msHandler.obtainMessage();
            msg.arg1 = (int) current;
            msg.arg2 = (int) total;
            msg.what = FORCEUPDATEPROGRESS;
            msHandler.sendMessage(msg);
        }
    }

    public static void DimissUpdateProgress() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(DIMISSPROGRESS);
        }
    }

    /**
     * MyHandler shows the pause dialog at most until the user answers it once.
     */
    public static void ShowUpdatePauseDialog() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(SHOW_UPDATE_PAUSE);
        }
    }

    private Uri mUri = null;


    /**
     * Consumes the data Uri once. When both the type and id query parameters are non-empty, a
     * BasePersonView loads that item's detail; mUri is then cleared so later onStart calls skip
     * it.
     */
    protected void onStart() {
        mIsVisbile = true;
        if (mUri != null) {
            String type = mUri.getQueryParameter("type");
            String id = mUri.getQueryParameter("id");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                BasePersonView basePersonView = new BasePersonView(this, null);
                basePersonView.init();
                basePersonView.getDetailInfo(type, id, "");
            }
            mUri = null;
        }
        super.onStart();
    }

    protected void onStop() {
        mIsVisbile = false;
        super.onStop();
    }

    /**
     * For an already running activity, the new data Uri is kept for the next onStart, the figure
     * extra switches tabs, and gotoOtherView handles the dictionary and file cases as initData
     * does at launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.v(TAG, "onNewIntent");
        mUri = intent.getData();
        MyLog.v(TAG, mUri + "");

        int mFigure = intent.getIntExtra("figure", -1);
        if (-1 != mFigure) {
            setTabSelection(mFigure);
        }
        gotoOtherView(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.v("read_back", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MyConn mConn;

    /**
     * Adding a watcher that is already present has no effect, and detach likewise ignores unknown
     * watchers.
     */
    @Override
    public void attach(Watcher watcher) {
        if (!mLoactionWatcher.contains(watcher)) {
            mLoactionWatcher.add(watcher);
        }
    }

    @Override
    public void detach(Watcher watcher) {
        if (mLoactionWatcher.contains(watcher)) {
            mLoactionWatcher.remove(watcher);
        }
    }

    @Override
    public void update(int arg) {

    }

    /**
     * Notifies watchers in attach order. A watcher must not attach or detach from inside update,
     * because changing the list during this iteration throws ConcurrentModificationException.
     */
    @Override
    public void update() {
        Iterator<Watcher> iterator = mLoactionWatcher.iterator();
        while (iterator.hasNext()) {
            Watcher watcher = iterator.next();
            watcher.update();
        }
    }

    private GariService mService;


    /**
     * The binder is cast to GariService.MyBinder, so the binding must return that type; mService
     * is non-null only between the connect and disconnect callbacks.
     */
    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GariService.MyBinder binder = (GariService.MyBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }

    /**
     * Null until the GariService binding has connected, and again after a disconnect.
     */
    public GariService getService() {
        return mService;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        MyLog.v("saveinstancestate", "onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Delivered on the main thread by EventBus; the restart itself is deferred through restartApp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RestartEvent restartEvent) {
        restartApp();
    }

    /**
     * Syncs the book only when the item asks for it through mSyn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SynchronizeBookItem item) {
        MyLog.v("MainActivity", "synchronizing");
        if (item.mSyn) {
            SyncBook.getInstance().syncSingleBook(item.item);
        }
    }

    /**
     * The sticky event is removed after use, so a later registration does not replay the same tab
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainTabSelectEvent tabSelectEvent) {
        setTabSelection(tabSelectEvent.getPos());
        EventBus.getDefault().removeStickyEvent(tabSelectEvent);
    }

    /**
     * Acts only on a successful result that carries an organization name, and only for leader
     * organizations. mIsOrgan is set, and if the home tab is current it is selected again, visible
     * or not, so the organization home page replaces the standard one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAccociateOrgInfoBean orgInfoBean) {
        LogSuperUtil.i("leadermanager", "orgInfoBean=" + orgInfoBean);
        if (orgInfoBean.result && !TextUtils.isEmpty(orgInfoBean.orgname)) {
            boolean leaderOrgan = OrganInfoManager.getInstance().isLeaderOrgan();
            if (leaderOrgan) {
                mIsOrgan = true;
                if (mIsVisbile && mCurrentViewIndex == VIEW_HOME) {
                    setTabSelection(VIEW_HOME);
                } else if (mCurrentViewIndex == VIEW_HOME) {
                    setTabSelection(VIEW_HOME);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GotoLibrary gotoLibrary) {
        //数据库
        setTabSelection(VIEW_DATA_LIBRARY_INDEX);
    }

    /**
     * A logged-out state clears the organization flag and info and unbinds chat. A successful
     * login binds the chat service, whose connection callback then starts the server login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        LogSuperUtil.i("theme_attention", "loginEvent isLogin=" + loginEvent.isLogin());
        boolean loginSuccess = loginEvent.isLogin();
        if (!loginSuccess) {
            mIsOrgan = false;
            OrganInfoManager.getInstance().loginOut();
        }
        if (loginSuccess) {
            bindMessageService();
        } else {
            unbindMessageService();
        }
    }
    /**
     * Posted to a new Handler on the calling thread's looper, so the restart runs after the
     * current event dispatch returns. The launch intent is reused with CLEAR_TOP and NEW_TASK, all
     * activities are finished, and overridePendingTransition(0, 0) around finish suppresses the
     * transition.
     */
    public void restartApp(){
        Handler mHandler = new Handler();
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                Activity activity = (Activity) MainActivity.this;
                Intent i = activity.getIntent();
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.overridePendingTransition(0, 0);
                activity.finish();
                CnkiApplication.finishActivitys();
                activity.overridePendingTransition(0, 0);
                startActivity(i);
            }

        });
    }
}
