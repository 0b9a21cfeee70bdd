/*
 * Holds process-wide state behind a lazily created singleton. initCnki (or onCreate) sets up
 * language defaults, crash handling, preferences, server addresses, the network helpers and the
 * greenDAO session. It does this on a host Application that is kept in a static field. A lifecycle
 * callback registered on that Application watches reader activities being destroyed; when the
 * task's top activity is a literature or almanac detail screen, it clears pending books and posts
 * a ReadActivityFinish event. Statistics strings are buffered until a PreService arrives, message
 * counters live in static fields, and helpers append lines to files and build OkHttp clients that
 * trust one bundled certificate.
 */
package com.drarorel.android.cnkimoble;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.util.Pair;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.ReadActivityFinish;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.setting.language.GariLanguage;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.statistics.EventStatistics;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Literature_DetailNewActivity;
import com.drarorel.android.cnkimoble.journal.MyGreenDaoDbHelper;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.SystemTypeUtil;
import com.drarorel.android.component.ActivityBase;
import com.drarorel.android.component.AppCompatActivityBase;
import com.drarorel.android.component.FragmentActivityBase;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.server.CAJCloudHelper;
import com.drarorel.android.server.ODataHelper;
import com.drarorel.android.server.ServerAddr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.readium.sdk.android.launcher.WebViewActivity;

/**
 * Not itself an Application: the platform object is passed to initCnki and kept in mApp, and every
 * call that needs a Context or lifecycle registration goes through it, so initCnki must run before
 * those.
 */
public class CnkiApplication {

    private String TAG = getClass().getSimpleName();
    public enum LOCAL {
        CHINESE_SIMPLE,
        ENGLISH;
    }
    //将当前activity压入栈中
    public static List<WeakReference<Activity>> mActivityList;
    //是否处于前台
    private boolean mIsActivity = false;
    private static CnkiApplication instance;

    /**
     * 获取此类唯一实例
     *
     * @return CnkiApplication
     */
    public static CnkiApplication getApp() {
        // Creates a bare instance on first call; its context, helpers and DAO fields stay null
        // until initCnki runs on it.
        if (instance == null) {
            instance = new CnkiApplication();
        }
        return instance;
    }

    private static final String mCookieKey = "cloud_session";

    /**
     * Only zeroes the static message counters; the session cookie, helpers and database are left
     * as they are.
     */
    public static void onLoginOut() {
        resetMsgCount();
    }

    private static void resetMsgCount() {
        organcount1 = 0;
        organcount2 = 0;
        organMsgcount = 0;
        subjectMsgcount = 0;
        scholarMsgcount = 0;
        chatMsgCount = 0;
        sumMsgcount = 0;
    }

    public void setPreService(PreService preService) {
        mPreService = preService;

        // Flushes statistics buffered by addStatistics before a service existed. The buffer is
        // swapped for a fresh map before sending, so later addStatistics calls start again at key
        // 0. If getEventStatistics returns null, the swapped-out entries are dropped. Entries
        // added after this call stay buffered until setPreService is called again.
        if (mTemp.size() > 0) {
            CnkiTreeMap<Integer, String> temp = mTemp;
            mTemp = new CnkiTreeMap<>();
            EventStatistics eventStatistics = mPreService.getEventStatistics();
            if (eventStatistics != null) {
                eventStatistics.sendStatistics(temp);
            }
        }
    }

    public PreService getPreService() {
        return mPreService;
    }

    public void addStatistics(String s) {
        // Keys each entry by the buffer's current size, so entries keep insertion order: on an
        // empty buffer "a" goes to key 0 and "b" to key 1, and a repeated string still gets its
        // own key.
        mTemp.put(mTemp.size(), s);
    }

    private PreService mPreService;
    /**
     * Statistics waiting for a PreService, keyed by consecutive integers from 0; initCnki and
     * onCreate empty it.
     */
    private CnkiTreeMap<Integer, String> mTemp = new CnkiTreeMap<>();

    private static Application mApp;

