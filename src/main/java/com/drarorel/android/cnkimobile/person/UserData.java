/*
 * Keeps the app's user preferences and the signed-in account's state in static fields that every
 * caller shares, and moves that state to and from storage. App-wide values go to the private
 * SharedPreferences named by PREFS_NAME through loadSetting and saveSetting. Per-account data
 * lives in XML files under the account's profile directory, read by readUserConfig and
 * readBookClass and written by saveUserConfig and saveBookClass. Each of those files rotates
 * through a .bak copy, so a write that fails part-way can fall back to the previous content. The
 * expected order is init, then loadSetting, then initial(account), because later steps read
 * mContext, mRootDir and mAccount set by earlier ones.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.data.sqlite.SqliteDao;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.Aes;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static members, so each value exists once for the whole process, and no member is
 * guarded against access from several threads at once.
 */
public class UserData {

    /**
     * Relevance modes stored in RELEVANCE_MODE and persisted as the Relevancemode element of
     * userconf.plist; setRelevanceMode turns each into the mIsUserIP and mIsUserLocation flags.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_IP = 1;
    public static final int MODE_LOCATION = 2;
    public static final int MODE_ORGAN = 3;

    /**
     * Class tree for the current account: initial clears it and refills it from bookclass.plist,
     * and saveBookClass() writes it back.
     */
    public static BookClassRoot mClassTree = new BookClassRoot();

    /**
     * Sort keys for mSortBy, persisted under "SortBy"; SORT_DEFAULT is used when nothing is
     * stored.
     */
    public static final int SORT_BY_DATE = 0;
    public static final int SORT_BY_TITLE = 1;
    public static final int SORT_BY_AUTHOR = 2;
    public static final int SORT_BY_ADD_TIME = 3;
    public static final int SORT_DEFAULT = 4;

    /**
     * Sort directions for mSortAs, persisted under "SortAs"; loadSetting falls back to
     * SORT_AS_DES.
     */
    public static final int SORT_AS_ASC = 0;

    public static final int SORT_AS_DES = 1;

    public static final int SIMPLE_MODE = 0x02;
    public static final int CLASSIC_MODE = 0x03;

    public static final String READ_MODE = "read_mode";
    public static final String LOCATIONSERVICE = "LocationService";

    /**
     * Saved as the numbered keys DOC_PATH0, DOC_PATH1 and so on; loadSetting rebuilds the list
     * from the unbroken run of those keys.
     */
    public static List<String> mDocumentPaths = new ArrayList<String>();
    /**
     * Starts at 3, which equals CLASSIC_MODE, but readListModeState falls back to 2 (SIMPLE_MODE)
     * when no value is stored, so the value before and after a first read can differ.
     */
    public static int mReadMode = 3;
    private static final String DEFAULT_GROUP_STATE = "default_group_state";
    private static final String LIST_MODE_STATE = "default_list_mode";
    /**
     * Mutable despite its constant-style name. readUserConfig assigns it directly and then passes
     * it through setRelevanceMode so the IP and location flags agree with it.
     */
    public static int RELEVANCE_MODE = MODE_NONE;
    private static final String TAG = "UserData";

    /**
     * Written by saveSetting only when non-null; because saveSetting clears the editor first, a
     * null here removes the stored key.
     */
    public static String mSplashBackColor;
    public static String mSplashLandscopeBackColor;

    public static int mSortBy = SORT_DEFAULT;
    public static int mSortAs = SORT_AS_DES;
    /**
     * loadSetting reads it with -1 as the missing marker and turns that into 1, so a fresh install
     * gets layout 1.
     */
    public static int mPageLayout = 1;
    public static boolean mBlockIntoStandby = true;
    public static boolean mDownloadSuccess = true;
    public static boolean mSaveViewStatus = true;
    public static boolean mFirstRun = true;
    public static String mLatestPath = "/";

    public static String mZh_cn_font;
    public static String mZh_tw_font;
    public static String mKo_kr_font;
    public static String mJa_jp_font;

    /**
     * Saving null removes the "Version" key, since SharedPreferences treats a null string as a
     * removal.
     */
    public static String mVersion = null;

    public static boolean mShowAutoEpubPrompt = true;
    public static boolean mMessageRemind = true;

    public static boolean mDeleteCacheAfterLogout = false;
    /**
     * Must be set by initial before readUserConfig, saveUserConfig, readBookClass or saveBookClass
     * run, because all of them take the profile directory from it.
     */
    public static MyCnkiAccount mAccount;
    public static String mFoucsRecommendUpdateTime = "";
    /**
     * Reset to "" at the start of every readUserConfig and filled only when the file has a
     * BookInfoLatestUpdateTime element.
     */
    public static String mBookInfoLatestUpdateTime = "";
    /**
     * Persisted as a string set, so list order and duplicate entries are not kept across a save
     * and load.
     */
    public static ArrayList<String> mSearchHistoryList = new ArrayList<>();
    /**
     * Rebuilt by readUserConfig, written by saveUserConfig, and emptied by logout only after it
     * has been saved.
     */
    public static List<OrgAccount> mOrgAccountList = new ArrayList<>();
    /**
     * Reset to true when the account has no userconf.plist; useOrganAccount also needs
     * RELEVANCE_MODE to differ from MODE_NONE.
     */
    public static boolean mIsUseOrgAccount = true;// 是否启用
    public static boolean bHasRoamingUnit = false;
    public static boolean mIsUserIP = false;
    public static boolean mIsUserLocation = false;
    public static boolean mShowDefaultGroup = true;// 是否显示未分组
    public static boolean bFirstImport = false;// 首次导入
    public static boolean bPushMsgEnable = true;

    /**
     * The three local-sync flags are read from and written to userconf.plist; canSyncLocalNow
     * combines the first two with the current network state.
     */
    public static boolean bCanSyncLocal = false;
    public static boolean bCanSyncLocalInWifi = false;
    public static boolean bCanSyncLocalAuto = false; // 是否可同步为本地文档

    public static boolean bCanSyncNewLocalAuto = true;

    /**
     * Only gates getCurrentOrgAccountNames, which returns names only while this index lies inside
     * mOrgAccountList; which accounts are returned comes from each account's selected flag.
     */
    public static int mCurrentOrgAccount = 0;// 机构账号的序号

    /**
     * init fills the current version code and name; loadSetting fills the check date and the
     * pending download id (-1 when none).
     */
    public static UpdateInfo mUpdateInfo = new UpdateInfo();

    public static boolean mHomeVisible = true;
    public static boolean moreOrderVisible = true;
    public static boolean mSearchVisible = true;
    public static boolean mOnlyWifiDownloadImage = false;
    public static boolean mAutoWifiDownloadFont = true;

