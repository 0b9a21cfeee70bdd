/*
 * Drives the personal-account tab: it shows login state, avatar, masked user name, daily sign-in
 * state, the associated organization with its roaming expiry and the unread-message dot, and it
 * runs the automatic, third-party, manual and logout flows. Login requests go through the static
 * mMessageTaskHandler, a MessageTaskWeakHandler. WHAT_START_LOGIN runs startLoginAction, and its
 * WHAT_LOGIN_BY_ID reply, like a third-party ThirdLoginEvent, ends in handleLoginStatus, which
 * updates the account, the views, the watchers, EventBus subscribers and a LOGIN_ACTION broadcast.
 * Calls that need the bound PreService are queued in mMission while mService is null and replayed
 * once MyConn connects. Static entry points such as startLogin and LogOut reach the current
 * instance only through mMessageTaskHandler, so they must run after initView has set it.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.AchieveLibEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RegionSwitchEvent;
import com.drarorel.android.cnkimobile.event.RelateStateEvent;
import com.drarorel.android.cnkimobile.event.SignEvent;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.Favorite;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.LibraryModel;
import com.drarorel.android.cnkimobile.person.AccociateOrgAfterLogIn;
import com.drarorel.android.cnkimobile.person.HasNewMessage;
import com.drarorel.android.cnkimobile.person.HasOrganMessage;
import com.drarorel.android.cnkimobile.person.HasScholarMessage;
import com.drarorel.android.cnkimobile.person.HasSubjectMessage;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.OrgAccount;
import com.drarorel.android.cnkimobile.person.PersonView;
import com.drarorel.android.cnkimobile.person.RefreshUserHead;
import com.drarorel.android.cnkimobile.person.RelateOrganHelper;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper_Imp;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimobile.watch.Watched;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BAccountBalanceActivity;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MessageActivity;
import com.drarorel.android.cnkimoble.activity.NotBoundMobileActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.RechargeActivity;
import com.drarorel.android.cnkimoble.activity.UnbindDeviceActivity;
import com.drarorel.android.cnkimoble.bean.PersonInfoBean;
import com.drarorel.android.cnkimoble.manager.LoginManager;
import com.drarorel.android.cnkimoble.manager.MessageManager;
import com.drarorel.android.cnkimoble.manager.PushDeviceInfoManager;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.message.MessageChatReadEvent;
import com.drarorel.android.cnkimoble.message.MessageContentDBDao;
import com.drarorel.android.cnkimoble.message.MessageReceiveEvent;
import com.drarorel.android.cnkimoble.message.MessageState;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.LocalCacheUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MD5Encoder;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.NetStateDetect;
import com.drarorel.android.cnkimoble.util.NetUtil;
import com.drarorel.android.customview.RoundImageView;
import com.drarorel.android.server.AppStatistService;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.ReceiveMsgService;
import com.drarorel.android.server.SyncBook;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ybao.pullrefreshview.layout.BaseHeaderView;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as a Watched subject that forwards login status codes to attached watchers, receives
 * network callbacks from NetStateDetect, and handles pull-to-refresh from the header view.
 */