    public ODataHelper getODataHelper() {
        return mODataHelper;
    }

    public CAJCloudHelper getCAJCloudHelper() {
        return mCAJCloudHelper;
    }

    private ODataHelper mODataHelper;
    private CAJCloudHelper mCAJCloudHelper;
    /**
     * Regenerated by every initCnki or onCreate call, so each launch gets a different value.
     */
    private String mCookie;
    private String mChannel;

    public void initCnki(Application app) {
        mContext = app.getApplicationContext();
        // Language is pushed to the three activity base classes first, so activities created
        // afterwards start with the saved app locale.
        Locale locale = GariLanguage.getAppLanguage(mContext);
        FragmentActivityBase.setDefaultLanguage(locale.getLanguage());
        AppCompatActivityBase.setDefaultLanguage(locale.getLanguage());
        ActivityBase.setDefaultLanguage(locale.getLanguage());

        MultiDex.install(mContext);
        // mApp must be set before getVersionName and
        // getInstance().registerActivityLifecycleCallbacks below, both of which read it.
        mApp = app;
        // Builds a per-launch session cookie from the current epoch milliseconds formatted as a
        // decimal string and passed to CalcMd5; a clock reading of 123 gives cloud_session=
        // followed by CalcMd5 of "123".
        mCookie = mCookieKey + "=" + GeneralUtil.CalcMd5(String.format("%d", System.currentTimeMillis()));
        MyLog.v("cookie", mCookie);
        CrashHandler.getInstance().init(mContext);
        mTemp.clear();
        mActivityList = new ArrayList<>();
        initSP();
        initPackage();
        mLocal = LOCAL.CHINESE_SIMPLE;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        getInstance().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        initPushSDK();
        // Order matters: the keys depend on the version name, and the region selects the
        // CnkiExpress address map. ServerAddr.resetUrl must run before initBaseHelper so the
        // helpers are built with the resolved URLs.
        CnkiExpress.initKeys(getVersionName());
        CnkiExpress.setAddr(UserData.getRegion());
        CnkiExpress.initServerAddr(CnkiExpress.getMap());
        ServerAddr.resetUrl();

        //初始化网络
        initBaseHelper();

        //创建数据库
        setDatabase();

        // The DAOs come from the session created by setDatabase just above; reading them earlier
        // would hit a null session.
        cnkiVideoBeanDao = getDaoSession().getCnkiVideoBeanDao();
        cnkiArticleBeanDao = getDaoSession().getCnkiArticleBeanDao();

    }

    /**
     * Application context, assigned only by initCnki; onCreate, setDatabase, initSP, initPackage
     * and newOkHttpClient all read it.
     */
    private Context mContext;

    private void setDatabase() {
        MyGreenDaoDbHelper helper = new MyGreenDaoDbHelper(mContext, "notes-db", null);
        // IdentityScopeType.None turns off greenDAO's identity cache, so every query builds fresh
        // entity objects instead of reusing ones already loaded.
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
    }

    private DaoSession mDaoSession;

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Shared DAOs filled only by initCnki; they stay null if only onCreate has run.
     */
    public static CnkiVideoBeanDao cnkiVideoBeanDao;
    public static CnkiArticleBeanDao cnkiArticleBeanDao;