    /**
     * Stores the new splash settings in every case and returns whether the splash images need
     * downloading. Outcomes: no old URL and no new URL gives false; no old URL and a new one gives
     * true; an old URL but no new one deletes both cached images and gives false; a changed URL
     * gives true; the same URL gives true only if the landscape image file is missing.
     */
    public static boolean updateSplashUrl(String splashUrl, String splashLandscopeUrl, String splashBackColor, String splashLandscopeBackColor) {
        boolean bUpdate = true;
        try {
            if (mSplashUrl == null || mSplashUrl.isEmpty()) {
                if (splashUrl == null || splashUrl.isEmpty()) {
                    bUpdate = false;
                    // The thrown exception only jumps to the finally block, which still records
                    // the arguments; it never leaves the method.
                    throw new Exception();
                }
            } else {
                if (splashUrl == null || splashUrl.isEmpty()) {
                    bUpdate = false;
                    // When the server stops sending a splash URL, the cached portrait and
                    // landscape images are removed so they are not shown again.
                    new File(mRootDir, "splash_landscope.png").delete();
                    new File(mRootDir, "splash.png").delete();
                    throw new Exception();
                }
                // The comparison ignores case, so a URL that differs only in letter case counts as
                // unchanged.
                if (!mSplashUrl.equalsIgnoreCase(splashUrl)) throw new Exception();
                // Only the landscape file is checked; an unchanged URL whose landscape image is
                // still on disk needs no download.
                bUpdate = !new File(mRootDir, "splash_landscope.png").exists();
            }
        } catch (Exception ignored) {

        } finally {
            // Runs on every path, so the fields always hold the latest arguments, including null
            // or empty ones.
            mSplashUrl = splashUrl;
            mSplashLandscopeUrl = splashLandscopeUrl;
            mSplashBackColor = splashBackColor;
            mSplashLandscopeBackColor = splashLandscopeBackColor;
        }
        return bUpdate;
    }