public class PersonFragment extends BaseFragment implements Watched,
        NetStateDetect.NetState, BaseHeaderView.OnRefreshListener {
    /**
     * Passed to saveNewMessage when a queued SAVENEWMESSAGE mission is replayed in MyConn.
     */
    private boolean bHasNewMessage;
    @ViewInject(R.id.mTvRelate)
    private TextView mTvRelate;
    private TextView mTvRoamingInfo;
    private TextView mCharge;
    @ViewInject(R.id.tvRelatedUnit)
    private TextView tvRelatedUnit;
    @ViewInject(R.id.mLinRelated)
    private LinearLayout mLinRelated;
    private static final int PHOTO_RESULT = 3;
    /**
     * Static, so it is shared by every instance; onDisConnected sets it when no network remains,
     * and onConnected calls update() only if it was set, then clears it.
     */
    private static boolean disconnected = false;
    private ReceiveMsgService receiveMsgService;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin;
    private String mRoamingTime;
    private String mRoamingUnit;
    /**
     * Context used to show login error tips; startLogin sets it to the caller, handleLoginStatus
     * falls back to the hosting activity, and it is cleared after each failed login and in
     * onDestroy.
     */
    private static WeakReference<Context> mAnother;
    private PreService mService;
    /**
     * Optional caller handler that receives loginBackMsg, with arg1 set to the login status, after
     * each WHAT_LOGIN_BY_ID reply.
     */
    private static WeakReference<Handler> mLoginHandler = null;
    public static int loginBackMsg = 0;

    /**
     * gotoView passes the constant's name (for example "MYCOMMENT") as the VIEW extra to
     * PersonViewActivity.
     */
    public enum PERSONVIEW {
        MEWMESSAGE,
        MYCOMMENT,
        MYSUPPORT,
        MYFOOTPRINT,
        SECURITYVIEW,
        SETTING,
        PERSONINFO
    }

    /**
     * Selects the branch in refreshUserView: LOGIN_N shows the logged-out layout, LOGIN_Y shows
     * the name and relation views.
     */
    public enum LOGSTATUS {
        LOGIN_Y,
        LOGIN_N
    }

    private NetStateDetect mDetect;
    /**
     * Folder where the avatar of a third-party login is looked up, under a file name made from the
     * MD5 of the head URL.
     */
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/TTKN/AgencyLibrary/splash_image";

    private View mProgressDialog;
    @ViewInject(R.id.mUserName)
    private TextView mUserName;
    /**
     * Static alias of the current instance's weak handler, set in initView; it lets the static
     * methods post to whichever fragment last built its view.
     */
    private static Handler mMessageTaskHandler;
    private RoundImageView mIvAvatar;
    private PersonView mPersonView;
    private MyConn mConnection;
    @ViewInject(R.id.person_no_net)
    private View mNoNet;
    private static final int SELECT_PICTURE = 1;
    private static final int TAKE_PHOTO = 2;

    /**
     * Two separate number spaces follow: message codes for the handler switch (0, 2, 3, 4, 6, 7,
     * 8, 9, 10) and mission codes for mMission (1, 2, 3, 4, 7, 8). Values repeat across the two
     * spaces but must stay distinct within each, since each switch needs unique case labels.
     */
    public static final int WHAT_LOGIN_BY_ID = 0;
    public static final int WHAT_START_LOGIN = 2;
    public static final int WHAT_LOGOUT = 3;
    public static final int FONTS_DOWN = 1;
    public static final int FONTS_STOP = 2;
    public static final int GETPHONENUM = 4;
    public static final int ORGINFO = 3;
    public static final int MESSAGE = 4;
    public static final int PUSHINFO = 5;
    public static final int PROGRESSDIALOG = 6;
    public static final int LOCATION_ACCOCIATE = 6;
    public static final int ALL_ORGINFO = 7;
    public static final int TESTORGAN = 8;
    public static final int REFRESHHEADIMG = 7;
    public static final int SAVENEWMESSAGE = 8;
    public static final int HEAD_IMG = 9;
    public static final int REFRESHACCOUNTINFO = 10;
    /**
     * Set when an automatic login failed or there was no network at startup; onClick reads it to
     * choose between retrying the automatic login and opening LoginActivity.
     */
    private boolean mAutoLoginFailed = false;
    /**
     * Re-entry guard for WHAT_START_LOGIN, cleared when the WHAT_LOGIN_BY_ID reply arrives.
     */
    private boolean mIsLogining = false;
    /**
     * Marks the current attempt as automatic; handleLoginStatus copies it into mAutoLoginFailed on
     * failure and then resets it.
     */
    private boolean mAutoLogIn = false;
    /**
     * PreService calls requested before the service is bound. Being a set, repeated requests
     * collapse into one call, and replay follows HashSet iteration order, not the order of
     * queueing.
     */
    private Set<Integer> mMission = new HashSet<Integer>();
    public static final String VIEW = "view";
    public static final String FUN_LOGIN = "fun_person_login";

    /**
     * Broadcast action sent at the end of every handleLoginStatus, with the status as the
     * LOGIN_STATUS int extra.
     */
    public static final String LOGIN_ACTION = "com.drarorel.android.cnkimoble.fragment" +
            ".PersonFragment.LOGIN_ACTION";
    public static final String LOGIN_STATUS = "LOGIN_STATUS";

    /**
     * Watchers notified through update(int) with the login status: 0 on logout or failure, 2 on
     * success.
     */
    private List<Watcher> mWatchers = new ArrayList<Watcher>();

    private MyCnkiAccount mMyCnkiAccount;
    /**
     * Application context, used for resource strings so lookups do not depend on the fragment
     * being attached.
     */
    private Context context = CnkiApplication.getInstance();
    /**
     * Cleared when a login reply or a third-party login reply arrives.
     */
    private boolean mLogining = false;
    private MessageTaskWeakHandler mMessageTaskWeakHandler = new MessageTaskWeakHandler(this);

    /**
     * Dispatches the message codes. It holds the fragment through WeakHandler, so each case
     * reaches fields and methods through getObject.
     */
    private static class MessageTaskWeakHandler extends WeakHandler<PersonFragment> {

        public MessageTaskWeakHandler(PersonFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already be collected; dropping the message here keeps the cases
            // below from dereferencing null.
            if (getObject() == null) {
                return;
            }
            switch (msg.what) {
                case GETPHONENUM:
                    // obj is the JSONTokener from PersonPhoneNumber; a reply such as
                    // {"result":true,"mobile":"..."} stores the number, and any other result
                    // clears it and shows the server tip. Parse and cast errors, for example a
                    // reply that is not an object, fall into the empty catch.
                    if (msg.obj == null) {
                        break;
                    }
                    JSONTokener tokener = (JSONTokener) msg.obj;
                    try {
                        Object value = tokener.nextValue();
                        if (((JSONObject) value).getBoolean("result")) {
                            String phoneNum = ((JSONObject) value).getString("mobile");
                            if (phoneNum != null && !phoneNum.isEmpty()) {
                                MainActivity.getMyCnkiAccount().setPhoneNum(phoneNum);
                            }
                        } else {
                            MyCnkiAccount.getInstance().setPhoneNum("");
                            TipManager.getInstance().show(getObject().getActivity(), tokener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case WHAT_START_LOGIN:
                    // A second start request while one is running is ignored, so a tap and an
                    // automatic start cannot launch two logins.
                    if (getObject().mIsLogining) {
                        return;
                    }
                    getObject().mIsLogining = true;
                    getObject().startLoginAction();
                    break;
                case WHAT_LOGOUT:
                    getObject().mAutoLoginFailed = false;
                    getObject().perfomLogout();
                    break;
                case WHAT_LOGIN_BY_ID:
                    // Login reply: arg1 carries the status from the token service, 0 for failure
                    // and 2 for success, and is passed on to handleLoginStatus and then to the
                    // optional caller handler.
                    getObject().mLogining = false;
                    getObject().mIsLogining = false;
                    LogSuperUtil.i("mylogin", "personfragment handle login");
                    getObject().handleLoginStatus(msg.arg1);
                    if (mLoginHandler != null && mLoginHandler.get() != null) {
                        mLoginHandler.get().sendMessage(
                                mLoginHandler.get().obtainMessage(loginBackMsg, msg.arg1, 0));
                    }
                    break;
                // Swaps the login button for the progress view; handleLoginStatus hides the
                // progress view again.
                case PROGRESSDIALOG:
                    getObject().tvLogin.setVisibility(View.GONE);
                    getObject().mProgressDialog.setVisibility(View.VISIBLE);
                    break;
                case REFRESHHEADIMG:
                    getObject().refreshUserHeadImg();
                    break;
                case TESTORGAN:
                    // arg1 == 1 means related; the associated-organization info is then fetched
                    // now, or queued as ORGINFO until PreService binds.
                    boolean isRelated = (msg.arg1 == 1);
                    getObject().refreshRelateView(isRelated);
                    int status = msg.arg1;
                    if (getObject().mService == null) {
                        getObject().mMission.add(ORGINFO);
                    } else {
                        getObject().mService.getAccociateOrgInfo();
                    }

                    break;
                case HEAD_IMG:
                    // Shows the avatar bitmap cached by LocalCacheUtils.
                    getObject().mIvAvatar.setImageBitmap(LocalCacheUtils.getBitmapFromLocal());
                    break;
                case REFRESHACCOUNTINFO:
                    getObject().refreshViewAccountInfo();
                    break;
            }
        }
    }

    /**
     * Receives the user-info reply requested by onRefresh and handleLoginStatus; msg.obj must be
     * non-null because toString is called on it before parseData maps the JSON onto the account.
     */
    private Handler handler = new Handler() {
        // 重写handleMessage() 方法,此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            parseData(result);
        }
    };
    private Handler handleThirdLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply ends the third-party attempt whether it succeeded or not.
            mLogining = false;
            final String method = msg.getData().getString("method");
            boolean success = msg.getData().getBoolean("success", false);
            // method must be present in the message data, otherwise equals throws on null. A
            // ThirdAccountLogin reply posts an event; tokenStatus 2 is the logged-in status and 0
            // the failed status that handleLoginStatus accepts.
            if (method.equals("ThirdAccountLogin")) {
                EventBus.getDefault().post(
                        new ThirdLoginEvent(true, success ? 2 : 0));
            }
        }
    };
    /**
     * Passed as the third argument of the network-callback log calls.
     */
    private boolean mIsLogWritable = false;
    @ViewInject(R.id.tv_sign)
    private TextView tvSign;
    /**
     * Session token captured on successful login and used by getSign and onRefresh; it stays null
     * until the first successful login.
     */
    private String token;
    @ViewInject(R.id.refreshLayout)
    private PullRefreshLayout refreshLayout;
    @ViewInject(R.id.refreshHeader)
    private BaseHeaderView refreshHeader;
    private int sumCount = 0;
    private int organCount = 0;
    private int subjectCount = 0;
    private MessageContentDBDao mMsgChatDao;
    private String TAG = "PersonFragment";

    /**
     * When the tab is shown again, the status bar is made visible through MainActivity; mActivity
     * must be a MainActivity for the cast to succeed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogSuperUtil.i("status_bar", "hidden=" + hidden);
        if (!hidden) {
            setStatusBarVisible();
        }
    }

    private void setStatusBarVisible() {
        ((MainActivity) mActivity).setStatusBarVisible(true, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with FunctionManager and EventBus is undone in onDestroy; the services are
        // bound this early so mService is often ready before the view first needs it.
        FunctionManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        mConnection = new MyConn();
        bind();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // With a null root, LayoutInflater ignores attachToRoot and returns the inflated view
        // unattached.
        View view = inflater.inflate(R.layout.fragment_person_new, null, attachToRoot);

        return view;
    }

    /**
     * Order matters here: mMessageTaskHandler and mMyCnkiAccount must be set before
     * refreshViewAccountInfo, because that call posts WHAT_START_LOGIN through the handler and
     * reads the account.
     */
    @Override
    public void initView() {
        super.initView();
        // Starts the pending PreService calls from an empty set for this view.
        mMission.clear();
        mProgressDialog = rootView.findViewById(R.id.person_logging);
        mTvRoamingInfo = (TextView) rootView.findViewById(R.id.roaming_org_info);
        mTvRoamingInfo.setVisibility(View.GONE);
        MyLog.v(TAG, "mProgressDialog gone");
        mProgressDialog.setVisibility(View.GONE);

        setNoLoginView();

        // Publishes this instance's handler for startLogin, LogOut, RefreshHeadImg and
        // showProgressDialog.
        mMessageTaskHandler = mMessageTaskWeakHandler;

        mMyCnkiAccount = MainActivity.getMyCnkiAccount();
        MyLog.v(TAG, "init MyCnkiAccount");

        MainActivity.GetSyncUtility().setBookInfo(UserData.getBookClassRoot(),
                CnkiBooks.GetBooksManager());

        MyLog.v(TAG, mMyCnkiAccount.hasUserInfo() + "auto login = "
                + mMyCnkiAccount.isAutoLogin());

        refreshViewAccountInfo();

        mIvAvatar = (RoundImageView) mActivity.findViewById(R.id.person_portrait);

        mPersonView = new PersonView((BaseActivity) getActivity(), rootView);
        mPersonView.init();

        mDetect = new NetStateDetect(mActivity);
        mDetect.setConnectedListener(this);

        // Initial state of the no-network banner; later changes come from the NetStateDetect
        // callbacks.
        if (CommonUtils.isNetworkConnected(mActivity)) {
            mNoNet.setVisibility(View.GONE);
        } else {
            mNoNet.setVisibility(View.VISIBLE);
        }

        mMsgChatDao = new MessageContentDBDao(mActivity);
        refreshLayout.setCanPullUp(false);
        refreshHeader.setOnRefreshListener(this);

        // Caps the user-name width at 38.5% of the screen; for example 1080 px gives (int) 415.8 =
        // 415 px.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        mUserName.setMaxWidth((int) (widthPixels * 0.385));
        resetChargeBtn(UserData.getRegion());

        mCharge = rootView.findViewById(R.id.tv_recharge);

    }

    /**
     * Region 2 hides the recharge button with INVISIBLE, which keeps its layout space; every other
     * region shows it. Nothing happens while mCharge is null.
     */
    private void resetChargeBtn(int region) {
        if (mCharge != null) {
            switch (region) {
                case 1:
                    mCharge.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mCharge.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mCharge.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onRefresh(BaseHeaderView header) {
        // When not logged in, the header is stopped at once because no request will stop it. When
        // logged in, getSign or its callback stops it.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            // getSign or its callbacks stop the header; the user-info reply goes to handler and
            // AchieveLibEvent notifies library listeners.
            getSign();
            com.drarorel.android.cnkimobile.data.UserData.getUserInfo(handler, token);
            EventBus.getDefault().post(new AchieveLibEvent());
        } else {
            stopRefershHeader();
        }
    }

    public void stopRefershHeader() {
        if (refreshHeader != null) {
            refreshHeader.stopRefresh();
        }
    }

    private void getMessgae() {
        // 更新消息
        MessageManager messageManager = new MessageManager();
        messageManager.init(context);
    }

    /**
     * Binds two services: ReceiveMsgService through serviceConnection and PreService through
     * mConnection. BIND_AUTO_CREATE starts either service if it is not running; getActivity must
     * be non-null, so the fragment has to be attached.
     */
    private void bind() {
        Intent intentReceive = new Intent(getActivity(), ReceiveMsgService.class);
        getActivity().bindService(intentReceive, serviceConnection, Context.BIND_AUTO_CREATE);
        Intent intent = new Intent(getActivity(), PreService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the ids listed here are handled. Most branches pass through isRespondable2Click, which
     * also opens the login page for a logged-out user; the login and sign branches check
     * conditions of their own.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_person ||
                id == R.id.login ||
                id == R.id.tv_login) {
            // Offline taps on the login area are ignored without feedback.
            if (!CommonUtils.isNetworkConnected(mActivity)) {
                return;
            }
            MyLog.v(TAG, "click " + MainActivity.getMyCnkiAccount().getStatus());
            CnkiApplication.getInstance().getResources();

            // Status 2 is the logged-in status set by handleLoginStatus, so a logged-in user's tap
            // does nothing.
            if (MainActivity.getMyCnkiAccount().getStatus() != 2) {
                int errorCode = MainActivity.GetSyncUtility().getLoginErrorCode();
                MyLog.v(TAG, "errorcode = " + errorCode);
                MyLog.v(TAG, "mAutoLoginFailed = " + mAutoLoginFailed);
                // Opens LoginActivity unless an automatic login failed with a code other than
                // -5023, -5005 or -1011; in that case the automatic login is retried with the
                // spinner. Example: mAutoLoginFailed true and errorCode -5005 opens LoginActivity,
                // while true with any other code retries.
                if (!mAutoLoginFailed || (-5023 == errorCode) || (-5005 == errorCode) ||
                        (-1011 == errorCode)) {
                    mAutoLogIn = false;
                    toLogin();
                } else {
                    mAutoLogIn = true;
                    showProgressDialog();
                    if (mMessageTaskHandler != null) {
                        MyLog.v("xlogin", "run startlogin");
                        LogSuperUtil.i("commonpush", "11");
                        mMessageTaskHandler.sendMessage(
                                mMessageTaskHandler.obtainMessage(WHAT_START_LOGIN));
                    }
                }
            }

        } else if (id == R.id.person_no_net) {
            // The no-network banner opens the system settings screen.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            mActivity.startActivity(intent);
        } else if (id == R.id.iv_message) {
            if (isRespondable2Click()) {
                Intent intent = new Intent(mActivity, MessageActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (id == R.id.ll_comment) {
            if (isRespondable2Click()) {
                gotoView(PERSONVIEW.MYCOMMENT);
            }
        } else if (id == R.id.ll_thumbs_up) {
            if (isRespondable2Click()) {
                gotoView(PERSONVIEW.MYSUPPORT);
            }
        } else if (id == R.id.ll_collection) {
            if (isRespondable2Click()) {
                gotoFavorite();
            }
        } else if (id == R.id.ll_history) {
            if (isRespondable2Click()) {
                gotoView(PERSONVIEW.MYFOOTPRINT);
            }
        } else if (id == R.id.tv_sign) {
            sign();
        } else if (id == R.id.rl_account) {
            if (isRespondable2Click()) {
                Intent intent = new Intent(mActivity, BAccountBalanceActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (id == R.id.tv_recharge) {
            if (isRespondable2Click()) {
                gotoActivity(RechargeActivity.class);
            }
        }
    }

    /**
     * Starts the given activity from the hosting activity with no extras or flags.
     */
    private void gotoActivity(Class<? extends Activity> c) {
        Intent intent = new Intent(mActivity, c);
        mActivity.startActivity(intent);
    }

    /**
     * Reads today's sign-in state. A reply with result "true" and status "0" shows the sign-in
     * button unselected, and any other status shows it as signed. The header is stopped on every
     * path, and views are touched only while the fragment is still added.
     */
    private void getSign() {
        if (isRespondable2Click()) {
            PersonRequestUtil.getSign(token,
                    new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String result) {
                            LogSuperUtil.i("Tag", "签到活动" + result);
                            stopRefershHeader();
                            // The reply can arrive after the fragment has been removed; without
                            // this check the views of a removed fragment would be updated.
                            if (isAdded() && !isDetached()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("result").equals("true")) {
                                        if (jsonObject.getString("status").equals("0")) {
                                            tvSign.setText(context.getResources()
                                                    .getString(R.string.sign_in));
                                            tvSign.setSelected(false);
                                        } else {
                                            tvSign.setText(context.getResources()
                                                    .getString(R.string.signed));
                                            tvSign.setSelected(true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            stopRefershHeader();
                            CommonUtils.show(mActivity, msg);
                        }
                    });
        } else {
            stopRefershHeader();
        }
    }

    /**
     * Posts a sign-in with the sync utility's token. On result "true" with a non-"0" status, an
     * already selected button only shows the "signed" dialog, otherwise the button flips to signed
     * and the success dialog appears. A "true" result with status "0" changes nothing, and network
     * failures are ignored.
     */
    private void sign() {
        if (isRespondable2Click()) {
            PersonRequestUtil.addSign(
                    MainActivity.GetSyncUtility().getToken(), "",
                    new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String result) {
                            LogSuperUtil.i("Tag", "签到成功" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("result").equals("true")) {
                                    if (!jsonObject.getString("status").equals("0")) {
                                        if (tvSign.isSelected()) {
                                            CommonUtils.showSignDialog(mActivity,
                                                    R.string.signed);
                                        } else {
                                            tvSign.setText(context.getResources()
                                                    .getString(R.string.signed));
                                            tvSign.setSelected(true);
                                            CommonUtils.showSignDialog(mActivity,
                                                    R.string.sign_in_success);
                                        }
                                    }
                                } else {
                                    // Server codes known to TipManager show their own tip; unknown
                                    // codes show the generic error message.
                                    final String errorcode = jsonObject.getString("errorcode");
                                    if (TipManager.getInstance().isContainsCode(errorcode)) {
                                        TipManager.getInstance().show(mActivity,
                                                jsonObject.getString("errorcode"));
                                    } else {
                                        CommonUtils.show(mActivity,
                                                context.getResources()
                                                        .getString(R.string.error_message));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
        }
    }

    /**
     * 可响应点击时返回true；未登录时跳转登录页面并返回false
     *
     * @return
     */
    private boolean isRespondable2Click() {
        // No activity to start from, or an activity that is finishing, means no click is handled.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        // Offline, the click is refused without opening the login page.
        if (!CommonUtils.isNetworkConnected(mActivity)) {
            return false;
        }
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            // 跳转登录页面
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mActivity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * REORDER_TO_FRONT brings an existing PersonViewActivity forward instead of stacking a new
     * one; the VIEW extra selects the page inside it.
     */
    private void gotoView(PERSONVIEW view) {
        Intent intent = new Intent(mActivity, PersonViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(VIEW, view.toString());
        mActivity.startActivity(intent);
    }

    /**
     * setFlags replaces all intent flags with REORDER_TO_FRONT; only an available activity is
     * checked here, and the login check happens in onClick.
     */
    public void gotoFavorite() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mActivity, Favorite.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mActivity.startActivity(intent);
    }

    /**
     * Uses the fragment's own startActivity, so the fragment must be attached.
     */
    private void toLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Resets the UI on the calling thread first: status 0, the logged-out layout, update(0) to
     * watchers, and the roaming info and red dot hidden. It then sends the "logout" broadcast and
     * moves sync logout, data saving, user-data reset and cache deletion to a background thread.
     */
    private void perfomLogout() {
        MyLog.v("logout", "执行注销代码");
        mAutoLogIn = false;
        UserData.bHasRoamingUnit = false;
        mTvRelate.setText(R.string.relate_immediate);
        tvRelatedUnit.setText(R.string.not_associated);

        MainActivity.getMyCnkiAccount().setStatus(0);
        refreshUserView(LOGSTATUS.LOGIN_N);

        update(0);

        mTvRoamingInfo.setVisibility(View.GONE);

        rootView.findViewById(R.id.message_red).setVisibility(View.GONE);

        LoginManager.getInstance().loginOut();
        Intent intent = new Intent();
        intent.setAction("logout");
        CnkiApplication.getInstance().sendBroadcast(intent);

        new Thread(new Runnable() {

            @Override
            public void run() {
                MyLog.v("logout", "run child thread");
                // Captured before the sync logout and the UserData reset, so the optional delete
                // below uses the directory value from before those calls.
                String userDir = MainActivity.getMyCnkiAccount().getUserDir();
                MainActivity.GetSyncUtility().logout();
                MainActivity.getMyCnkiAccount().setLoginMode(0);
                // 保存数据到本地
                UserDataManager.saveAllData(mActivity);
                // 清除用户数据
                UserData.logout();
                // 重新初始化用户文件目录
                UserData.initial(MainActivity.getMyCnkiAccount());
                LogSuperUtil.i("fastnews", "发送注销通知", true);
                // Posted from this background thread; the MAIN-mode subscribers, including this
                // fragment's LoginEvent handler, still receive it on the main thread.
                triggerLoginEvent(false);

                ArticleHolder.getInstance();
                ArticleHolder.GetCnkiArticlesDownloadManager().clearDownloadList();

                // 刷新书架
                FunctionEx fun = FunctionManager.getInstance().getFunctionEx(
                        LibraryModel.BOOKLIST);
                if (null != fun) {
                    // Reruns the bookshelf function with status 0 and an empty list so the shelf
                    // shows the logged-out state.
                    fun.runFunction(0, new Vector<>());
                    MyLog.v("logout", "refresh repository");
                }
                // Points the reader's document path at the documents directory after the reset.
                ReaderExLib.SetSysMetrics("DocumentPath", UserData.getDocumentsDir());

                // The previous user's whole directory is deleted only when that setting is on.
                if (UserData.mDeleteCacheAfterLogout) {
                    FileInformation.RecursionDeleteFile(new File(userDir));
                }

                MyLog.v(TAG, "name = " + mMyCnkiAccount.getUserName());

                FunctionEx funServ = FunctionManager.getInstance().getFunctionEx(
                        GariService.FUN_GETSERVICE);
                if (null != funServ) {
                    GariService servGari = (GariService) funServ.runFunction();
                    if (null != servGari) {
                        servGari.getSyncingManager().clear();
                    }
                }

                SyncBook.getInstance().close();
            }
        }).start();
    }

    /**
     * On login this sends device info, and after the event also fetches the sign state; both cases
     * post LoginEvent and tell AppStatistService the new state through the is_login extra.
     */
    private void triggerLoginEvent(boolean result) {
        if (result) {
            PushDeviceInfoManager.getInstance().sendDeviceInfo();
        }
        if (!result) {
            LogSuperUtil.i("commonpush", "登出事件", true);
        }
        EventBus.getDefault().post(new LoginEvent(result));
        Intent intent = new Intent(mActivity, AppStatistService.class);
        intent.putExtra("is_login", result);
        startCustomForegroundService(intent);
        if (result) {
            getSign();
        }
    }

    /**
     * From Android O on, a background app may not call startService, so startForegroundService is
     * used; the started service then has to call startForeground within the system time limit.
     */
    private void startCustomForegroundService(Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mActivity.startService(intent);
        } else {
            mActivity.startForegroundService(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegionSwitchEvent event) {
        if (event == null) return;
        resetChargeBtn(event.getRegion());
    }

    /**
     * Logout resets the sign button and the application-wide counters; login loads the unread chat
     * count from the message database. Both then recompute the red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        if (!loginEvent.isLogin()) {
            tvSign.setText(context.getResources().getString(R.string.sign_in));
            tvSign.setSelected(false);
            CnkiApplication.onLoginOut();
            checkMsgCount();
        } else {
            CnkiApplication.chatMsgCount = mMsgChatDao.queryMessageCount(MessageState.STATE_UNREAD);
            checkMsgCount();
        }
    }

    /**
     * Posted by parseSignInfo after each resume; it mirrors the server's sign state on the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignEvent signEvent) {
        if (signEvent.isSigned()) {
            tvSign.setText(context.getResources().getString(R.string.signed));
            tvSign.setSelected(true);
        } else {
            tvSign.setText(context.getResources().getString(R.string.sign_in));
            tvSign.setSelected(false);
        }
    }

    /**
     * Status 0 is failure and 2 success. Any other value, such as 1 from startLoginAction, skips
     * both branches but still runs the common tail: hide the progress view, reset mAutoLogIn,
     * refresh the avatar, notify watchers and broadcast LOGIN_ACTION.
     */
    private void handleLoginStatus(int status) {
        LogSuperUtil.i("mylogin", "login(n = )" + status);

        mProgressDialog.setVisibility(View.GONE);
        if (status == 0) {
            mMyCnkiAccount.setStatus(0);
            // 初始化用户
            CnkiTask.addJob(this, "initCnkiAccount", "initCnkiAccount");

            refreshUserView(LOGSTATUS.LOGIN_N);

            // 触发退出事件
            triggerLoginEvent(false);
            MyLog.i("loginout", "退出登录");
            LoginManager.getInstance().getLoginErrorMsg();
            // The pattern keeps the first three and last four digits of a valid phone number; for
            // example 12345678901 becomes 123****8901.
            if (CommonUtils.isValidPhoneNumber(mMyCnkiAccount.getUserName())) {
                String phone = mMyCnkiAccount.getUserName().replaceAll(
                        "(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                mUserName.setText(phone);
            } else {
                mUserName.setText(mMyCnkiAccount.getUserName());
            }

            // The failure counts as an automatic-login failure only if the attempt was automatic,
            // which steers the next tap in onClick.
            mAutoLoginFailed = mAutoLogIn;
            MyLog.v(TAG, "mAutoLoginFailed = " + mAutoLoginFailed);
            // Without a context from startLogin, tips are shown on the hosting activity.
            mAnother = (mAnother == null) ? new WeakReference<Context>(getActivity()) :
                    mAnother;
            if (mAnother != null && mAnother.get() != null &&
                    !((Activity) mAnother.get()).isFinishing()) {
                final int errorCode = MainActivity.GetSyncUtility().getLoginErrorCode();
                final String code = String.format("%s", errorCode);
                // Codes unknown to TipManager are wrapped as {"errorcode": code} and shown through
                // the tokener path; known codes get the listener below.
                if (!TipManager.getInstance().isContainsCode(code)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorcode", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TipManager.getInstance().show(mAnother.get(),
                            new JSONTokener(jsonObject.toString()));
                } else {
                    TipManager.getInstance().show(mAnother.get(),
                            code, new IListener() {
                                @Override
                                public void onOk() {
                                    // Code -1011 takes its phone number from the login response.
                                    // Exactly eleven digits, such as 12345678901, open
                                    // UnbindDeviceActivity with that number; anything else, such
                                    // as 123-4567 or a missing field, opens
                                    // NotBoundMobileActivity.
                                    if (errorCode == -1011) {
                                        String phoneNum = null;
                                        JSONObject loginResponse = MainActivity.GetSyncUtility().getLoginResponse();
                                        if (null != loginResponse) {
                                            LogSuperUtil.i("mylogin", "loginResponse=" + loginResponse.toString());
                                            if (loginResponse.has("phone")) {
                                                try {
                                                    phoneNum = loginResponse.getString("phone");
                                                } catch (Exception e) {
                                                    LogSuperUtil.e("mylogin", "e=" + e);
                                                }
                                            }
                                        } else {
                                            LogSuperUtil.i("mylogin", "loginResponse==null");
                                        }
                                        boolean bPhoneMatch = false;
                                        if (!TextUtils.isEmpty(phoneNum)) {
                                            Pattern p = Pattern.compile("^(\\d{11})$");
                                            Matcher m = p.matcher(phoneNum);
                                            bPhoneMatch = m.matches();
                                        }
                                        if (bPhoneMatch) {
                                            Intent intent = new Intent(mActivity, UnbindDeviceActivity.class);
                                            intent.putExtra("key_phone_num", phoneNum);
                                            mActivity.startActivity(intent);
                                        } else {
                                            gotoActivity(NotBoundMobileActivity.class);
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
            // Cleared so the next failure uses the current activity unless startLogin supplies a
            // context again.
            mAnother = null;
        } else if (status == 2) {
            // Success path. An exception in any step skips the rest of the block but not the
            // common tail below it.
            try {
                mAutoLoginFailed = false;
                mMyCnkiAccount.setStatus(2);

                String userDir = mMyCnkiAccount.getUserDir();
                mMyCnkiAccount.setLoginMode(1);
                // Removes the DocTmp folder under the user directory before the book manager is
                // initialised for this account.
                CommonUtils.delFolder(new File(userDir, "DocTmp").getAbsolutePath());
                CnkiBooks.GetBooksManager().initial(MainActivity.getMyCnkiAccount());

                // Runs syncBook by name through CnkiTask, which reloads the shelf and syncs all
                // books.
                CnkiTask.addJob(this, "syncBook", "syncBooks");

                // 获取手机号码
                Map<String, Object> params = new HashMap<>();
                // The phone number reply comes back to the weak handler as GETPHONENUM.
                params.put("handler", mMessageTaskWeakHandler);
                params.put("what", GETPHONENUM);
                UserData.loadUserSetting();
                PersonPhoneNumber.getData(params, GETPHONENUM);

                // Audit messages and organization info are requested now, or queued as MESSAGE and
                // ALL_ORGINFO until PreService binds.
                if (mService == null) {
                    mMission.add(MESSAGE);
                    mMission.add(ALL_ORGINFO);
                } else {
                    mService.getMessageModel().getAuditMsg();
                    mService.getOrgInfo();
                }

                refreshUserView(LOGSTATUS.LOGIN_Y);

                // The token must be set before triggerLoginEvent, because that calls getSign,
                // which sends this field.
                token = MainActivity.GetSyncUtility().getToken();
                com.drarorel.android.cnkimobile.data.UserData.getUserInfo(handler, token);
                UserData.saveSetting();

                // 触发登录事件
                triggerLoginEvent(true);


                // 触发通知书馆事件
                triggerAchieveLib();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        mAutoLogIn = false;

        refreshUserHeadImg();

        update(status);

        Intent intent = new Intent();
        intent.setAction(PersonFragment.LOGIN_ACTION);
        intent.putExtra(LOGIN_STATUS, status);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    private void triggerAchieveLib() {
        // Sticky, so a subscriber that registers later still receives the latest AchieveLibEvent.
        EventBus.getDefault().postSticky(new AchieveLibEvent());
    }

    /**
     * Synchronized on the fragment, like syncBook, so the two jobs never overlap. It acts only for
     * auto-login accounts: it sets the reader document path, reloads local user data and resets
     * the bookshelf for this account.
     */
    public synchronized void initCnkiAccount() {
        if (mMyCnkiAccount.isAutoLogin()) {
            String userDir = mMyCnkiAccount.getUserDir();

            ReaderExLib.SetSysMetrics("DocumentPath",
                    mMyCnkiAccount.getUserDocumentsDir());
            // //////////////加载生书架/////////////////
            // 加载本地书本
            UserData.initial(mMyCnkiAccount);

            // 重置书架
            FunctionEx fun = FunctionManager.getInstance().getFunctionEx(
                    CnkiBooks.BOOKLIST);
            MyLog.v(TAG, "fun = " + fun);
            if (null != fun) {
                fun.runFunction(mMyCnkiAccount);
            }
        }
    }

    /**
     * Same shelf reload as initCnkiAccount, but the document path is resolved by user name, and it
     * then starts a sync of every book.
     */
    public synchronized void syncBook() {
        ReaderExLib.SetSysMetrics("DocumentPath", mMyCnkiAccount.getUserDocumentsDir(
                mMyCnkiAccount.getUserName()));
        // //////////////加载生书架/////////////////
        // 加载本地书本
        UserData.initial(mMyCnkiAccount);

        // 重置书架
        FunctionEx fun = FunctionManager.getInstance().getFunctionEx(CnkiBooks.BOOKLIST);
        MyLog.v(TAG, "fun = " + fun);
        if (null != fun) {
            fun.runFunction(mMyCnkiAccount);
        }

        // 更新所有书
        SyncBook.getInstance().doSyncAll();
    }


    /**
     * BACKGROUND mode runs this off the main thread, which is why the view update below is posted
     * with runOnUiThread. Without a token it returns; otherwise it picks a target from the
     * selected organization accounts.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(AccociateOrgAfterLogIn accociateOrgAfterLogIn) {
        String token = MainActivity.GetSyncUtility().getToken();
        LogSuperUtil.i("leadermanager", "AccociateOrgAfterLogIn event,userToken=" + token);
        if (null == token) {
            return;
        }
        List<OrgAccount> listSelected = new ArrayList<OrgAccount>();
        for (OrgAccount orgAccount : UserData.mOrgAccountList) {
            if (orgAccount.getSeleted()) {
                listSelected.add(orgAccount);
            }
        }
        final OrgAccount tmpAccount = RelateOrganHelper.getTargetOrgan(listSelected);
        // Any target id other than "4" only refreshes the associated-organization info; id "4"
        // first tries to relate the account automatically.
        if (!"4".equals(tmpAccount.getId())) {
            if (mService == null) {
                mMission.add(ORGINFO);
            } else {
                mService.getAccociateOrgInfo();
            }
        } else {
            String postData = Relevance_Organ_oper_Imp.createOrganJsonNew(tmpAccount);
            LogSuperUtil.i("relate", "自动关联postData=" + postData);
            if (!TextUtils.isEmpty(postData)) {
                Relevance_Organ_oper_Imp.relateOrgan(postData,
                        new BaseHelper.OnDataListener() {
                            @Override
                            public void onData(BaseHelper.DataHolder dataHolder) {
                                boolean binded = false;
                                try {
                                    String result = dataHolder.getString();
                                    LogSuperUtil.i("relate", "进入app 后自动关联一次机构," +
                                            "resp=" + result);

                                    // A reply with "binded": true marks the account as status "2"
                                    // and selected, copies orgname and unitname when present, and
                                    // then stores the list locally and uploads it. Any parse error
                                    // leaves binded false.
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("binded")) {
                                        binded = jsonObject.getBoolean("binded");
                                        if (binded) {
                                            tmpAccount.setStatus("2");
                                            tmpAccount.setSeletced(true);

                                            if (jsonObject.has("orgname")) {
                                                tmpAccount.setOrgname(jsonObject.getString("orgname"));
                                            }
                                            if (jsonObject.has("unitname")) {
                                                tmpAccount.setTitle(jsonObject.getString("unitname"));
                                            }
                                            RelateOrganHelper.updateRelateAccountList(tmpAccount);
                                            RelateOrganHelper.uploadAccountListInfo2Server();
                                        }
                                    }
                                } catch (Exception e) {
                                    LogSuperUtil.i("relate", "e=" + e);
                                }

                                // Copied into a final local because the anonymous Runnable cannot
                                // capture the reassigned binded.
                                final boolean isBinded = binded;
                                BaseHelper.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshRelateView(isBinded);
                                        if (!isBinded) {
                                            LogSuperUtil.i("relate", "自动关联失败", true);
                                        }
                                        if (mService == null) {
                                            mMission.add(ORGINFO);
                                        } else {
                                            mService.getAccociateOrgInfo();
                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Gson maps the reply onto PersonInfoBean, and its fields are copied onto the account; the
     * head URL is stored even when empty. A parse error is logged and leaves the account fields
     * set so far.
     */
    private void parseData(String result) {
        MyLog.v("userhead", "result = " + result);
        Gson gson = new Gson();

        try {
            PersonInfoBean mInfoBean = gson.fromJson(result, PersonInfoBean.class);

            String imageurl = mInfoBean.imageurl;
            if (!TextUtils.isEmpty(imageurl)) {
                downLoadImg(imageurl);
            }
            MainActivity.getMyCnkiAccount().setHeadUrl(imageurl);

            MainActivity.getMyCnkiAccount().setRealName(mInfoBean.name);
            MainActivity.getMyCnkiAccount().setDistinction(mInfoBean.sex);
            MainActivity.getMyCnkiAccount().setBirthday(mInfoBean.birthday);
            MyCnkiAccount.getInstance().setNickName(mInfoBean.nickname);
            // A number containing "*", such as 123****8901, is a masked copy and does not
            // overwrite the stored one.
            if (mInfoBean.mobile != null) {
                if (!mInfoBean.mobile.contains("*")) {
                    MainActivity.getMyCnkiAccount().setPhoneNum(mInfoBean.mobile);
                }
            }
            MainActivity.getMyCnkiAccount().setEmail(mInfoBean.email);
            MainActivity.getMyCnkiAccount().setMajor(mInfoBean.major);
            MainActivity.getMyCnkiAccount().setUnitName(mInfoBean.unitname);

            // Without a stored number, the number is fetched separately and arrives as
            // GETPHONENUM.
            if (TextUtils.isEmpty(MainActivity.getMyCnkiAccount().getPhoneNum())) {
                // 获取手机号码
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("handler", mMessageTaskWeakHandler);
                params.put("what", GETPHONENUM);
                PersonPhoneNumber.getData(params, GETPHONENUM);
            }
        } catch (Exception e) {
            MyLog.e("userhead", "e = " + e);
        }
    }

    private void downLoadImg(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {

            // Builds the address as the service base URL plus /FileUpload/download.ashx?href=
            // followed by the image path.
            StringBuilder str = new StringBuilder();
            str.append(CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?");
            str.append("href=");
            str.append(imageUrl);
            String url = str.toString();
            url.replace("@", "\\");
        }
    }

    /**
     * Wraps the URL for Glide with UserName and UserToken request headers taken from the current
     * account.
     */
    private GlideUrl addHeader(String imageUrl) {
        String userName = MainActivity.getMyCnkiAccount().getUserName();
        String userToken = UserInfoUtil.getUserToken();
        return new GlideUrl(imageUrl, new LazyHeaders.Builder()
                .addHeader("UserName", userName)
                .addHeader("UserToken", userToken)
                .build());
    }

    /**
     * Acts only for an account with stored user info and auto login on. Online, it starts a
     * third-party login for qq, sina or weixin, or a regular login for any other stored
     * third-party name or when none is stored. Offline, it shows the banner, marks the automatic
     * login as failed and loads local data so the shelf works without a connection.
     */
    private void refreshViewAccountInfo() {
        LogSuperUtil.i("commonpush", "fk", 1);
        if (mMyCnkiAccount.hasUserInfo() && mMyCnkiAccount.isAutoLogin()) {
            MyLog.v(TAG, "showProgressDialog");
            showProgressDialog();
            if (CommonUtils.isNetworkConnected(mActivity)) {
                mAutoLoginFailed = false;
                mAutoLogIn = true;
                Map<String, String> map = UserData.getThirdLoginInfo();
                if (map != null && map.size() > 0) {
                    // This local token is the third-party user id and shadows the session token
                    // field.
                    String token = map.get("ThirdUserId");
                    String tag = map.get("ThirdName");
                    if (tag.equals("qq") || tag.equals("sina") || tag.equals("weixin")) {
                        ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, token, tag);
                    } else {
                        mMessageTaskHandler.sendMessage(
                                mMessageTaskHandler.obtainMessage(WHAT_START_LOGIN));
                    }
                } else {
                    MyLog.v(TAG, "auto login");
                    LogSuperUtil.i("commonpush", "自动登录");
                    mMessageTaskHandler.sendMessage(
                            mMessageTaskHandler.obtainMessage(WHAT_START_LOGIN));
                }
            } else {
                MyLog.v(TAG, "net disconnected");
                mNoNet.setVisibility(View.VISIBLE);
                mNoNet.startAnimation(createAnimotion(true));

                MyLog.v(TAG, "mProgressDialog gone");
                mProgressDialog.setVisibility(View.GONE);

                if (CommonUtils.isValidPhoneNumber(mMyCnkiAccount.getUserName())) {
                    String phone = mMyCnkiAccount.getUserName().replaceAll(
                            "(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    mUserName.setText(phone);
                } else {
                    mUserName.setText(mMyCnkiAccount.getUserName());
                }
                // Marked as failed so a later tap in onClick retries the automatic login instead
                // of opening LoginActivity.
                mAutoLoginFailed = true;
                mMyCnkiAccount.setStatus(0);
                refreshUserHeadImg();
                if (mMyCnkiAccount.isAutoLogin()) {
                    mMyCnkiAccount.getUserDir();

                    ReaderExLib.SetSysMetrics("DocumentPath",
                            mMyCnkiAccount.getUserDocumentsDir());

                    // 加载本地数据
                    UserData.initial(mMyCnkiAccount);
                    // 加载本地书本
                    CnkiBooks.GetBooksManager().initial(mMyCnkiAccount);
                    ArticleHolder.getInstance();
                    ArticleHolder.GetCnkiArticlesDownloadManager()
                            .clearDownloadList();


                }
            }
        }
    }

    /**
     * 开始登录
     */
    public static void startLogin(Handler handler, int msg, Context context) {
        // The reply reaches handler as what = msg with arg1 = status. mMessageTaskHandler is
        // dereferenced without a check, so this must run after initView.
        mAnother = new WeakReference<Context>(context);
        mLoginHandler = new WeakReference<Handler>(handler);
        loginBackMsg = msg;
        MyLog.v("xlogin", "run startlogin");
        mMessageTaskHandler.sendEmptyMessage(WHAT_START_LOGIN);
    }

    /**
     * 开始登出
     */
    public static void LogOut() {
        MyLog.v("logout", "send logout message");
        // Like startLogin, this needs mMessageTaskHandler to be set by initView.
        mMessageTaskHandler.sendEmptyMessage(WHAT_LOGOUT);
    }

    /**
     * Status 1 marks the login as in progress. The sync thread starts before the token login,
     * whose result comes back to the weak handler as WHAT_LOGIN_BY_ID with the status in arg1.
     */
    private void startLoginAction() {
        MainActivity.GetSyncUtility().startSyncThread();
        mMyCnkiAccount.setStatus(1);
        MainActivity.GetCnkiToken().startLogin(mMyCnkiAccount,
                mMessageTaskWeakHandler, WHAT_LOGIN_BY_ID);
    }

    private void refreshUserView(LOGSTATUS status) {
        refreshUserHeadImg();
        switch (status) {
            case LOGIN_N:
                setNoLoginView();
                break;
            case LOGIN_Y:
                String accountPhone = MainActivity.getMyCnkiAccount().getPhoneNum();
                String accountName = MainActivity.getMyCnkiAccount().getUserName();
                // Both phone branches mask a valid phone-number name the same way; any other name
                // is shown unchanged.
                if (accountPhone != null && accountPhone.equals(accountName) &&
                        CommonUtils.isValidPhoneNumber(accountPhone)) {
                    accountName = accountPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                            "$1****$2");
                    mUserName.setText(accountName);
                } else if (CommonUtils.isValidPhoneNumber(accountName)) {
                    accountName = accountName.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                            "$1****$2");
                    mUserName.setText(accountName);
                } else {
                    mUserName.setText(accountName);
                }
                setLogInDate();
                mTvRelate.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);
                mLinRelated.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The avatar is reset only once mIvAvatar has been found, which happens after the first call
     * from initView.
     */
    private void setNoLoginView() {
        mUserName.setText(R.string.havenot_log_in);
        mLinRelated.setVisibility(View.GONE);
        mTvRelate.setVisibility(View.GONE);
        tvLogin.setVisibility(View.VISIBLE);

        if (mIvAvatar != null) {
            mIvAvatar.setImageResource(R.mipmap.person_portrait);
        }
    }

    /**
     * Dropped silently if no view has set the handler yet; otherwise the refresh runs on the
     * handler's thread.
     */
    public static void RefreshHeadImg() {
        if (mMessageTaskHandler != null) {
            mMessageTaskHandler.sendEmptyMessage(REFRESHHEADIMG);
        }
    }

    /**
     * For a third-party login the avatar file is the MD5 of the head URL under LOCAL_PATH;
     * otherwise it is head.jpg in the user directory. A missing file falls back to the logged-in
     * default, and a logged-out user gets the plain default.
     */
    private void refreshUserHeadImg() {
        if (mIvAvatar == null) {
            return;
        }
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            File imgHead = null;
            if (MyCnkiAccount.getInstance().getIsThirdLogin()) {
                String fileName = null;
                try {
                    fileName = MD5Encoder.encode(
                            MainActivity.getMyCnkiAccount().getHeadUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(fileName)) {
                    imgHead = new File(LOCAL_PATH, fileName);
                }

            } else {
                imgHead = new File(MainActivity.getMyCnkiAccount().getUserDir(),
                        "head.jpg");
            }
            if (imgHead != null && imgHead.exists()) {
                mIvAvatar.setImageDrawable(Drawable.createFromPath(imgHead
                        .getAbsolutePath()));
            } else {
                mIvAvatar.setImageResource(R.mipmap.person_portrait_loggedin);
            }
        } else {
            mIvAvatar.setImageResource(R.mipmap.person_portrait);
        }
    }

    /**
     * Formats today's date as yyyy-MM-dd for simplified Chinese and dd-MM-yyyy otherwise, prefixed
     * with the login_time string.
     */
    public void setLogInDate() {
        String date = "";
        CnkiApplication.getApp();
        String dateFormate = (CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE)
                ? "yyyy-MM-dd" : "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);

        date = sdf.format(new Date());
        String loginData = getString(R.string.login_time) + date;
    }

    /**
     * Removing and re-adding moves an existing watcher to the end, so each watcher appears once;
     * for example [A, B] with attach(A) becomes [B, A]. null is ignored.
     */
    @Override
    public void attach(Watcher watcher) {
        if (null == watcher) {
            return;
        }
        if (mWatchers.contains(watcher)) {
            mWatchers.remove(watcher);
        }
        mWatchers.add(watcher);
    }

    @Override
    public void detach(Watcher watcher) {
        if (null != watcher && mWatchers.contains(watcher)) {
            mWatchers.remove(watcher);
        }
    }

    /**
     * Calls watchers in list order; a watcher must not attach or detach from inside update, or the
     * ArrayList iterator throws ConcurrentModificationException.
     */
    @Override
    public void update(int iCode) {
        for (Watcher watcher : mWatchers) {
            watcher.update(iCode);
        }
    }

    /**
     * Posted through the handler, so it can be called from any thread and is skipped before
     * initView.
     */
    public static void showProgressDialog() {
        if (mMessageTaskHandler != null) {
            mMessageTaskHandler.sendEmptyMessage(PROGRESSDIALOG);
        }

    }

    /**
     * true slides the banner down from -height to 0; false slides it up from 0 to -height and
     * hides it at the end. For a 120 px banner, showing runs from -120 to 0 over 500 ms with
     * acceleration.
     */
    public Animation createAnimotion(final boolean istrue) {
        int start = istrue ? -mNoNet.getHeight() : 0;
        int end = !istrue ? -mNoNet.getHeight() : 0;
        Animation translateAnimation = new TranslateAnimation(0, 0, start, end);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops the fillAfter offset, so a shown banner rests in
                // its laid-out place and a hidden one is then set GONE.
                mNoNet.clearAnimation();
                if (!istrue) {
                    mNoNet.setVisibility(View.GONE);
                }
            }
        });
        return translateAnimation;
    }

    @Override
    public void onConnected() {
        LogSuperUtil.i("mylogin", "onConnected", mIsLogWritable);
        if (disconnected) {
            update();
        }
        disconnected = false;
        if (mNoNet.getVisibility() == View.VISIBLE) {
            mNoNet.startAnimation(createAnimotion(false));
        }
        // PreService is asked for the system time when getDiff gives no pair or its second value
        // is false; with no service bound, the request is skipped rather than queued.
        Pair pair = CnkiApplication.getApp().getDiff();
        if (pair == null || !(Boolean) pair.second) {
            if (mService != null) {
                mService.getSystemTime();
            }
        }
    }

    @Override
    public void onWifiConneted() {
        LogSuperUtil.i("mylogin", "onWifiConneted", mIsLogWritable);
        try {
            // Font download and stop are queued as FONTS_DOWN and FONTS_STOP while PreService is
            // unbound; if both end up queued, replay runs them in set order, not arrival order.
            if (mService == null) {
                mMission.add(FONTS_DOWN);
            } else {
                mService.getEpubFont().downloadEpubFont();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWifiDisConnected() {
        LogSuperUtil.i("mylogin", "onWifiDisConnected", mIsLogWritable);
        try {
            if (mService == null) {
                mMission.add(FONTS_STOP);
            } else {
                mService.getEpubFont().stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDisConnected(boolean isWifiConnected, boolean isGPRSConnected) {
        // Rechecks the connection itself; if any network is still up, for example mobile data
        // after Wi-Fi drops, the banner stays hidden.
        if (NetUtil.hasNetWork(mActivity)) {
            return;
        }
        disconnected = true;
        mNoNet.setVisibility(View.VISIBLE);
        mNoNet.startAnimation(createAnimotion(true));
        LogSuperUtil.i("mylogin", "onDisConnected(boolean wifi, " +
                "boolean gprs)", mIsLogWritable);
    }

    /**
     * Stores the bound service, replays every queued mission once and clears the set, so later
     * requests go straight to mService. A disconnect leaves mService unchanged.
     */
    private class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((PreService.PreServiceBind) service).getService();
            for (Iterator<Integer> it = mMission.iterator(); it.hasNext(); ) {
                int emum = it.next();
                switch (emum) {
                    case FONTS_DOWN:
                        mService.getEpubFont().downloadEpubFont();
                        break;
                    case FONTS_STOP:
                        mService.getEpubFont().stop();
                        break;
                    case ORGINFO:
                        mService.getAccociateOrgInfo();
                        break;
                    case MESSAGE:
                        mService.getMessageModel().getAuditMsg();
                        break;
                    case ALL_ORGINFO:
                        mService.getOrgInfo();
                        break;
                    case SAVENEWMESSAGE:
                        mService.getMessageModel().saveNewMessage(bHasNewMessage);
                        break;
                }
            }
            mMission.clear();
            MyLog.v(TAG, "PersonFragment connected service");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate, releases both service bindings and removes
        // pending messages from every handler. For the caller's login handler this removes all of
        // its messages, not only login replies.
        FunctionManager.getInstance().unregister(this);
        mDetect.close();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbind();
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handleThirdLogin) {
            handleThirdLogin.removeCallbacksAndMessages(null);
        }
        if (mLoginHandler != null && mLoginHandler.get() != null) {
            mLoginHandler.get().removeCallbacksAndMessages(null);
        }
        if (null != mMessageTaskHandler) {
            mMessageTaskHandler.removeCallbacksAndMessages(null);
        }
        if (mMessageTaskWeakHandler != null) {
            mMessageTaskWeakHandler.removeCallbacksAndMessages(null);
        }
        if (mAnother != null) {
            mAnother = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RelateStateEvent relateStateEvent) {
        refreshRelateView(relateStateEvent.isRelated);
    }

    /**
     * Only third-party events are handled; their token status (2 or 0 from handleThirdLogin) goes
     * through the same path as a regular login reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
        LogSuperUtil.i("commonpush", "thirdLoginEvent");
        if (thirdLoginEvent.isThirdLogin()) {
            handleLoginStatus(thirdLoginEvent.getTokenStatus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasNewMessage hasNewMessage) {
        // Sets the red dot straight from the event's flag without recounting.
        rootView.findViewById(R.id.message_red).setVisibility(
                hasNewMessage.bHasNewMessage ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasOrganMessage hasOrganMessage) {
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasOrganMessage=" + hasOrganMessage.hasOrganMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasSubjectMessage hasSubjectMessage) {
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasSubjectMessage=" + hasSubjectMessage.hasSubjectMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HasScholarMessage hasScholarMessage) {
        checkMsgCount();
        LogSuperUtil.i("Tag", "HasScholarMessage=" + hasScholarMessage.hasScholarMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiveEvent messageReceiveEvent) {
        checkMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageChatReadEvent messageReceiveEvent) {
        checkMsgCount();
    }

    /**
     * Recomputes the application-wide unread total and shows the red dot only when it is above
     * zero.
     */
    private void checkMsgCount() {
        CnkiApplication.sumMsgcount = CnkiApplication.getSumMsgcount();
        LogSuperUtil.i("Tag", "sumMsgcount=" + CnkiApplication.sumMsgcount);
        if (CnkiApplication.sumMsgcount > 0) {
            rootView.findViewById(R.id.message_red).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.message_red).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the locally cached avatar bitmap, or the logged-in default when there is none;
     * mIvAvatar must already be set by initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserHead refreshUserHead) {
        // 通知更新头像 判断本地是否有头像 有直接设置 没有默认
        Bitmap avatar = LocalCacheUtils.getBitmapFromLocal();
        if (avatar != null) {
            mIvAvatar.setImageBitmap(avatar);
        } else {
            mIvAvatar.setImageResource(R.mipmap.person_portrait_loggedin);
        }
    }

    /**
     * Ignored while logged out. With organization accounts off, the no-relation view is shown. A
     * failed fetch clears the roaming data, may start auto-association, and shows "auditing" when
     * any account has status "1". A successful fetch with an organization name builds the roaming
     * expiry text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAccociateOrgInfoBean userAccociateOrgInfoBean) {
        boolean isLogin = MyCnkiAccount.getInstance().isLogin();
        if (!isLogin) {
            LogSuperUtil.i("relate", "11", true);
            return;
        }
        boolean isUseOrgAccount = UserData.mIsUseOrgAccount;
        boolean isRelated = false;
        if (!isUseOrgAccount) {
            LogSuperUtil.d("relate", "22");
            setNoRelateView();
            return;
        }
        boolean result = userAccociateOrgInfoBean.result;
        if (!result) {
            LogSuperUtil.i("relate", "获取漫游机构失败", true);
            mRoamingUnit = null;
            mRoamingTime = null;
            mTvRoamingInfo.setVisibility(View.GONE);

            // Auto-association runs only when PreService is bound and reports no organization info
            // yet.
            if (mService != null && !mService.bHasOrgInfo) {
                mService.getFirstSignWork().autoAccociatie(MyCnkiAccount.getInstance().getUserName());
            }

            for (OrgAccount orgAccount : UserData.mOrgAccountList) {
                if (orgAccount.getStatus().equals("1")) {
                    isRelated = true;
                    break;
                }
            }
            if (isRelated) {
                auditting();
            } else {
                setNoRelateView();
            }

        } else {
            LogSuperUtil.i("relate", "获取漫游机构成功", true);
            MyCnkiAccount.getInstance().setAccociateOrgIndustry(userAccociateOrgInfoBean.industry);

            // Without an organization name nothing is shown and getMessgae at the end is skipped.
            if (TextUtils.isEmpty(userAccociateOrgInfoBean.orgname)) {
                return;
            }
            StringBuilder info = new StringBuilder();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Expiry = device time + server offset + days in ms; the final 1000L makes the
                // product long. For example days = 30 adds 2,592,000 × 1000 = 2,592,000,000 ms,
                // which exceeds the int range.
                long terminaldate = System.currentTimeMillis()
                        + CnkiApplication.getApp().getDiffLong()
                        + userAccociateOrgInfoBean.days * 24 * 60 * 60 * 1000L;

                String valideTime;
                CnkiApplication.getApp();
                if (CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE) {
                    valideTime = CnkiApplication.getInstance().getResources().getString(R.string.time_format1);
                } else {
                    valideTime = "dd-MM-yyyy";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(valideTime);
                String dateTime = simpleDateFormat.format(Long.valueOf(terminaldate));
                info.append(CnkiApplication.getInstance().getResources().getString(R.string.roaming));
                info.append(dateTime);
                mTvRoamingInfo.setText(info.toString());
                mRoamingTime = info.toString();
                mRoamingUnit = userAccociateOrgInfoBean.unitname;

                MyLog.v(TAG, "refreshRelateState");

                // Applies the new mRoamingUnit and mRoamingTime through refreshRelateView.
                refreshRelateView(UserData.mIsUseOrgAccount);
            } catch (Exception e) {
                LogSuperUtil.e("relate", "e=" + e);
            }
        }
        getMessgae();
    }

    /**
     * Hides the roaming and unit lines and shows the auditing text in place of the relate action.
     */
    private void auditting() {
        mTvRoamingInfo.setVisibility(View.GONE);
        tvRelatedUnit.setVisibility(View.GONE);
        String auditting = CnkiApplication.getInstance().getResources().getString(R.string.auditing);
        mTvRelate.setText(auditting);
    }

    /**
     * Hides the roaming and unit lines and shows the not-associated text.
     */
    private void setNoRelateView() {
        mTvRoamingInfo.setVisibility(View.GONE);
        tvRelatedUnit.setVisibility(View.GONE);
        String relate = CnkiApplication.getInstance().getResources().getString(R.string.not_associated);
        mTvRelate.setText(relate);
    }

    /**
     * bHasRoamingUnit is reset first and set again only when related and at least one of unit or
     * time is non-empty. For example related with unit null and a time string still shows the
     * relation views.
     */
    private void refreshRelateView(boolean isRelated) {
        MyLog.v("relevance", "isRelated = " + isRelated);
        UserData.bHasRoamingUnit = false;
        if (isRelated) {
            if (TextUtils.isEmpty(mRoamingUnit) && TextUtils.isEmpty(mRoamingTime)) {
                setNoRelateView();
            } else {
                mTvRoamingInfo.setVisibility(View.VISIBLE);
                tvRelatedUnit.setVisibility(View.VISIBLE);
                mTvRelate.setVisibility(View.VISIBLE);
                String relate2 = CnkiApplication.getInstance().getResources().getString(R.string.modify_related);
                mTvRelate.setText(relate2);
                tvRelatedUnit.setText(mRoamingUnit);
                mTvRoamingInfo.setText(mRoamingTime);
                UserData.bHasRoamingUnit = true;
            }
        } else {
            setNoRelateView();
        }
    }

    private void unbind() {
        // receiveMsgService is set only once its service connects, so that binding is released
        // only after a connection; the PreService binding is always released.
        if (receiveMsgService != null) {
            getActivity().unbindService(serviceConnection);
        }
        if (null != mConnection) {
            getActivity().unbindService(mConnection);
        }
    }

    /**
     * Receives ReceiveMsgService and subscribes to its connection-state callbacks.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {

                @Override
                public void GetState(boolean isConnected) {
                    LogSuperUtil.i("mylogin", "isConnected=" + isConnected, true);
                    // The callback may arrive on any thread, so view work is posted to the weak
                    // handler. A logged-in or logging-in user only gets the banner hidden;
                    // otherwise the automatic login is tried again through refreshViewAccountInfo.
                    mMessageTaskWeakHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MyCnkiAccount.getInstance().isLogin()
                                    || mIsLogining) {
                                mNoNet.setVisibility(View.GONE);
                                LogSuperUtil.i("mylogin", "isLogin=" +
                                        MyCnkiAccount.getInstance()
                                                .isLogin() + ",mIsLogining=" + mIsLogining, true);
                            } else {
                                refreshViewAccountInfo();
                            }
                        }
                    });
                }
            });
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.v(TAG, "isVisibleToUser = " + isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the sign state on every resume; the result arrives as a SignEvent.
        getSignStatus();
    }

    /**
     * Uses the token from UserInfoUtil, not the token field, so it works before this fragment's
     * own login completes; failures are ignored.
     */
    private void getSignStatus() {
        PersonRequestUtil.getSign(UserInfoUtil.getUserToken(),
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        parseSignInfo(result);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    /**
     * A reply with "result" true and a "status" field posts SignEvent(status == 1); status 1 is
     * signed, while 0 or 2 are not. Missing fields or parse errors post nothing.
     */
    private void parseSignInfo(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("result") && object.getBoolean("result")) {
                if (object.has("status")) {
                    int signStatus = object.getInt("status");
                    MyLog.v(TAG, "sign status = " + signStatus);
                    EventBus.getDefault().post(new SignEvent(1 == signStatus));
                }
            }
        } catch (Exception e) {
            LogSuperUtil.i("mycrash", "e=" + e);
        }
    }

    /**
     * Called by onConnected after the network returns from a disconnect.
     */
    @Override
    public void update() {

    }

}