    /**
     * Only onActivityDestroyed does any work; the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            MyLog.v("CnkiApplication", activity.getClass() + " destroyed");
            // Acts only when a PageRender or WebViewActivity instance is destroyed; the type
            // passed on is 1 for PageRender and 2 for WebViewActivity.
            if ((activity.getClass().getName().equals(PageRender.class.getName()) ||
                    activity.getClass().getName().equals(WebViewActivity.class.getName())) &&
                    !activity.getClass().getName().equals(HtmlReadActivity.class.getName())) {
                //获取打开书籍的类型。
                int type;
                if (activity.getClass().getName().equals(PageRender.class.getName()))
                    type = 1;
                else if (activity.getClass().getName().equals(WebViewActivity.class.getName()))
                    type = 2;
                else
                    type = 3;
                // The finish-read hook is looked up by key and skipped when nothing is registered
                // under it.
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_ON_FINISH_READ);
                if (functionEx != null)
                    functionEx.runFunction(activity.getIntent(), type);

                //获取最近一个运行的activty名称
                ActivityManager am= (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for at most one running task and reads its top activity to decide whether
                // the detail-screen cleanup below applies.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos=am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName  topActivity = runningTaskInfo.topActivity;
                MyLog.v("CnkiApplication", "topActivity is " + topActivity.getClassName());

                // Pending books and the favorites view are reset, and ReadActivityFinish is posted
                // with the same type, only when the top activity is a literature or almanac detail
                // screen; any other top activity leaves the pending list untouched.
                if (topActivity.getClassName().equals(Literature_DetailNewActivity.class.getName())
                        || topActivity.getClassName().equals(Almanacs_DetailActivity.class.getName())) {
                    MyLog.v("CnkiApplication", "MyFavorites clear" +topActivity.getClassName());
                    //清除内存的数据
                    MyFavorites.getInstance().getWillOpenBooks().clear();
                    MyFavorites.RefreshView();
                    EventBus.getDefault().post(new ReadActivityFinish(type));
                }
            }
        }
    };
    /**
     * Returns the Application passed to initCnki, or null before that call.
     */
    public static Application getInstance() {
        return mApp;
    }
    /**
     * 当前服务器返回的时间差
     */
    private Pair<Long, Boolean> mDiff = null;

    public void onCreate() {
        // Repeats most of initCnki but never assigns mApp or mContext. initCnki must therefore
        // already have run, so that getInstance() and mContext are non-null. Language defaults and
        // the database are not set up here.
        mCookie = mCookieKey + "=" + GeneralUtil.CalcMd5(String.format("%d", System.currentTimeMillis()));
        CrashHandler.getInstance().init(mContext);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        mTemp.clear();
        // From here on getApp returns this object.
        instance = this;
        mActivityList = new ArrayList<>();
        getInstance().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        initSP();
        initPackage();

        initPushSDK();
        CnkiExpress.initKeys(getVersionName());
        CnkiExpress.setAddr(UserData.getRegion());
        CnkiExpress.initServerAddr(CnkiExpress.getMap());
        ServerAddr.resetUrl();
        initBaseHelper();
          mLocal = LOCAL.CHINESE_SIMPLE;
        // Logs the process name, which is empty when the pid is not among the running processes.
        MyLog.v("application", getAppNameByPID(mContext, android.os.Process.myPid()) + "this = " + this);
    }

    public void initBaseHelper() {
        // Built from the current ServerAddr root URL and the CnkiExpress Odata2 credentials, so
        // resetUrl and initKeys must have run first.
        mODataHelper = new ODataHelper(ServerAddr.ROOT_URL, CnkiExpress.Odata2Id, CnkiExpress.Odata2Key);
        mCAJCloudHelper = new CAJCloudHelper(ServerAddr.URL_USER_TOKEN_CLOUD);
    }

    public void resetBaseHelperAddr() {
        // Re-points existing helpers after ServerAddr URLs change, keeping their other state;
        // before initBaseHelper has run both are null and are skipped.
        if (mODataHelper != null)
            mODataHelper.setServerAddr(ServerAddr.ROOT_URL);

        if (mCAJCloudHelper != null)
            mCAJCloudHelper.setServerAddr(ServerAddr.URL_USER_TOKEN_CLOUD);
    }
    public void onTerminate() {
        LogSuperUtil.i("main_ recycel", "onTerminate");
        getInstance().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        CnkiTask.close();
        // Requires initBaseHelper to have run, since both helpers are shut down without null
        // checks; closeCnki performs the same steps.
        mODataHelper.shutdown();
        mCAJCloudHelper.shutdown();
          }

    public String getCookie() {
        return mCookie;
    }