    /**
     * Must run before any method that uses mContext, mRootDir or the icon bitmaps. A missing
     * package entry is only logged, and the version fields keep their previous values.
     */
    public static void init(Context context) {
        mContext = context;
        try {
            MyLog.v("PreService", "init");
            PackageInfo info =
                    mContext.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mUpdateInfo.mCurrentVersionCode = info.versionCode;
            mUpdateInfo.mCurrentVersionName = info.versionName;
            MyLog.v("PreService",
                    "info.versionCode = " + info.versionCode + "info.versionName = " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLog.v("PreService", e.getMessage());
        }
        // Default root under external storage; loadAccount replaces it with the "RootDir"
        // preference when that is non-empty, so init has to run before loadSetting for the stored
        // value to win.
        mRootDir = Environment.getExternalStorageDirectory().getPath() + "/TTKN/CnkiMobile";

        // Decodes each file-type icon once so all screens share the same Bitmap objects.
        mCaj = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.caj_128x128);
        mPdf = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pdf_128x128);
        mNh = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nh_128x128);
        mKdh = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kdh_128x128);
        mEpub = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.epub_128x128);
        mTeb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.teb_128x128);

        setSharePngFileName("shareBmpBak.jpg");
    }

    public static Bitmap mCaj;
    public static Bitmap mPdf;
    public static Bitmap mNh;
    public static Bitmap mKdh;
    public static Bitmap mEpub;
    public static Bitmap mTeb;
    /**
     * Name of the private SharedPreferences file used by getSetting for everything loadSetting and
     * saveSetting handle.
     */
    public static final String PREFS_NAME = "cnki_mobile";
    public static Context mContext;

    /**
     * Both sync-time keys are prefixed with the current user name, so each account keeps its own
     * timestamps in the shared store.
     */
    private static final String SYNCTIME = "LASTSYNCTIME";

    private static final String SYNCTIMEXML = "synctimexml";

    public static void saveLastSyncTime(long lastSyncTime) {
        MySharedPreferences mysp = MySharedPreferences.getMySharedPreferences();
        mysp.setValue(MyCnkiAccount.getInstance().getUserName() + SYNCTIME, lastSyncTime);
    }

    /**
     * Returns 0 when this user has never synced.
     */
    public static long getLastSyncTime() {
        MySharedPreferences mysp = MySharedPreferences.getMySharedPreferences();
        return mysp.getLongValue(MyCnkiAccount.getInstance().getUserName() + SYNCTIME, 0);
    }

    /**
     * Returns -1 when the XML time was never set for this user, which tells it apart from any real
     * timestamp.
     */
    public static long getLastXmlTime() {
        MySharedPreferences mysp = MySharedPreferences.getMySharedPreferences();
        return mysp.getLongValue(MyCnkiAccount.getInstance().getUserName() + SYNCTIMEXML, -1);
    }

    /**
     * Stamps the current time from CommonUtils.getCurrentTime under this user's key.
     */
    public static void setLastXmlTime() {
        MySharedPreferences mysp = MySharedPreferences.getMySharedPreferences();
        mysp.setValue(MyCnkiAccount.getInstance().getUserName() + SYNCTIMEXML, CommonUtils.getCurrentTime());
    }

    public static void setLastXmlTime(long currentTime) {
        MySharedPreferences mysp = MySharedPreferences.getMySharedPreferences();
        mysp.setValue(MyCnkiAccount.getInstance().getUserName() + SYNCTIMEXML, currentTime);
    }

    /**
     * Records the mode and sets the two flags that saveSetting persists: MODE_IP sets only
     * mIsUserIP, MODE_LOCATION sets only mIsUserLocation, and MODE_ORGAN and MODE_NONE clear both.
     */
    public static void setRelevanceMode(int relevanceMode) {
        MyLog.v("relevance", "setRelevanceMode = " + relevanceMode);
        RELEVANCE_MODE = relevanceMode;
        switch (relevanceMode) {
            case MODE_IP:
                mIsUserIP = true;
                mIsUserLocation = false;
                break;
            case MODE_LOCATION:
                mIsUserIP = false;
                mIsUserLocation = true;
                break;
            case MODE_ORGAN:
                mIsUserIP = false;
                mIsUserLocation = false;
                break;
            case MODE_NONE:
                mIsUserIP = false;
                mIsUserLocation = false;
                break;

            // Any other value is still stored in RELEVANCE_MODE, but both flags keep their
            // previous values.
            default:
                break;
        }
    }

    /**
     * True only when organisation accounts are enabled and some relevance mode is active; for
     * example, enabled with MODE_NONE gives false.
     */
    public static boolean useOrganAccount() {
        return mIsUseOrgAccount && RELEVANCE_MODE != MODE_NONE;
    }

    /**
     * Local files sync only when local sync is enabled and a network is connected; with
     * bCanSyncLocalInWifi set, the network must be Wi-Fi.
     */
    public static boolean canSyncLocalNow(Context context) {
        return bCanSyncLocal && GeneralUtil.isNetworkConnected(context)
                && (!bCanSyncLocalInWifi || GeneralUtil.IsWifiConnect(context));
    }

    /**
     * Returns the preferences through the application instance, so it works even before init has
     * set mContext.
     */
    public static SharedPreferences getSetting() {
        return CnkiApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restores the user name, an optional stored root directory, and the login mode. Third-party
     * auto-login takes priority over password auto-login.
     */
    public static void loadAccount() {

        SharedPreferences settings = getSetting();
        String kdrootdir = "RootDir";
        String strRootDir = settings.getString(kdrootdir, "");
        // An empty stored value keeps the directory that init computed.
        if (!strRootDir.isEmpty()) {
            setRootDir(strRootDir);
        }
        String USERNAME = "UserName";

        MyCnkiAccount account = MyCnkiAccount.getInstance();
        String username = settings.getString(USERNAME, "");
        MyLog.v(TAG,"load setting ,username=" + username);
        // saveSetting always writes this flag as true together with encrypted values; when it is
        // absent the stored strings are used as they are.
        boolean aes = settings.getBoolean("aes", false);
        if (aes) {
            username = Aes.decrypt(CnkiExpress.AES_KEY, username);
        }
        account.setUserName(username);
        MyLog.v(TAG,"load setting ,username=" + username);
        boolean isAutoLogin = false;
        // getThirdLoginInfo always returns a map with four keys, so this block runs on every call
        // and the head URL is always copied into the account.
        Map<String, String> info = getThirdLoginInfo();
        if (info != null && info.size() > 0) {
            String autoLogin = info.get("AutoLogin");
            String thirdName = info.get("ThirdName");
            account.setHeadUrl(info.get("HeadUrl"));
            // Only the three recognised third-party names combined with a stored "true" auto-login
            // flag switch the account into third-party login.
            if ((thirdName.equals("qq") || thirdName.equals("sina") || thirdName.equals("weixin"))
                    && "true".equals(autoLogin)) {
                isAutoLogin = true;
                account.setIsThirdLogin(true);
                account.setLoginMode(1);
            }
        }
        // The password path runs only when the account-level AutoLogin preference is set and
        // third-party auto-login did not apply.
        if (settings.getBoolean("AutoLogin", false) && !isAutoLogin) {
            String USERPWD = "UserPwd";
            String userPwd = settings.getString(USERPWD, "");
            String KEY_PHONE_NUM = "PhoneNum";
            String phoneNum = settings.getString(KEY_PHONE_NUM, "");
            // Both name and password must be non-empty; otherwise the account stays without a
            // password and its login mode is left unchanged.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userPwd)) {
                account.setLoginMode(1);
                account.setUserPwd(aes ? Aes.decrypt(CnkiExpress.AES_KEY, userPwd) : userPwd);
                account.setPhoneNum(phoneNum);
            }
        }
    }

    /**
     * Restores every app-wide preference into the static fields; missing keys fall back to the
     * defaults given here, which mostly match the field initialisers.
     */
    public static void loadSetting() {
        SharedPreferences settings = getSetting();
        // Runs first so the account and root directory are in place before getUserInfo is called
        // at the end.
        loadAccount();

        mUpdateInfo.mCheckUpdateDate = settings.getString("CheckUpdateDate", "");
        mUpdateInfo.mDownloadId = settings.getLong("DownloadIdForUpdate", -1);

        mShowAutoEpubPrompt = settings.getBoolean("ShowAutoEpubPrompt", true);
        mHomeVisible = settings.getBoolean("HomeVisible", true);
        moreOrderVisible = settings.getBoolean("MoreOrderVisible", true);
        mSearchVisible = settings.getBoolean("SearchVisible", true);
        mOnlyWifiDownloadImage = settings.getBoolean("OnlyWifiDownloadImage", false);
        mAutoWifiDownloadFont = settings.getBoolean("AutoWifiDownloadFont", true);
        mMessageRemind = settings.getBoolean("MessageRemind", true);
        mSplashUrl = settings.getString("SplashUrl", null);
        mSplashBackColor = settings.getString("SplashBackColor", null);
        mSplashLandscopeBackColor = settings.getString("SplashLandscopeBackColor", null);
        mSplashLandscopeUrl = settings.getString("SplashLandscopeUrl", null);
        // These two flags are saved by saveSetting, but readUserConfig later overwrites them
        // through setRelevanceMode once an account is loaded.
        mIsUserLocation = settings.getBoolean(LOCATIONAUTOLOGIN, false);
        mIsUserIP = settings.getBoolean(IPAUTOLOGIN, false);
        mDownloadSuccess = settings.getBoolean("DownloadSuccess", true);
        mBlockIntoStandby = settings.getBoolean("BlockIntoStandby", true);

        mDocumentPaths.clear();

        // Reads DOC_PATH0, DOC_PATH1 and so on until the first missing or empty key. For example,
        // with DOC_PATH0="/a", DOC_PATH1="/a" and DOC_PATH2="/b", the list becomes ["/a", "/b"].
        for (int i = 0; ; ++i) {
            String tmpPath = settings.getString(String.format("DOC_PATH%d", i), "");
            if (tmpPath == null || tmpPath.isEmpty())
                break;
            if (!mDocumentPaths.contains(tmpPath)) {
                mDocumentPaths.add(tmpPath);
            }
        }

        mSortBy = settings.getInt("SortBy", SORT_DEFAULT);
        mSortAs = settings.getInt("SortAs", SORT_AS_DES);
        mPageLayout = settings.getInt("PageLayout", -1);
        if (mPageLayout == -1) {
            mPageLayout = 1;
        }
        mSaveViewStatus = settings.getBoolean("SaveViewStatus", true);

        mZh_cn_font = settings.getString("Font_zh_cn", "");
        mZh_tw_font = settings.getString("Font_zh_tw", "");
        mKo_kr_font = settings.getString("Font_ko_kr", "");
        mJa_jp_font = settings.getString("Font_ja_jp", "");
        mFirstRun = settings.getBoolean("FirstRun", true);
        mLatestPath = settings.getString("LatestPath", "/");
        mVersion = settings.getString("Version", null);

        mFoucsRecommendUpdateTime = settings.getString("FoucsRecommendUpdateTime", "");

        // When no set is stored, the in-memory history is left as it was rather than cleared.
        Set<String> historySet = settings.getStringSet("SearchHistory", null);
        if (historySet != null) {
            mSearchHistoryList.clear();
            mSearchHistoryList.addAll(historySet);
        }
        // Starts an asynchronous database read, so the account's profile fields may still be empty
        // when loadSetting returns.
        getUserInfo();
        LogSuperUtil.i("syncbook", "islogin = " + MyCnkiAccount.getInstance().isLogin() + ",mSortBy = " + mSortBy);
    }

    public static final String IPAUTOLOGIN = "IpAutoLogIn";
    public static final String LOCATIONAUTOLOGIN = "LocationAutoLogIn";

    public static final String REGION = "region";

    public static final String FIRST_IMPORT = "first_import";

    /**
     * Reads this user's first-import flag; when nobody is logged in, bFirstImport keeps its
     * current value.
     */
    public static void loadUserSetting() {
        if (!MyCnkiAccount.getInstance().isLogin())
            return;
        SharedPreferences settings = getSetting();
        bFirstImport = settings.getBoolean(MyCnkiAccount.getInstance().getUserName() + FIRST_IMPORT, false);
    }

    /**
     * Written under the same user-prefixed key that loadUserSetting reads, and left alone by
     * saveSetting.
     */
    public static void saveUserSetting() {
        SharedPreferences settings = getSetting();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(MyCnkiAccount.getInstance().getUserName() + FIRST_IMPORT, bFirstImport);
        editor.apply();
    }

    /**
     * Rewrites the whole preference file from the static fields. Keys not written again are
     * dropped, except the per-user first-import flags.
     */
    public static void saveSetting() {
        SharedPreferences settings = getSetting();
        MyLog.v("UserData", "saveSetting");
        SharedPreferences.Editor editor = settings.edit();
        // SharedPreferences applies clear() before the puts whatever their order, and getAll still
        // returns the stored values, so the loop below can copy the first-import flags across the
        // clear.
        editor.clear();
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            if (entry.getKey().endsWith(FIRST_IMPORT) && entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            }
        }

        editor.putString("CheckUpdateDate", mUpdateInfo.mCheckUpdateDate);
        editor.putLong("DownloadIdForUpdate", mUpdateInfo.mDownloadId);

        MyCnkiAccount account = MyCnkiAccount.getInstance();
        // When the account has no user info, the login keys (including "AutoLogin" and "aes") are
        // not written and so are removed by the clear.
        if (account.hasUserInfo()) {
            LogSuperUtil.i("loginout", "save account");
            String auto = "AutoLogin";
            editor.putBoolean(auto, account.isAutoLogin());
            editor.putString("UserName", Aes.encrypt(CnkiExpress.AES_KEY, account.getUserName()));
            MyLog.v(TAG,"account.getUserName()="+account.getUserName()+",username="+ Aes.encrypt(CnkiExpress.AES_KEY, account.getUserName()));
            editor.putString("UserPwd", Aes.encrypt(CnkiExpress.AES_KEY, account.getUserPwd()));
            editor.putBoolean("aes", true);
            editor.putString("PhoneNum", account.getPhoneNum());
        } else {
            MyLog.v(TAG,"no user info");
        }

        editor.putBoolean("ShowAutoEpubPrompt", mShowAutoEpubPrompt);
        // Needs MainActivity's sync utility to exist when this runs.
        editor.putBoolean("AutoSyncStatus", MainActivity.GetSyncUtility().getAutoSyncStatus());
        editor.putBoolean("ModifySync", MainActivity.GetSyncUtility().getModifySync());

        String kdrootdir = "RootDir";
        editor.putString(kdrootdir, getRootDir());
        editor.putBoolean("HomeVisible", mHomeVisible);
        editor.putBoolean("MessageRemind", mMessageRemind);
        editor.putBoolean("MoreOrderVisible", moreOrderVisible);
        editor.putBoolean("SearchVisible", mSearchVisible);
        editor.putBoolean("OnlyWifiDownloadImage", mOnlyWifiDownloadImage);
        editor.putBoolean("AutoWifiDownloadFont", mAutoWifiDownloadFont);
        editor.putBoolean(IPAUTOLOGIN, mIsUserIP);
        editor.putBoolean(LOCATIONAUTOLOGIN, mIsUserLocation);
        // Each splash key is written only when set; a null value leaves the key removed.
        if (mSplashUrl != null) {
            editor.putString("SplashUrl", mSplashUrl);
        }
        if (mSplashBackColor != null) {
            editor.putString("SplashBackColor", mSplashBackColor);
        }
        if (mSplashLandscopeUrl != null) {
            editor.putString("SplashLandscopeUrl", mSplashLandscopeUrl);
        }
        if (mSplashLandscopeBackColor != null) {
            editor.putString("SplashLandscopeBackColor", mSplashLandscopeBackColor);
        }

        // Writes DOC_PATH0 to DOC_PATHn-1 in list order; older, higher-numbered keys are gone
        // because of the clear, so loadSetting stops at the right place.
        for (int i = 0; i < mDocumentPaths.size(); i++) {
            editor.putString(String.format("DOC_PATH%d", i), mDocumentPaths.get(i));
        }

        editor.putInt("SortBy", mSortBy);
        editor.putInt("SortAs", mSortAs);
        editor.putInt("PageLayout", mPageLayout);
        editor.putBoolean("DownloadSuccess", mDownloadSuccess);
        editor.putBoolean("BlockIntoStandby", mBlockIntoStandby);
        editor.putBoolean("SaveViewStatus", mSaveViewStatus);

        editor.putString("Font_zh_cn", mZh_cn_font);
        editor.putString("Font_zh_tw", mZh_tw_font);
        editor.putString("Font_ko_kr", mKo_kr_font);
        editor.putString("Font_ja_jp", mJa_jp_font);

        editor.putBoolean("FirstRun", mFirstRun);
        editor.putString("LatestPath", mLatestPath);
        editor.putString("FoucsRecommendUpdateTime", mFoucsRecommendUpdateTime);
        // Both branches give the same result, since putString with null removes the key.
        if (mVersion != null) {
            editor.putString("Version", mVersion);
        } else {
            editor.putString("Version", null);
        }

        // An empty history is not written, and loadSetting then leaves its list untouched instead
        // of clearing it.
        if (mSearchHistoryList.size() > 0) {
            Set<String> historySet = new HashSet<>();
            historySet.addAll(mSearchHistoryList);
            editor.putStringSet("SearchHistory", historySet);
        }
        editor.putInt("mLocalInterval", MainActivity.mLocalInterval);

        // apply() writes to disk in the background and does not report failures.
        editor.apply();
    }

    /**
     * Switches the static state to the given account. mAccount is set first because readBookClass
     * and readUserConfig take the profile directory from it.
     */
    public static void initial(MyCnkiAccount account) {
        MyLog.v("useraccount", "account=" + account.toString());
        mAccount = account;
        mAccount.getCompatAccountHandle().reset();
        // Cleared so classes from the previous account do not mix with the ones loaded next.
        mClassTree.clear();
        readBookClass(mClassTree);
        readUserConfig();
    }

    /**
     * Unlike initial, it does not clear mClassTree before loading.
     */
    public static void reloadClass() {
        readBookClass(UserData.mClassTree);
        readUserConfig();
    }

    /**
     * saveUserConfig must run before the list is cleared because it writes mOrgAccountList to the
     * user's file.
     */
    public static void logout() {
        saveUserConfig();
        saveThirdConfig();
        mOrgAccountList.clear();
    }

    public static boolean isWifiDownloadImage() {
        return mOnlyWifiDownloadImage;
    }

    public static void setWifiDownloadImage(boolean state) {
        mOnlyWifiDownloadImage = state;
    }

    public static boolean isAutoWifiDownLoadFont() {
        return mAutoWifiDownloadFont;
    }

    public static void setWifiAutoDownLoadFont(boolean autoWifiDownloadFont) {
        mAutoWifiDownloadFont = autoWifiDownloadFont;
    }

    public static BookClassRoot getBookClassRoot() {
        return mClassTree;
    }

    public static String mRootDir;

    public static void setRootDir(String rootDir) {
        mRootDir = rootDir;
    }

    public static String getRootDir() {
        return mRootDir;
    }

    /**
     * Builds the path only; the directory is not created here.
     */
    public static String getCrashDir() {
        return mRootDir + File.separator + "Crash";
    }

    public static String mSplashUrl = null;
    public static String mSplashLandscopeUrl = null;

    /**
     * Same files that updateSplashUrl deletes or checks.
     */
    public static String getSplashImagePath() {
        return mRootDir + "/splash.png";
    }

    public static String getSplashLandscopeImagePath() {
        return mRootDir + "/splash_landscope.png";
    }

    /**
     * Creates the directory on first use, so callers get an existing path; a failed mkdirs is
     * ignored.
     */
    public static String getCacheDir() {
        File f = new File(mRootDir, "Cache");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * True on Wi-Fi, or on any connection when the Wi-Fi-only option is off.
     */
    public static boolean canDownloadImage() {
        return GeneralUtil.IsWifiConnect(mContext) || !mOnlyWifiDownloadImage;
    }

    public static String getProfileDir() {
        File f = new File(mRootDir, "Library/Profile");
        if (!f.exists()) {
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * Finds the note file for a book, using "fn" as the folder name, or "FileMD5" when "fn" is
     * absent. Returns null when neither key is present. The returned File may not exist yet, and
     * callers create it on first save.
     */
    public static File getNoteFile(Map<String, Object> bookInfo, boolean isEpub) {
        String keyFn = "fn";
        Object fnObj = bookInfo.get(keyFn);
        String fn = "";
        if (fnObj != null) {
            fn = fnObj.toString();
        } else {
            String keyMd5 = "FileMD5";
            Object objMd5 = bookInfo.get(keyMd5);
            if (objMd5 == null) {
                return null;
            } else {
                fn = objMd5.toString();
            }
        }

        // The per-book folder is created eagerly, even when no note is written later.
        File folder = new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), fn);
        folder.mkdirs();

        // EPUB books and other books keep separate note files in the same folder.
        String noteFn = isEpub ? "note_epub.xml" : "note.xml";
        File noteFile = new File(folder, noteFn);

        // fall back to the backup file when the note file is missing
        if (!noteFile.exists()) {
            String otherFn = isEpub ? "note_epub.bak.xml" : "note.bak.xml";
            File otherBak = new File(folder, otherFn);
            if (otherBak.exists()) {
                // Restores the backup under the main name so later reads and writes use a single
                // file.
                otherBak.renameTo(noteFile);
                otherBak.delete();
            }
        }

        return noteFile;
    }

    /**
     * Appends the names and passwords of the selected organisation accounts into the two builders,
     * comma-separated in list order. A comma is left out only after the list's final entry, and
     * nothing happens when either builder is null.
     */
    public static void getCurrentOrgAccountNames(StringBuilder sUserName, StringBuilder sPassword) {
        if (sUserName != null && sPassword != null) {
            if (mCurrentOrgAccount > -1 && mCurrentOrgAccount < mOrgAccountList.size()) {
                int count = mOrgAccountList.size();
                for (int i = 0; i < count; i++) {
                    if (mOrgAccountList.get(i).getSeleted()) {
                        if (i < count - 1) {
                            sUserName.append(mOrgAccountList.get(i).getName()).append(",");
                            sPassword.append(mOrgAccountList.get(i).getPassword()).append(",");
                        } else {
                            sUserName.append(mOrgAccountList.get(i).getName());
                            sPassword.append(mOrgAccountList.get(i).getPassword());
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads this account's organisation accounts, relevance mode and sync flags from
     * userconf.plist, then applies the relevance mode. Fields whose element is missing keep their
     * current values, apart from the two reset at the start.
     */
    public static void readUserConfig() {
        mBookInfoLatestUpdateTime = "";
        mOrgAccountList.clear();
        String strUserProfileDir = mAccount.getUserProfileDir();
        File file = new File(strUserProfileDir, "userconf.plist");
        File bakFile = new File(strUserProfileDir, "userconf.bak.plist");

        // A missing file also has length 0, so a missing or empty main file is replaced by the
        // backup that saveUserConfig keeps.
        if (file.length() == 0 && bakFile.exists()) {
            bakFile.renameTo(file);
        }


        if (file.exists()) {

            Document doc;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(file);

                Element root = doc.getDocumentElement();
                NodeList pls = root.getElementsByTagName("class");
                // Only the children of the first "class" element are read, matching the
                // plist/class layout that saveUserConfig writes.
                NodeList nl = pls.item(0).getChildNodes();
                for (int j = 0; j < nl.getLength(); j++) {
                    Node node = nl.item(j);
                    String nodeName = node.getNodeName();
                    // DevId is always written empty and is skipped on read.
                    if (nodeName.equals("DevId")) {
                        // not used
                    } else if (nodeName.equals("BookInfoLatestUpdateTime")) {
                        mBookInfoLatestUpdateTime = node.getTextContent();
                    } else if (nodeName.equals("OrgAccount")) {
                        // Adds the stored accounts to the list cleared above; duplicate accounts
                        // in the file are all kept.
                        loadOrgAccount(node.getChildNodes());
                    } else if (nodeName.equals("UseOrgAccount")) {
                        mIsUseOrgAccount = Boolean.parseBoolean(node.getTextContent());
                        LogSuperUtil.d("relate", "mIsUseOrgAccount=" + mIsUseOrgAccount);
                    } else if (nodeName.equals("CurrentOrgAccount")) {
                        mCurrentOrgAccount = Integer.parseInt(node.getTextContent());
                    } else if (nodeName.equals("Relevancemode")) {
                        RELEVANCE_MODE = Integer.parseInt(node.getTextContent());
                        MyLog.v("relevance", "UserData.RELEVANCE_MODE = " + RELEVANCE_MODE);
                    } else if (nodeName.equals("PushMsgEnable")) {
                        bPushMsgEnable = Boolean.parseBoolean(node.getTextContent());
                    } else if (nodeName.equals("CanSyncLocal")) {
                        bCanSyncLocal = Boolean.parseBoolean(node.getTextContent());
                    } else if (nodeName.equals("AutoSyncInWifi")) {
                        bCanSyncLocalInWifi = Boolean.parseBoolean(node.getTextContent());
                    } else if (nodeName.equals("CanSyncAuto2Local")) {
                        bCanSyncLocalAuto = Boolean.parseBoolean(node.getTextContent());
                    } else if (nodeName.equals("CanSyncNewLocalAuto")) {
                        bCanSyncNewLocalAuto = Boolean.parseBoolean(node.getTextContent());
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no file at all, organisation accounts default to enabled.
            mIsUseOrgAccount = true;
            LogSuperUtil.d("relate", "mIsUseOrgAccount=" + mIsUseOrgAccount);
        }
        // Runs on every path, including after a parse error, so mIsUserIP and mIsUserLocation
        // always follow RELEVANCE_MODE.
        setRelevanceMode(RELEVANCE_MODE);
    }

    /**
     * Builds one account per Account element; unknown child elements are ignored and missing ones
     * stay at the empty values given to the constructor.
     */
    private static void loadOrgAccount(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals("Account")) {
                OrgAccount orgAccount = new OrgAccount("", "", "");
                NodeList account = node.getChildNodes();
                for (int j = 0; j < account.getLength(); j++) {
                    Node nodeaccount = account.item(j);
                    String nodeName = nodeaccount.getNodeName();

                    if (nodeName.equals("Title")) {
                        orgAccount.setTitle(nodeaccount.getTextContent());
                    } else if (nodeName.equals("Name")) {
                        orgAccount.setName(nodeaccount.getTextContent());
                    } else if (nodeName.equals("Password")) {
                        orgAccount.setPassword(nodeaccount.getTextContent());
                    } else if (nodeName.equals("AccociateState")) {
                        orgAccount.setAccociateState(nodeaccount.getTextContent());
                    } else if (nodeName.equals("Selected")) {
                        // Only the text "1" selects the account, which matches the 1/0 that
                        // saveUserConfig writes.
                        orgAccount.setSeletced(nodeaccount.getTextContent().equals("1") ? true : false);
                    } else if (nodeName.equals("orgname")) {
                        orgAccount.setOrgname(nodeaccount.getTextContent());
                    } else if (nodeName.equals("id")) {
                        orgAccount.setId(nodeaccount.getTextContent());
                    } else if (nodeName.equals("status")) {
                        orgAccount.setStatus(nodeaccount.getTextContent());
                    } else if (nodeName.equals("enddate")) {
                        orgAccount.setEnddate(nodeaccount.getTextContent());
                    } else if (nodeName.equals("lon")) {
                        orgAccount.setLongitude(nodeaccount.getTextContent());
                    } else if (nodeName.equals("lat")) {
                        orgAccount.setLatitude(nodeaccount.getTextContent());
                    }
                }
                mOrgAccountList.add(orgAccount);
            }
        }
    }

    /**
     * Stores the third-party identity given by the caller; the auto-login flag and head URL come
     * from the current account.
     */
    public static void saveThirdLoginInfo(String id, String thirdName) {
        SPUtil spUtil = SPUtil.getInstance();
        spUtil.putString("ThirdUserId", id);
        spUtil.putString("ThirdName", thirdName);
        spUtil.putBoolean("AutoLogin", MyCnkiAccount.getInstance().isAutoLogin());
        spUtil.putString("HeadUrl", MyCnkiAccount.getInstance().getHeadUrl());
    }


    /**
     * Reads the stored third-party values and writes them back, refreshing only AutoLogin and
     * HeadUrl from the current account.
     */
    public static void saveThirdConfig() {
        Map<String, String> info = getThirdLoginInfo();
        if (info != null && info.size() > 0) {
            saveThirdLoginInfo(info.get("ThirdUserId"), info.get("ThirdName"));
        }
    }

    /**
     * Always returns a map with the same four keys; AutoLogin is stored as the text "true" or
     * "false", which loadAccount compares against.
     */
    public static Map<String, String> getThirdLoginInfo() {
        SPUtil spUtil = SPUtil.getInstance();
        Map<String, String> map = new HashMap<>();
        boolean autoLogin = spUtil.getBoolean("AutoLogin");
        map.put("ThirdUserId", spUtil.getString("ThirdUserId"));
        map.put("ThirdName", spUtil.getString("ThirdName"));
        map.put("AutoLogin", ((Boolean) autoLogin).toString());
        map.put("HeadUrl",spUtil.getString("HeadUrl"));
        return map;
    }

    /**
     * Turns null into "" so the serializer is never given null text for the optional fields.
     */
    private static String ignoreEmpty(String content) {
        return null == content ? "" : content;
    }

    /**
     * Writes this account's configuration in the layout readUserConfig parses. The current file is
     * first renamed to the backup, so if writing fails part-way the next read can restore it.
     */
    public static void saveUserConfig() {

        String strUserProfileDir = mAccount.getUserProfileDir();

        File file = new File(strUserProfileDir, "userconf.plist");
        File bakFile = new File(strUserProfileDir, "userconf.bak.plist");
        // The previous backup is removed first so the rename below can use its name.
        if (bakFile.exists()) {
            bakFile.delete();
        }
        file.renameTo(bakFile);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(new OutputStreamWriter(fos));
            // endDocument at the end closes open tags and flushes the output, which is what gets
            // the buffered content into the file.
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "plist");
            xmlSerializer.startTag("", "class");

            // Kept as an empty element so the file layout stays the same; readUserConfig ignores
            // it.
            xmlSerializer.startTag("", "DevId");
            xmlSerializer.text("");
            xmlSerializer.endTag("", "DevId");

            xmlSerializer.startTag("", "BookInfoLatestUpdateTime");
            if (mBookInfoLatestUpdateTime != null) {
                xmlSerializer.text(mBookInfoLatestUpdateTime);
            } else {
                xmlSerializer.text("");
            }
            xmlSerializer.endTag("", "BookInfoLatestUpdateTime");

            xmlSerializer.startTag("", "UseOrgAccount");
            LogSuperUtil.d("relate", "mIsUseOrgAccount=" + mIsUseOrgAccount);
            xmlSerializer.text(Boolean.valueOf(mIsUseOrgAccount).toString());
            xmlSerializer.endTag("", "UseOrgAccount");

            xmlSerializer.startTag("", "CurrentOrgAccount");
            xmlSerializer.text(Integer.valueOf(mCurrentOrgAccount).toString());
            xmlSerializer.endTag("", "CurrentOrgAccount");

            xmlSerializer.startTag("", "Relevancemode");
            xmlSerializer.text(Integer.valueOf(RELEVANCE_MODE).toString());
            xmlSerializer.endTag("", "Relevancemode");

            xmlSerializer.startTag("", "PushMsgEnable");
            xmlSerializer.text(Boolean.valueOf(bPushMsgEnable).toString());
            xmlSerializer.endTag("", "PushMsgEnable");

            xmlSerializer.startTag("", "CanSyncLocal");
            xmlSerializer.text(Boolean.valueOf(bCanSyncLocal).toString());
            xmlSerializer.endTag("", "CanSyncLocal");

            xmlSerializer.startTag("", "AutoSyncInWifi");
            xmlSerializer.text(Boolean.valueOf(bCanSyncLocalInWifi).toString());
            xmlSerializer.endTag("", "AutoSyncInWifi");

            xmlSerializer.startTag("", "CanSyncAuto2Local");
            xmlSerializer.text(Boolean.valueOf(bCanSyncLocalAuto).toString());
            xmlSerializer.endTag("", "CanSyncAuto2Local");

            xmlSerializer.startTag("", "CanSyncNewLocalAuto");
            xmlSerializer.text(Boolean.valueOf(bCanSyncNewLocalAuto).toString());
            xmlSerializer.endTag("", "CanSyncNewLocalAuto");

            xmlSerializer.startTag("", "OrgAccount");
            for (int i = 0; i < mOrgAccountList.size(); i++) {
                OrgAccount orgAccount = mOrgAccountList.get(i);
                xmlSerializer.startTag("", "Account");

                xmlSerializer.startTag("", "Title");
                // Empty title, name or password values produce empty elements, which read back as
                // empty strings.
                if (!TextUtils.isEmpty(orgAccount.getTitle())) {
                    xmlSerializer.text(orgAccount.getTitle());
                }
                xmlSerializer.endTag("", "Title");

                xmlSerializer.startTag("", "Name");
                if (!TextUtils.isEmpty(orgAccount.getName())) {
                    xmlSerializer.text(orgAccount.getName());
                }
                xmlSerializer.endTag("", "Name");

                xmlSerializer.startTag("", "Password");
                if (!TextUtils.isEmpty(orgAccount.getPassword())) {
                    xmlSerializer.text(orgAccount.getPassword());
                }
                xmlSerializer.endTag("", "Password");

                xmlSerializer.startTag("", "AccociateState");
                String accociateState = orgAccount.getAccociateState();
                xmlSerializer.text(null == accociateState ? "" : accociateState);
                xmlSerializer.endTag("", "AccociateState");

                xmlSerializer.startTag("", "Selected");
                // Written as 1 or 0 because loadOrgAccount only accepts "1" as selected.
                xmlSerializer.text(orgAccount.getSeleted() ? "1" : "0");
                xmlSerializer.endTag("", "Selected");


                xmlSerializer.startTag("", "orgname");
                xmlSerializer.text(ignoreEmpty(orgAccount.getOrgname()));
                xmlSerializer.endTag("", "orgname");

                xmlSerializer.startTag("", "id");
                xmlSerializer.text(ignoreEmpty(orgAccount.getId()));
                xmlSerializer.endTag("", "id");

                xmlSerializer.startTag("", "status");
                xmlSerializer.text(ignoreEmpty(orgAccount.getStatus()));
                xmlSerializer.endTag("", "status");

                xmlSerializer.startTag("", "enddate");
                xmlSerializer.text(ignoreEmpty(orgAccount.getEnddate()));
                xmlSerializer.endTag("", "enddate");

                xmlSerializer.startTag("", "lon");
                xmlSerializer.text(ignoreEmpty(orgAccount.getLongitude()));
                xmlSerializer.endTag("", "lon");

                xmlSerializer.startTag("", "lat");
                xmlSerializer.text(ignoreEmpty(orgAccount.getLatitude()));
                xmlSerializer.endTag("", "lat");

                xmlSerializer.endTag("", "Account");
            }

            xmlSerializer.endTag("", "OrgAccount");

            xmlSerializer.endTag("", "class");
            xmlSerializer.endTag("", "plist");
            xmlSerializer.endDocument();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the class tree from bookclass.plist into rootClass, using the backup when the main
     * file is missing or empty. Parse errors are only printed.
     */
    public static void readBookClass(BookClassRoot rootClass) {
        String strUserProfileDir = mAccount.getUserProfileDir();
        File file = new File(strUserProfileDir, "bookclass.plist");
        File bakFile = new File(strUserProfileDir, "bookclass.bak.plist");

        if (file.length() == 0 && bakFile.exists()) {
            bakFile.renameTo(file);
        }

        if (file.exists()) {
            DocumentBuilderFactory factory;
            try {
                factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = factory.newDocumentBuilder();
                Document dom = db.parse(file);
                Element root = dom.getDocumentElement();
                // The whole document element is passed on; BookClassRoot.load walks it.
                rootClass.load(root);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty tree, whether from no file or a failed parse, is seeded with four fixed classes
        // with ids "-1", "0", "1" and "2".
        if (rootClass.size() == 0) {
            BookClassObject root = new BookClassObject("-1", CnkiApplication.getInstance().getResources().getString(R.string.text_all_class));
            rootClass.addChild(root);
            root = new BookClassObject("0", mContext.getResources().getString(R.string.text_unclassified));
            rootClass.addChild(root);
            root = new BookClassObject("1", mContext.getString(R.string.journal));
            rootClass.addChild(root);
            root = new BookClassObject("2", mContext.getString(R.string.text_pager));
            rootClass.addChild(root);
        }
    }

    /**
     * Saves the shared tree that initial and reloadClass fill.
     */
    public static void saveBookClass() {
        saveBookClass(mClassTree);
    }

    /**
     * Writes rootClass to bookclass.plist under a catalog element that carries updatetime and
     * synctime attributes. The old file is kept as the backup that readBookClass falls back to.
     */
    public static void saveBookClass(BookClassRoot rootClass) {
        MyLog.v("saveclass", "saveBookClass");
        String strUserProfileDir = mAccount.getUserProfileDir();

        File file = new File(strUserProfileDir, "bookclass.plist");
        File bakFile = new File(strUserProfileDir, "bookclass.bak.plist");

        if (bakFile.exists()) {
            bakFile.delete();
        }

        // After this rename the main file is missing until the new one is written, so a failure
        // below leaves only the backup for readBookClass.
        file.renameTo(bakFile);
        try {

            FileOutputStream fos = new FileOutputStream(file);

            // 获得pull解析器对象
            XmlSerializer serializer = Xml.newSerializer();
            // 指定序列化的输出流
            serializer.setOutput(new OutputStreamWriter(fos));
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "catalog");

            String.valueOf(rootClass.getUpdateTimeLong());
            serializer.attribute("", "updatetime", String.valueOf(rootClass.getUpdateTimeLong()));
            serializer.attribute("", "synctime", String.valueOf(rootClass.getSyncTimeLong()));

            // The tree writes its own child elements inside the catalog element.
            rootClass.save(serializer);

            serializer.endTag("", "catalog");
            serializer.endDocument();

        } catch (Exception e) {
            MyLog.v("saveclass", "exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ************ 分享的图片的名字 ************
    public static String mSharePngFileName;

    /**
     * init sets it to "shareBmpBak.jpg".
     */
    public static void setSharePngFileName(String sharePngFileName) {
        mSharePngFileName = sharePngFileName;
    }

    /**
     * Creates the directory on first use and returns its absolute path.
     */
    public static String getDocumentsDir() {
        File f = new File(mRootDir, "Documents");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Copies the cached profile fields of the logged-in user from the local database into the
     * account on a pool thread, so the fields are filled after this method returns. Does nothing
     * when nobody is logged in.
     */
    public static void getUserInfo() {
        SqliteDao mDao = new SqliteDao(mContext);
        ExecutorService pool = Executors.newFixedThreadPool(CommonUtils.getCPUcount());

        if (!MyCnkiAccount.getInstance().isLogin()) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mDao) {
                    // Rows are looked up by the CalcMd5 value of the user name, so the cache key
                    // depends on the current user name at the moment the task runs.
                    Map<String, String> map = mDao.viewCache("userinfo", "user_name=?", new String[]{GeneralUtil.CalcMd5(MyCnkiAccount.getInstance().getUserName())});
                    Iterator<String> it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (key.equals("real_name")) {
                            MyCnkiAccount.getInstance().setRealName(map.get(key));
                        } else if (key.equals("distinction")) {
                            MyCnkiAccount.getInstance().setDistinction(map.get(key));
                        } else if (key.equals("address")) {
                            MyCnkiAccount.getInstance().setAddress(map.get(key));
                        } else if (key.equals("telephone")) {
                            MyCnkiAccount.getInstance().setTelephone(map.get(key));
                        } else if (key.equals("workplace")) {
                            MyCnkiAccount.getInstance().setWorkPlace(map.get(key));
                        } else if (key.equals("research_field")) {
                            MyCnkiAccount.getInstance().setResearchField(map.get(key));
                        } else if (key.equals("research_area")) {
                            MyCnkiAccount.getInstance().setResearchArea(map.get(key));
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the region and then rebuilds the server address tables from it in sequence; the
     * logged URLs show the result.
     */
    public static void saveRegion(int region) {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        sp.setIntValue(REGION, region);
        CnkiExpress.setAddr(region);
        CnkiExpress.initServerAddr(CnkiExpress.getMap());
        ServerAddr.resetUrl();
        CnkiApplication.getApp().resetBaseHelperAddr();
        MyLog.v("region", "baseUrl = " + ServerAddr.URL_USER_TOKEN_CLOUD);
        MyLog.v("region", "odataUrl = " + ServerAddr.ROOT_URL);
    }

    /**
     * Returns the stored region, or otherwise guesses one from the time zone text: 1 when the
     * offset is between +05 and +09 hours, else 2, and 1 when no offset can be found.
     */
    public static int getRegion() {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        // -1 marks "never stored", so an explicit saveRegion choice always wins over the guess.
        int region = sp.getIntValue(REGION, -1);
        if (-1 != region) {
            return region;
        }
        String currentTimeZone = CommonUtils.getCurrentTimeZone();
        MyLog.v(REGION, "currentTimeZone = " + currentTimeZone);
        // Matches a sign followed by two digits, such as "+08" in a zone text like "GMT+08:00".
        Pattern pattern = Pattern.compile("([+]|[-])[\\d]{2}");
        Matcher matcher = pattern.matcher(currentTimeZone);
        MyLog.v(REGION, "matcher.groupCount() = " + matcher.groupCount());
        if (1 != matcher.groupCount()) {
            return 1;
        }
        String currentTimeZoneNum = null;
        // Keeps the last match, so with several signed numbers the final one is used.
        while (matcher.find()) {
            currentTimeZoneNum = matcher.group();
        }
        if (TextUtils.isEmpty(currentTimeZoneNum)) {
            return 1;
        }
        MyLog.v(REGION, "currentTimeZoneNum = " + currentTimeZoneNum);
        LogSuperUtil.i("senior_search", "currentTimeZoneNum=" + currentTimeZoneNum);
        // Only the plus sign is removed: "+08" becomes "08", which parses to 8 and gives region 1,
        // while "-05" parses to -5 and gives region 2.
        currentTimeZoneNum = currentTimeZoneNum.replaceAll("\\+", "");
        LogSuperUtil.i("senior_search", "currentTimeZoneNum=" + currentTimeZoneNum);
        int iCurrentTimeZone = Integer.valueOf(currentTimeZoneNum);
        MyLog.v(REGION, "iCurrentTimeZone = " + iCurrentTimeZone);
        return iCurrentTimeZone > 4 && iCurrentTimeZone < 10 ? 1 : 2;
    }

    /**
     * Stored through MySharedPreferences rather than saveSetting, so the clear in saveSetting does
     * not reach it.
     */
    public static void saveShowDefaultGroupState() {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        sp.setbooleanValue(DEFAULT_GROUP_STATE, mShowDefaultGroup);
    }

    public static void readShowDefaultGroupState() {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        // Defaults to showing the ungrouped entries when nothing is stored.
        mShowDefaultGroup = sp.getbooleanValue(DEFAULT_GROUP_STATE, true);
    }

    public static void saveListModeState() {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        sp.setIntValue(LIST_MODE_STATE, mReadMode);
    }

    public static void readListModeState() {
        MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(null);
        // Falls back to 2 (SIMPLE_MODE) when no list mode was ever saved.
        mReadMode = sp.getIntValue(LIST_MODE_STATE, 2);
    }

}