    /**
     * 获取服务器返回的时间差, 未设置时返回null
     *
     * @return first is The difference between device time and server time
     */
    public Pair<Long, Boolean> getDiff() {
        return mDiff;
    }

    public long getDiffLong() {
        // An unset offset counts as 0 ms, so callers can apply it to device time without a null
        // check.
        return mDiff == null ? 0 : mDiff.first;
    }

    /**
     * 设置服务器返回的时间差
     *
     * @param diffInMilliSecond The difference between device time and server time
     */
    public void setDiff(Pair<Long, Boolean> diffInMilliSecond) {
        this.mDiff = diffInMilliSecond;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public static void finishActivitys() {
        // Finishes every activity still reachable through its weak reference, skips ones already
        // collected, then empties the list.
        for (int i = 0; i < mActivityList.size(); i++) {
            if (mActivityList.get(i).get() != null) {
                mActivityList.get(i).get().finish();
            }
        }
        mActivityList.clear();
    }

    /**
     * 移除与给定activity同类的所有记录
     */
    public static void removeActivity(Activity activity) {
        if (activity != null && mActivityList != null) {
            // Stepping i back after a removal re-examines the slot the next element shifted into:
            // removing A from [A, B, A] removes index 0, keeps B, then removes the last A, leaving
            // [B].
            for (int i = 0; i < mActivityList.size(); i++) {
                Activity listed = mActivityList.get(i).get();
                if (listed != null && activity.getClass().getName().equals(listed.getClass().getName())) {
                    mActivityList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 注销生命周期回调并关闭网络服务
     */
    public void closeCnki() {
        LogSuperUtil.i("main_ recycel", "onTerminate");
        getInstance().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        CnkiTask.close();
        mODataHelper.shutdown();
        mCAJCloudHelper.shutdown();
    }

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    /**
     * 将字符串写入到文本文件中
     */
    public static void writeTxtToFile(String strcontent, String filePath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        makeFilePath(filePath, fileName);

        // filePath and fileName are joined without a separator, so filePath needs its trailing
        // slash, as the static default has.
        String strFilePath = filePath+fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                // mkdirs creates the whole parent chain, which covers paths where the single-level
                // mkdir in makeRootDirectory could not.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" mode writes each content update synchronously to storage, and seeking to the
            // current length turns the write into an append, so earlier lines are kept.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            // Any failure is logged under TestFile and swallowed; callers get no signal.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }
    public static File makeFilePath(String filePath, String fileName) {
        makeRootDirectory(filePath);
        File file = null;
        try {
            // Returns the File object even when createNewFile fails, because exceptions are only
            // printed.
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;

    }
    public static void makeRootDirectory(String filePath) {
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so it does nothing useful when a
                // parent directory is missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:",e+"");
        }
    }
    private void initSP() {
        SPUtil.init(mContext);
    }

    public boolean isActivity() {
        return mIsActivity;
    }

    public void setActivity(boolean activity) {
        mIsActivity = activity;
    }
    /**
     * initCnki and onCreate both set this to CHINESE_SIMPLE.
     */
    public static LOCAL mLocal;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String PUSH_Xiaomi_APP_ID = "YOUR_XIAOMI_PUSH_APP_ID";
    private static final String PUSH_Xiaomi_APP_KEY = "YOUR_XIAOMI_PUSH_APP_KEY";
    public static String pushtoken;

    /**
     * Message counters shared across the app; resetMsgCount sets them all back to zero on logout.
     */
    public static int organcount1 = 0;
    public static int organcount2 = 0;

    public static int sumMsgcount = 0;
    public static int organMsgcount = 0;
    public static int subjectMsgcount = 0;
    public static int scholarMsgcount = 0;
    public static int chatMsgCount = 0;

    public static String token = "cnki";
    /**
     * Default log directory: the external storage root followed by /CnkiSdk/, ending in the slash
     * writeTxtToFile needs.
     */
    public static String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/CnkiSdk/";
    public static String fileName = "CnkiLog.txt";


    /**
     * 功能描述: 初始化包信息
     */
    private void initPackage() {
        PackageInfoUtil.init(mContext);
    }

    /**
     * 功能描述: 记录当前系统类型, 按系统区分推送
     */
    private void initPushSDK() {
        // Reads the system type reported by SystemTypeUtil and logs it under the commonpush tag.
        String systemType = SystemTypeUtil.getSystem();
        LogSuperUtil.i("commonpush", "systemType=" + systemType);
        switch (systemType) {
            case "sys_miui":
                break;
            case "sys_emui":
                break;
            default:

                break;
        }
    }

    /**
     * 功能描述: 返回消息数量
     */
    public static int getSumMsgcount() {
        // sumMsgcount and the organcount fields are not part of the total: with organ 2, subject
        // 0, scholar 1 and chat 3 the result is 6, whatever sumMsgcount holds.
        return organMsgcount + subjectMsgcount + scholarMsgcount + chatMsgCount;
    }
    /**
     * 功能描述: 获取 app 版本号
     */
    public static String getVersionName() {
        // Any failure, including mApp still being null before initCnki, gives an empty string
        // instead of an exception.
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = mApp.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mApp
                    .getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            return "";
        }
    }

    //获取APP名称
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for the given pid and returns its process name, or an empty
        // string when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private static TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        // Wraps only the first manager in the array and casts it to X509TrustManager;
        // getAcceptedIssuers and checkServerTrusted delegate directly, so an untrusted server
        // chain still throws CertificateException and fails the handshake.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            originalTrustManager.checkClientTrusted(certs, authType);
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs, authType);
                    }
                }
        };
    }

    /**
     * Delegates to the platform's default hostname verifier, so host names are still checked
     * against the server certificate.
     */
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
    /**
     * Builds a TLS socket factory whose trust store holds only the certificate read from the given
     * raw resource, so server chains must lead to that certificate.
     */
    private static SSLSocketFactory getSSLSocketFactory_Certificate(Context context, String certificateName, int raw)
            throws CertificateException
            , KeyStoreException
            , IOException
            , NoSuchAlgorithmException
            , KeyManagementException {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");

        InputStream inputstream;
        inputstream = context.getResources().openRawResource(raw);
        Certificate certificate = certificatefactory.generateCertificate(inputstream);
        inputstream.close();

        // A null or empty store type falls back to KeyStore.getDefaultType().
        if (certificateName == null || certificateName.length() == 0)
            certificateName = KeyStore.getDefaultType();

        KeyStore keystore = KeyStore.getInstance(certificateName);
        // Loading with a null stream and password creates an empty store, which is required before
        // setCertificateEntry can add the certificate.
        keystore.load(null, null);
        keystore.setCertificateEntry("ca", certificate);

        TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustmanagerfactory.init(keystore);

        TrustManager[] trustManagers = getWrappedTrustManagers(trustmanagerfactory.getTrustManagers());

        SSLContext ssl_context = SSLContext.getInstance("TLS");
        // No key managers and the default random source are given, so the client presents no
        // certificate of its own.
        ssl_context.init(null, trustManagers, null);
        return ssl_context.getSocketFactory();
    }

    public OkHttpClient newOkHttpClient(long connectTimeout, long readTimeout) {
        SSLSocketFactory sf = null;
        try {
            // If the bundled certificate cannot be loaded, the exception is ignored and sf stays
            // null, so the client below uses the platform's default trust store and hostname
            // check.
            sf = getSSLSocketFactory_Certificate(mContext, "BKS", R.raw.cajcloud);
        } catch (Exception e) {
        }

        // Both timeouts are in seconds. Up to 15 idle connections are kept for 5 minutes each, and
        // failed connections are not retried automatically.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .connectionPool(new ConnectionPool(15,5, TimeUnit.MINUTES));

        if (null != sf) {
            builder.sslSocketFactory(sf);
            builder.hostnameVerifier(new CnkiApplication.TrustAllHostnameVerifier());
        }
        return builder.build();
    }

    protected void attachBaseContext(Context base) {
    }
}
