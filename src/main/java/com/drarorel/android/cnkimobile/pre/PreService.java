/*
 * Runs as a background Android service that keeps app-wide configuration and institution-binding
 * state in step with remote servers. On creation it registers two callable functions with
 * FunctionManager and subscribes to EventBus. It then copies a bundled database when its version
 * changes and starts a chain of messages on MyHandler: server time first, then the tip table
 * version, the activity flag and the search-config version, with each reply posting the next step.
 * Configuration versions and payloads live in one private SharedPreferences file named by
 * CONFIGJSON. Institution accounts in UserData.mOrgAccountList are written out as Base64 XML for
 * upload, and downloaded XML is parsed back into that list; audit-status and detail requests then
 * patch entries in place, with mLock held around the main rewrites.
 */
package com.drarorel.android.cnkimobile.pre;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.event.RelateAccountUpdateEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.person.AccociateOrgAfterLogIn;
import com.drarorel.android.cnkimobile.person.OrgAccount;
import com.drarorel.android.cnkimobile.person.RelateOrganHelper;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.firstsignin.FistSignInWork;
import com.drarorel.android.cnkimobile.person.message.MessageModel;
import com.drarorel.android.cnkimobile.person.net.LocationInnerData;
import com.drarorel.android.cnkimobile.person.org.AuditingOrgBean;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimobile.person.setting.language.GariLanguage;
import com.drarorel.android.cnkimobile.person.similar.OnGetCompleteListener;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.statistics.EventStatistics;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.GetOrgInfoResultBean;
import com.drarorel.android.cnkimoble.bean.RoamingOrg;
import com.drarorel.android.cnkimoble.fonts.EpubFonts;
import com.drarorel.android.cnkimoble.request.OrganInfoRequestUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.RestartApp;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigJsonGetter;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.GetOrgInfoBean;
import com.drarorel.android.server.OrgBindInfoRefresh;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Several fields below are static (mVersion, bGetOrgInfoSucess), so their values outlive a single
 * service instance and are shared with any code that reads them through the class.
 */
public class PreService extends Service {
    private static final String THIS = PreService.class.getName();

    /**
     * Message codes dispatched in MyHandler.handleMessage. VERSION carries the version reply under
     * MSGVERSION and REMOTECONFIG carries the config file under MSGCONFIGJSON. All codes share one
     * switch with SIMILAR and the literal 8, so MINIMUM_VERSION, which has the same value 10 as
     * SIMILAR, would be handled as a SIMILAR reply.
     */
    public static final int VERSION = 2;
    public static final int CONFIG = 1;
    public static final int REMOTECONFIG = 3;
    public static final int ACTIVITY = 4;
    public static final int NEXT = 5;
    public static final int SYSTEM_TIME = 6;
    public static final int QUERY = 7;
    public static final int GET_TIP_VERSION = 9;
    public static final int MINIMUM_VERSION = 10;

    /**
     * Function name registered with FunctionManager in onCreate; prefixing the class name keeps it
     * apart from other registered function names.
     */
    public static final String SYSTEM_LANGUAGE_CHANGE = THIS + "system_locale_change";

    /**
     * Keys read from the server's JSON replies ({"result": true, "value": "..."}) and also from
     * the Bundle of QUERY and SIMILAR messages.
     */
    public static final String RESULT = "result";
    public static final String VALUE = "value";

    public static final String MSGVERSION = "msg_version";
    public static final String MSGCONFIGJSON = "msg_config";

    /**
     * Selector for getLocalConfigVersion and getLocalConfigJson, not a message code; it picks the
     * SEARCH_CONFIG_VERSION and SEARCH_CONFIG_JSON keys. It happens to equal CONFIG but the two
     * never meet in the same switch.
     */
    private static final int SEARCHJSON = 1;
    /**
     * Name of the private SharedPreferences file that holds both the search config and the tip
     * config, each as a version number plus a JSON string.
     */
    public static final String CONFIGJSON = "configjson";
    public static final String SEARCH_CONFIG_VERSION = "search_config_version";
    public static final String SEARCH_CONFIG_JSON = "search_config_file";

    /**
     * Selector that makes the local-config readers use the TIP_CONFIG_VERSION and TIP_CONFIG_JSON
     * keys.
     */
    private static final int TIPJSON = 2;
    public static final String TIP_CONFIG_VERSION = "tip_config_version";
    public static final String TIP_CONFIG_JSON = "tip_config_file";
    /**
     * initTipJson trusts the stored tip JSON only when the stored version is strictly greater than
     * this. For example, a missing version (-1) or a stored version of 1 gives TipManager an empty
     * string.
     */
    public static final int MINIMUM_VERSION_TIP = 1;


    /**
     * Static flag: getOrgInfo clears it just before posting its request, and parseOrgListInfo sets
     * it once either branch of the reply handling has run, so readers can tell whether a fetch has
     * finished.
     */
    public static boolean bGetOrgInfoSucess = false;

    private String TAG = getClass().getSimpleName();

    /**
     * Baseline search-config version used by the VERSION message when nothing is stored locally.
     * It is raised to the remote version before the file is fetched, and updateLocalConfig(String)
     * later stores this value beside the file.
     */
    public static long mVersion = 10;
    private PreServiceBind mBinder;
    private MyHandler mHandler;
    private HandlerThread mHandlerThread;
    private MessageModel mMessage;
    private FistSignInWork mFirstSignInWork;

    private GariLanguage mGariLanguage;
    private EventStatistics mEventStatistics;
    /**
     * Held by parseOrgListInfo and by the audit reply in getAuditingOrg while they rewrite or
     * patch UserData.mOrgAccountList, so those two updates do not interleave.
     */
    private ReentrantLock mLock = new ReentrantLock();


    private EpubFonts mEpubFonts;

    /**
     * Message code that every similar-literature request in getSimilarData asks for its reply to
     * use; MyHandler looks up the waiting listener when it arrives.
     */
    private static final int SIMILAR = 10;

    /**
     * Set while holding mLock: true when the server returned bound-institution XML and it was
     * parsed, false when it did not and the associated-institution lookup was started instead.
     */
    public volatile boolean bHasOrgInfo = false;

    @Override
    public IBinder onBind(Intent intent) {
        // mBinder is created in onCreate, which the platform runs before any bind request reaches
        // this method.
        return mBinder;
    }

    /**
     * All three inputs are required, or nothing is sent. Each reply comes back as a SIMILAR
     * message keyed by id. Types outside the listed ones register a listener but send no
     * request.
     */
    public void getSimilarData(String type, String id, int page,
                               final OnGetCompleteListener listener) {
        try {
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)
                    || listener == null) {
                return;
            }
            // The listener is stored before the request goes out, so a fast reply can already find
            // it. Each branch passes SIMILAR as the reply code and the id as the last argument,
            // and handleMessage matches the listener by the id it reads back under the "String"
            // bundle key.
            mHandler.add(id, listener);
            // Type matching ignores case, so "scsd" and "SCSD" both go to JournalData.getSCSD;
            // ACHIEVEMENT and SCPD share one call that also receives the type.
            if (type.equalsIgnoreCase("XSKB_WWWX")) {
                LiteratureDetailData.getSimilar_ForeignDetail(mHandler, id, page, 0, SIMILAR, id);
            } else if (type.equalsIgnoreCase("SCSD")) {
                JournalData.getSCSD(mHandler, id, page, 0, SIMILAR, id);
            } else if (type.equalsIgnoreCase("ACHIEVEMENT")
                    || type.equalsIgnoreCase("SCPD")) {
                JournalData.getSimilar(mHandler, id, page, type, 0, SIMILAR,
                        id);
            } else if (type.equalsIgnoreCase("CRFD")) {
                LiteratureDetailData.getOtherReferBookDetailData(mHandler, id, 0, type, 0, SIMILAR,
                        id);
            } else if (type.equalsIgnoreCase("BASICEDU")
                    || type.equalsIgnoreCase("CHKD")) {
                LiteratureDetailData.getLiteratureSimilar(mHandler, id, 0, type, 0, SIMILAR, id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lazily creates the statistics object for callers that arrive before onCreate; onCreate still
     * replaces it with a fresh instance.
     */
    public EventStatistics getEventStatistics() {
        if (mEventStatistics == null) {
            mEventStatistics = new EventStatistics();
        }

        return mEventStatistics;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Registers this service with FunctionManager so the FunctionEx objects below, which take
        // this service as their owner, can be found by name from elsewhere in the app.
        FunctionManager.getInstance().register(this);

        // Lookup for missing book info: it needs a type at params[0] and a query at params[1]. The
        // result comes back asynchronously as a QUERY message, which handleMessage forwards to the
        // FUN_PARSER_MISSING_BOOK_INFO function, so this function itself always returns null.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, BooksManager.FUN_MISSING_BOOK_INFO_SINGLE) {
            @Override
            public <Result> Result runFunction(Object... params) {
                if (params == null || params.length < 1) {
                    return null;
                }

                if (params[0] == null || params[1] == null) {
                    return null;
                }

                String type = params[0].toString();
                String query = params[1].toString();
                MyLog.v(TAG, "getmissinginfo type = " + type + ",id = " + query);
                try {
                    JournalData.getOtherDetailByName(mHandler, type, query, QUERY);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

        });

        // Language-change entry point: the first parameter's string is handed to languageChange,
        // which ends in restartApp; any exception on the way is swallowed and null is returned.
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, SYSTEM_LANGUAGE_CHANGE) {
            @Override
            public <Result> Result runFunction(Object... params) {
                if (params == null || params.length < 1) {
                    return null;
                }

                if (params[0] == null) {
                    return null;
                }

                try {
                    String string = params[0].toString();
                    languageChange(string);
                } catch (Exception e) {
                }

                return null;
            }
        });

        CnkiApplication.getVersionName();

        // Enables the @Subscribe methods below (RoamingOrg, RelateAccountUpdateEvent,
        // AuditingOrgBean); onDestroy unregisters them.
        EventBus.getDefault().register(this);

        // Publishes this instance through the application object; onDestroy sets it back to null.
        CnkiApplication.getApp().setPreService(this);
        if (mBinder == null) {
            mBinder = new PreServiceBind();
        }
        mEventStatistics = new EventStatistics();

        // The HandlerThread is created and started before MyHandler is built with it. mHandler
        // must exist before the database thread posts SYSTEM_TIME and before getSimilarData or the
        // FunctionEx above use it.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("PreService");
            mHandlerThread.start();
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this, mHandlerThread);
        }

        // The database check and copy run on their own thread so asset reading and file copying
        // stay off the thread running onCreate. Only after that work, or its failure, is the
        // SYSTEM_TIME chain started.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream is = getAssets().open("extra_config.json");

                    byte[] buffer = FileUtil.readAll(is);
                    String json = new String(buffer);

                    JSONObject config = new JSONObject(json);

                    // Example: the asset says dbversion 3 and the cached value is 2, so the
                    // database is copied and 3 is stored. With 3 and 3 it is copied only if the
                    // database file is missing. Any exception, such as a missing asset or a
                    // missing "dbversion" key, skips to the network check below.
                    long localVersion = config.getLong("dbversion");
                    long cacheVersion = SPUtil.getInstance().getLong("sp_key_db_version");
                    if (localVersion != cacheVersion || !AttentionDBUtils.isDBFileExist(PreService.this)) {
                        AttentionDBUtils.copyDb_splash(PreService.this);
                        SPUtil.getInstance().putLong("sp_key_db_version", localVersion);
                    } else {
                        LogSuperUtil.i("copy_db", "数据库已是最新版本");
                    }

                    LogSuperUtil.i("copy_db", "dbversion=" + localVersion + ",cacheVersion=" + cacheVersion + "," +
                            "configJson=" + json);

                } catch (Exception e) {
                    LogSuperUtil.i("copy_db", "e=" + e);
                }
                // The server-time chain, and with it the tip, activity and config requests, starts
                // here only when a network is connected at startup; getSystemTime can start it
                // again later.
                if (CommonUtils.isNetworkConnected(PreService.this)) {
                    mHandler.sendEmptyMessage(SYSTEM_TIME);
                }

            }
        }).start();

        // 判断是否wifi网络， 设置里边是否选择自动下载
        downloadEpub();
        // 语言设置，默认是简体中文
        CnkiApplication cnkiApplication = CnkiApplication.getApp();
        cnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\"", "test");
        } catch (Exception e) {
        }

        MyLog.v(TAG, jsonObject.toString());

        // Creates the GariLanguage object early so languageChange and other callers find it ready.
        getGariLanguage();

        // The odata config refresh runs through CnkiTask rather than on the thread running
        // onCreate; the action string equals the name of the public getOdataConfig method below.
        addJob("getOdataConfig", "getOdataConfig");

        MyLog.v("wifi_transfer", "ip = " + CommonUtils.getIP());
    }

    //获取服务器时间
    public void getSystemTime() {
        // Guarded because mHandler exists only after onCreate has run.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(SYSTEM_TIME);
        }
    }

    /**
     * Both overloads hand this service, a job name and an action string to CnkiTask. In this class
     * every action string equals the name of a public method here (getOdataConfig, getTipVersion,
     * getTipFileFromRemote), so renaming those methods means changing the strings too.
     */
    private void addJob(String name, String action) {
        CnkiTask.addJob(this, name, action);
    }

    private void addJob(String name, String action, Object[] args) {
        CnkiTask.addJob(this, name, action, args);
    }

    /**
     * Reads the locally stored odata config and, if its "update" object names a type, version and
     * timestamp, asks the server whether a newer config exists. A newer one is saved and
     * Config2Object is reinitialised in the callback; otherwise Config2Object is reinitialised
     * from what is stored.
     */
    public void getOdataConfig() {

        ConfigJsonGetter odataJsonGetter = new ConfigJsonGetter();
        String odataJson = odataJsonGetter.getOdataObject();
        if (!TextUtils.isEmpty(odataJson)) {
            JSONTokener jsonParser = new JSONTokener(odataJson);
            try {
                Object object = jsonParser.nextValue();
                if (object != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.class.cast(object);
                    } catch (Exception e) {

                    }
                    if (jsonObject != null) {
                        if (jsonObject.has("update")) {
                            JSONObject updateJsonObject = jsonObject.getJSONObject("update");
                            if (updateJsonObject != null) {

                                String type = "";
                                String version = "";
                                String timestamp = "";

                                // Only the "version", "timestamp" and "type" keys are kept; other
                                // keys in the update object are ignored, and a repeated key keeps
                                // its last value.
                                Iterator<String> keyIterator = updateJsonObject.keys();

                                while (keyIterator.hasNext()) {
                                    String key = keyIterator.next();
                                    String value = updateJsonObject.getString(key);
                                    switch (key) {
                                        case "version":
                                            version = value;
                                            break;
                                        case "timestamp":
                                            timestamp = value;
                                            break;
                                        case "type":
                                            type = value;
                                            break;
                                    }
                                }

                                // All three values must be non-empty. For example, version "3",
                                // timestamp "100" and type "odata" give the path
                                // /conf/down?version=3&timestamp=100&type=odata.
                                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(timestamp)) {
                                    //组装url
                                    String url = String.format("/conf/down?version=%s&timestamp=%s&type=%s", version, timestamp, type);
                                    LogSuperUtil.i("odata_config", "url = " + url);
                                    // The request is asynchronous and the return that follows
                                    // skips the final reinit, so on this path Config2Object is
                                    // reinitialised only inside the callback, and only when new
                                    // content is saved.
                                    CnkiApplication.getApp().getCAJCloudHelper().get(url, null, null, new BaseHelper.OnDataListener() {
                                        @Override
                                        public void onData(BaseHelper.DataHolder dataHolder) {
                                            try {
                                                String dataString = dataHolder.getString();
                                                if (TextUtils.isEmpty(dataString)) {
                                                    return;
                                                }

                                                Object object = new JSONTokener(dataString).nextValue();
                                                if (object == null) {
                                                    return;
                                                }

                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = JSONObject.class.cast(object);
                                                } catch (Exception e) {

                                                }
                                                if (jsonObject == null) {
                                                    return;
                                                }

                                                // Missing fields default to false or "", so nothing
                                                // is saved unless the reply has result true, update
                                                // true, a "content" string that parses as a JSON
                                                // object and a non-empty timestamp.
                                                boolean result = false;
                                                if (jsonObject.has("result")) {
                                                    result = jsonObject.getBoolean("result");
                                                }
                                                boolean update = false;

                                                if (jsonObject.has("update")) {
                                                    update = jsonObject.getBoolean("update");
                                                }
                                                String timestamp = "";
                                                if (jsonObject.has("timestamp")) {
                                                    timestamp = jsonObject.getString("timestamp");
                                                }
                                                //请求成功
                                                if (result) {
                                                    //需要更新
                                                    if (update) {
                                                        if (jsonObject.has("content")) {
                                                            String configObject = jsonObject.getString("content");
                                                            if (TextUtils.isEmpty(configObject)) {
                                                                return;
                                                            }
                                                            //是json
                                                            Object updateObject = new JSONTokener(configObject).nextValue();
                                                            if (updateObject == null) {
                                                                return;
                                                            }
                                                            JSONObject updateJsonObject = null;
                                                            try {
                                                                updateJsonObject = JSONObject.class.cast(updateObject);
                                                            } catch (Exception e) {

                                                            }
                                                            if (updateJsonObject == null) {
                                                                return;
                                                            }
                                                            // The reply's timestamp is written into the new
                                                            // content's "update" object before saving, so the
                                                            // next getOdataConfig call sends that timestamp to
                                                            // the server.
                                                            if (updateJsonObject.has("update")) {
                                                                JSONObject update_update = updateJsonObject.getJSONObject("update");
                                                                if (update_update != null && !TextUtils.isEmpty(timestamp)) {
                                                                    update_update.put("timestamp", timestamp);
                                                                    odataJsonGetter.saveOdataObject(updateJsonObject.toString());
                                                                    Config2Object.getInstance().reinit();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Reached when there is no local config, it is not a JSON object, its update object is
        // incomplete or any parsing step throws; the current stored config is then loaded as it
        // is.
        Config2Object.getInstance().reinit();
    }

    /**
     * Compares the stored tip version with the server's. A newer server version is stored at once
     * and the file download is queued as a job; every other outcome, including errors, falls back
     * to initTipJson with what is already stored.
     */
    public void getTipVersion() {
        try {
            MyLog.v(TAG, "getTipVersion");

            long lastVersion = getLocalConfigVersion(TIPJSON);
            JSONObject postObj = new JSONObject();
            postObj.put("name", "errorcode");
            String puntoon = postObj.toString();

            // Sends {"name":"errorcode"} and expects a reply of the form {"result": true, "value":
            // "<number>"}.
            JSONTokener jsonTokener = SyncUtility.httpPost("/mdlmngr/conf/get", puntoon);
            if (null != jsonTokener) {
                MyLog.v(TAG, jsonTokener.toString());
                Object object = jsonTokener.nextValue();
                if (object != null && object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (!jsonObject.isNull(PreService.RESULT)
                            && jsonObject.getBoolean(PreService.RESULT)) {
                        if (!jsonObject.isNull(PreService.VALUE)) {
                            // Example: local version 3 and server value "5" store 5 and queue
                            // getTipFileFromRemote; a server value of "3" or lower keeps the
                            // stored file and calls initTipJson. A non-numeric value throws and
                            // ends in the catch below.
                            long nowVersion = Long.parseLong(jsonObject.getString(PreService.VALUE));
                            if (lastVersion < nowVersion) {
                                updateLocalConfig(TIP_CONFIG_VERSION, nowVersion);
                                addJob("getTipFileFromRemote", "getTipFileFromRemote");
                            } else {
                                initTipJson();
                            }
                        }
                    } else {
                        initTipJson();
                    }
                }
            } else {
                initTipJson();
                MyLog.v(TAG, "jsonTokener == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.v(TAG, e.getMessage());
            initTipJson();
        }
    }

    /**
     * Downloads the whole tip file, stores its text under TIP_CONFIG_JSON and reloads TipManager.
     * If the reply parses to null or an empty string, nothing is stored and TipManager is not
     * reinitialised by this call.
     */
    public void getTipFileFromRemote() {
        try {
            JSONTokener jsonTokener = SyncUtility.httpPost("/mdlmngr/conf/errcode", "");
            if (null != jsonTokener) {
                Object object = jsonTokener.nextValue();
                if (object != null) {
                    String str = object.toString();
                    if (!TextUtils.isEmpty(str)) {
                        updateLocalConfig(TIP_CONFIG_JSON, str);
                        initTipJson();
                    }
                }
            } else {
                initTipJson();
            }
        } catch (Exception e) {
            initTipJson();
            e.printStackTrace();
        }
    }

    /**
     * The version check is made against what is stored now, so after getTipVersion has stored a
     * version above 1 this loads whatever JSON sits under TIP_CONFIG_JSON.
     */
    private void initTipJson() {
        String json = "";
        if (getLocalConfigVersion(TIPJSON) > MINIMUM_VERSION_TIP) {
            json = getLocalConfigJson(TIPJSON);
        }
        MyLog.json(TAG, json);
        TipManager.getInstance().init(json);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.v(TAG, "onStartCommand run");

        if (intent != null) {
            String language = intent.getStringExtra("language");
            if (!TextUtils.isEmpty(language)) {
                languageChange(language);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * When the user language setting is 1 and the system is not Chinese, the app locale is
     * switched to en_US; the restart that follows happens in every case.
     */
    private void languageChange(String language) {
        Resources resources = CnkiApplication.getInstance().getResources();

        if (getGariLanguage().getUserLanguage() == 1) {
            if (!CommonUtils.isChinese()) {
                CommonUtils.setLanguage(new Locale("en", "US"));
            }
        }
        restartApp();
    }

    @Override
    public void onDestroy() {
        MyLog.v(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        if (mMessage != null) {
            mMessage.close();
        }

        if (mFirstSignInWork != null) {
            mFirstSignInWork.close();
        }
        TipManager.getInstance().close();
        CnkiApplication.getApp().setPreService(null);
        FunctionManager.getInstance().register(this);
        super.onDestroy();
    }

    /**
     * Queues getTipVersion through CnkiTask rather than calling it directly, because getTipVersion
     * makes a blocking HTTP post.
     */
    private void obtainTipVersion() {
        MyLog.v("system_time", "obtainTipVersion");
        addJob("getTipVersion", "getTipVersion");
    }

    /**
     * Posts {"name":"odatacofig"} with the CloudAuth token through xUtils. On success the raw
     * reply is handed to the handler as a VERSION message; a failure is ignored, which ends the
     * search-config chain for this round.
     */
    private void getRemoteConfigVersion() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity("{\"name\":\"odatacofig\"}", "UTF-8"));
            requestParams.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, ServerAddr.CONFIG_VERSION, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        MyLog.v(TAG, "result = " + str);
                        Message message = mHandler.obtainMessage();
                        Bundle bundle = message.getData();
                        bundle.putString(MSGVERSION, str);
                        message.what = VERSION;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }


    /**
     * Returns -1 when no version is stored or when the type is neither SEARCHJSON nor TIPJSON,
     * which callers treat as "no local version".
     */
    private long getLocalConfigVersion(int type) {
        SharedPreferences preferences = getSharedPreferences(PreService.CONFIGJSON,
                Activity.MODE_PRIVATE);
        long value = -1;
        switch (type) {
            case SEARCHJSON:
                value = preferences.getLong(PreService.SEARCH_CONFIG_VERSION,
                        -1);
                break;
            case TIPJSON:
                value = preferences.getLong(PreService.TIP_CONFIG_VERSION,
                        -1);
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * Returns an empty string when nothing is stored or the type is unknown.
     */
    private String getLocalConfigJson(int type) {
        SharedPreferences preferences = getSharedPreferences(PreService.CONFIGJSON,
                Activity.MODE_PRIVATE);
        String value = "";
        switch (type) {
            case SEARCHJSON:
                value = preferences.getString(PreService.SEARCH_CONFIG_JSON,
                        "");
                break;
            case TIPJSON:
                value = preferences.getString(PreService.TIP_CONFIG_JSON,
                        "");
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * Asks the server, through OkHttp asynchronously, whether an activity is running and records
     * the answer with CnkiApplication.setActivity.
     */
    private void getIsDuringActivity() {
        /**
         * 获取服务器是否处于活动期
         */
        String url = ServerAddr.CONFIG_VERSION;

        OkHttpClient httpClient = MainActivity.getHttpClient();
        MediaType mtJson = MediaType.parse("application/json; charset=utf-8");
        JSONObject postObj = null;
        try {
            postObj = new JSONObject();
            postObj.put("name", "activity");
            String puntoon = postObj.toString();
            // 构造请求Body
            RequestBody requestBody = RequestBody.create(mtJson, puntoon);
            Request request = null;
            // 构造请求request
            Request.Builder urTokenBuilder = new Request.Builder();
            urTokenBuilder.addHeader("CloudAuth",
                    CommonUtils.GetCloudAccessToken());
            request = urTokenBuilder.url(url).post(requestBody).build();

            Call call = httpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CnkiApplication.getApp().setActivity(false);
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    String string = response.body().string();
                    boolean bActivity = false;
                    JSONTokener jsonTokener = new JSONTokener(string);
                    try {
                        Object object = jsonTokener.nextValue();

                        if (object instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) object;
                            // Only a reply with result true and value exactly "1" sets the flag. A
                            // network failure, a non-object reply or a JSON error all leave it
                            // false.
                            if (jsonObject.getBoolean("result")) {
                                String str = jsonObject.getString("value");
                                bActivity = str.equals("1");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CnkiApplication.getApp().setActivity(bActivity);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the search config file with the CloudAuth header and posts the raw text as a
     * REMOTECONFIG message; a failure is only logged, so the stored file is kept.
     */
    private void getRemoteConfigFile() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());

        httpUtils.send(HttpRequest.HttpMethod.POST, ServerAddr.CONFIG_FILE, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String paramString) {
                        LogSuperUtil.i("theme_attention", "paramString=" + paramString);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        MyLog.json(TAG, str);

                        Message message = mHandler.obtainMessage();
                        Bundle bundle = message.getData();
                        bundle.putString(MSGCONFIGJSON, str);
                        message.what = REMOTECONFIG;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Writes the current mVersion, which the VERSION message raised to the remote number just
     * before requesting the file, together with the downloaded text. Example: remote version 12
     * leads to SEARCH_CONFIG_VERSION 12 and the new JSON under SEARCH_CONFIG_JSON.
     */
    private void updateLocalConfig(String str) {
        updateLocalConfig(SEARCH_CONFIG_VERSION, mVersion);
        updateLocalConfig(PreService.SEARCH_CONFIG_JSON, str);
    }

    /**
     * commit() writes synchronously, so the value is on disk before the next read of the same file
     * in this class.
     */
    private void updateLocalConfig(String key, String value) {
        SharedPreferences preferences = getSharedPreferences(CONFIGJSON,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same file and synchronous commit as the string overload, used for the version numbers.
     */
    private void updateLocalConfig(String key, long value) {
        SharedPreferences preferences = getSharedPreferences(CONFIGJSON,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Downloads the reader fonts only on Wi-Fi and only when the user enabled automatic Wi-Fi font
     * download.
     */
    private void downloadEpub() {
        if (GeneralUtil.IsWifiConnect(this) && UserData.isAutoWifiDownLoadFont()) {
            getEpubFont().downloadEpubFont();
        }
    }

    /**
     * Lazily creates the font helper so both downloadEpub and outside callers share a single
     * instance.
     */
    public EpubFonts getEpubFont() {
        if (mEpubFonts == null) {
            mEpubFonts = new EpubFonts();
        }

        return mEpubFonts;
    }

    /**
     * Uploads the account list only when it exists and every entry has both an orgname and an id.
     * One incomplete entry blocks the whole upload, so the server never receives a partial list.
     */
    public void commitOrgInfo() {
        //拦截不合法的组织列表信息
        boolean bLegal = true;
        if (UserData.mOrgAccountList == null) {
            bLegal = false;
            LogSuperUtil.i("relate", "机构列表信息不合法", true);
        } else {
            for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                OrgAccount orgAccount = UserData.mOrgAccountList.get(i);
                if (TextUtils.isEmpty(orgAccount.getOrgname()) || TextUtils.isEmpty(orgAccount.getId())) {
                    bLegal = false;
                    LogSuperUtil.i("relate", "某条机构列表信息不合法,orgAccount=" + orgAccount.getDesc(), true);
                }
            }
        }
        if (!bLegal) {
            LogSuperUtil.i("relate", "机构列表信息不完整,拒绝上传到服务器", true);
            return;
        }
        // The upload runs on a new thread because this method is also called from a main-thread
        // EventBus subscriber. The list is serialized on that thread, after the validation above
        // has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String orgInfo = getSerialOrgInfo();
                String userToken = MainActivity.GetSyncUtility().getToken();
                if (TextUtils.isEmpty(userToken)) {
                    LogSuperUtil.e("relate", "token null");
                    return;
                }

                JSONObject jsonObject = new JSONObject();

                try {
                    // The request body carries the user token, the setting key
                    // "BindOrganizationInfo" and the Base64 XML from getSerialOrgInfo; getOrgInfo
                    // reads the same key back.
                    jsonObject.put("usertoken", userToken);
                    jsonObject.put("key", "BindOrganizationInfo");
                    jsonObject.put("content", orgInfo);
                    String requestStr = jsonObject.toString();
                    CnkiApplication.getApp().getCAJCloudHelper().post("/users/userset", null, requestStr, null,
                            new BaseHelper.OnDataListener() {
                                @Override
                                public void onData(BaseHelper.DataHolder dataHolder) {
                                    parseCommitResp(dataHolder);
                                }
                            });
                } catch (Exception e) {
                    LogSuperUtil.i("leadermanager", "e=" + e);
                }
            }
        }).start();
    }

    /**
     * The reply is only logged; success or failure does not change local state.
     */
    private void parseCommitResp(BaseHelper.DataHolder dataHolder) {
        try {
            String resp = dataHolder.getString();

            LogSuperUtil.i("relate", "上传机构列表xml信息,返回结果resp=" + resp);

        } catch (Exception e) {
            LogSuperUtil.e("relate", "上传机构列表xml信息出错,e=" + e);
        }
    }

    /**
     * Fetches the stored "BindOrganizationInfo" setting for the current user on a new thread;
     * without a user token nothing is requested and bGetOrgInfoSucess keeps its previous value.
     */
    public void getOrgInfo() {
        LogSuperUtil.i("relate", "获取关联机构列表信息", 1);
        new Thread(new Runnable() {

            @Override
            public void run() {
                SyncUtility syncUtility = MainActivity.GetSyncUtility();
                String userToken = syncUtility.getToken();
                if (TextUtils.isEmpty(userToken)) {
                    return;
                }
                JSONObject postObj = new JSONObject();
                try {
                    postObj.put("usertoken", userToken);
                    postObj.put("key", "BindOrganizationInfo");
                    // Cleared before the post so that watchers see false until parseOrgListInfo
                    // has finished.
                    bGetOrgInfoSucess = false;
                    String puntoon = postObj.toString();


                    CnkiApplication.getApp().getCAJCloudHelper().post("/users/getuserset", null, puntoon, null, new BaseHelper.OnDataListener() {
                        @Override
                        public void onData(BaseHelper.DataHolder dataHolder) {
                            parseOrgListInfo(dataHolder);
                        }
                    });

                } catch (Exception e) {
                    LogSuperUtil.e("relate", "e=" + e);
                }
            }
        }).start();

    }

    /**
     * A reply that cannot be read or parsed is turned into a bean with result false, so it follows
     * the same path as an empty reply.
     */
    private void parseOrgListInfo(BaseHelper.DataHolder dataHolder) {
        GetOrgInfoBean getOrgInfoBean;
        try {

            String resp = dataHolder.getString();

            Gson gson = new Gson();
            getOrgInfoBean = gson.fromJson(resp, GetOrgInfoBean.class);
        } catch (Exception e) {
            LogSuperUtil.i("relate", "e=" + e);
            getOrgInfoBean = new GetOrgInfoBean();
            getOrgInfoBean.result = false;
        }

        mLock.lock();
        try {
            // With saved XML the list is rebuilt from it. Otherwise the associated-institution
            // lookup is started instead. Both paths then mark the fetch done and post
            // GetOrgInfoResultBean.
            if (getOrgInfoBean.result && !TextUtils.isEmpty(getOrgInfoBean.data)) {
                parserOrgXml(getOrgInfoBean.data);
                bHasOrgInfo = true;
            } else {
                bHasOrgInfo = false;
                getAccociateOrgInfo();
            }
            bGetOrgInfoSucess = true;
            EventBus.getDefault().post(new GetOrgInfoResultBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Builds the older item layout that parseOrganInfoOld reads: two fixed items for location and
     * IP followed by one item per account, all serialized as UTF-8 XML and Base64-encoded without
     * line breaks; an exception returns an empty string.
     */
    private String getSerialOrgInfo2() {
        String orgInfo = "";
        try {
            Resources resources = CnkiApplication.getInstance().getResources();
            String location = resources.getString(R.string.text_location_relevance);
            String ip = resources.getString(R.string.text_organ_ip);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(new OutputStreamWriter(outputStream));
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "root");
            serializer.attribute("", "synctime", "0");
            serializer.attribute("", "updatetime", "0");
            // The ipdirect codes "2" (location) and "1" (IP) here, and "0" for accounts, are the
            // values parseOrganInfoOld maps to ids "1", "5" and "4".
            initXmlItemNoAccount2(serializer, "1", location, "2", UserData.mIsUserLocation ? "1" : "0");
            initXmlItemNoAccount2(serializer, "1", ip, "1", UserData.mIsUserIP ? "1" : "0");
            for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                String companyName = UserData.mOrgAccountList.get(i).getName();
                String password = UserData.mOrgAccountList.get(i).getPassword();
                initXmlItem2(serializer, "1", UserData.mOrgAccountList.get(i).getTitle(), companyName, password,
                        "0", UserData.mOrgAccountList.get(i).getSeleted() ? "1" : "0");
            }
            serializer.endTag("", "root");
            serializer.endDocument();

            byte[] writeResult = outputStream.toByteArray();
            orgInfo = Base64.encodeToString(writeResult, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return orgInfo;
    }

    /**
     * Writes one item: a "show" attribute, then name, username, password, ipdirect and select
     * elements in that order.
     */
    private void initXmlItem2(XmlSerializer serializer, String show, String name,
                               String userName, String password, String ipdirect, String select) {
        try {
            serializer.startTag("", "item");
            serializer.attribute("", "show", show);
            serializer.startTag("", "name");
            serializer.text(name);
            serializer.endTag("", "name");

            serializer.startTag("", "username");
            serializer.text(userName);
            serializer.endTag("", "username");

            serializer.startTag("", "password");
            serializer.text(password);
            serializer.endTag("", "password");

            serializer.startTag("", "ipdirect");
            serializer.text(ipdirect);
            serializer.endTag("", "ipdirect");

            serializer.startTag("", "select");
            serializer.text(select);
            serializer.endTag("", "select");
            serializer.endTag("", "item");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location and IP items carry no credentials, so username and password are written as empty
     * elements.
     */
    private void initXmlItemNoAccount2(XmlSerializer serializer, String show, String name, String ipdirect, String select) {
        initXmlItem2(serializer, show, name, "", "", ipdirect, select);
    }

    /**
     * Builds the newer layout read by parseOrganInfoNew: a root with synctime "0" and updatetime
     * set to the current system time, and one item per account from fillXmlItem, Base64-encoded
     * without line breaks. A serializer failure returns an empty string.
     */
    private String getSerialOrgInfo() {
        String orgInfo = "";
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(new OutputStreamWriter(outputStream));
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "root");
            serializer.attribute("", "synctime", "0");
            serializer.attribute("", "updatetime", "" + DateUtil.getCurrentTimeBySystem());
            for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                fillXmlItem(serializer, UserData.mOrgAccountList.get(i));
            }
            serializer.endTag("", "root");
            serializer.endDocument();

            byte[] writeResult = outputStream.toByteArray();
            orgInfo = Base64.encodeToString(writeResult, Base64.NO_WRAP);

        } catch (Exception e) {
            LogSuperUtil.e("relate", "e=" + e);
        }
        return orgInfo;
    }

    /**
     * The element names written here match the tags parseOrganInfoNew reads, with the account
     * title going into unitname. A null field becomes an empty element through ignoreNull, so
     * every item has the same tags apart from the coordinates.
     */
    private void fillXmlItem(XmlSerializer serializer, OrgAccount orgAccount) {
        try {
            LogSuperUtil.d("relate", "orgAccount=" + orgAccount.getDesc());
            serializer.startTag("", "item");
            serializer.startTag("", "status");
            serializer.text(ignoreNull(orgAccount.getStatus()));
            serializer.endTag("", "status");

            serializer.startTag("", "orgname");
            serializer.text(ignoreNull(orgAccount.getOrgname()));
            serializer.endTag("", "orgname");

            serializer.startTag("", "unitname");
            serializer.text(ignoreNull(orgAccount.getTitle()));
            serializer.endTag("", "unitname");

            serializer.startTag("", "username");
            serializer.text(ignoreNull(orgAccount.getName()));
            serializer.endTag("", "username");

            serializer.startTag("", "password");
            serializer.text(ignoreNull(orgAccount.getPassword()));
            serializer.endTag("", "password");

            serializer.startTag("", "id");
            serializer.text(ignoreNull(orgAccount.getId()));
            serializer.endTag("", "id");

            serializer.startTag("", "select");
            // Writes "1" or "0", which the parsers compare against "1" to restore the selected
            // flag.
            serializer.text((orgAccount.getSeleted() ? 1 : 0) + "");
            serializer.endTag("", "select");

            serializer.startTag("", "enddate");
            serializer.text(ignoreNull(orgAccount.getEnddate()));
            serializer.endTag("", "enddate");

            // Only the item with id "1" carries longitude and latitude; the parser restores them
            // only when present.
            if ("1".equals(orgAccount.getId())) {
                serializer.startTag("", "longitude");
                serializer.text(ignoreNull(orgAccount.getLongitude()));
                serializer.endTag("", "longitude");

                serializer.startTag("", "latitude");
                serializer.text(ignoreNull(orgAccount.getLatitude()));
                serializer.endTag("", "latitude");
            }

            serializer.endTag("", "item");
        } catch (Exception e) {
            LogSuperUtil.e("relate", "e=" + e);
        }
    }

    /**
     * 返回的xml格式可能为新旧两种，去看字段“enddate”决定
     */
    private void parserOrgXml(String xmlStr) {
        if (TextUtils.isEmpty(xmlStr)) {
            return;
        }

        // The detection searches the whole decoded text, so any occurrence of "enddate" selects
        // the new parser. For example, XML written by getSerialOrgInfo always has enddate
        // elements, while the older layout from getSerialOrgInfo2 has none.
        byte[] xmlInfo = Base64.decode(xmlStr, Base64.NO_WRAP);
        InputStream inputStream = new ByteArrayInputStream(xmlInfo);
        String xmt = new String(xmlInfo);
        if (xmt.contains("enddate")) {
            parseOrganInfoNew(inputStream);
        } else {
            parseOrganInfoOld(inputStream);
        }

        LogSuperUtil.i("relate", "发送AccociateOrgAfterLogIn事件");
        // Posted sticky, so a subscriber that registers after this point still receives the event.
        EventBus.getDefault().postSticky(new AccociateOrgAfterLogIn());
        // Both follow-up requests run after the list is rebuilt, because each patches entries of
        // UserData.mOrgAccountList that they match by orgname.
        getAuditingOrg();
        getAllAccociateOrgInfo();
    }

    /**
     * Requests details for all of the user's institutions; the reply fills unit names and end
     * dates in parseAllAccociateInfo. Nothing is sent without a user token.
     */
    private void getAllAccociateOrgInfo() {
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        String userToken = syncUtility.getToken();
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("usertoken", userToken);
            String puntoon = postObj.toString();

            CnkiApplication.getApp().getCAJCloudHelper().post("/users/orginfo", null, puntoon, null, new BaseHelper.OnDataListener() {
                @Override
                public void onData(BaseHelper.DataHolder dataHolder) {
                    parseAllAccociateInfo(dataHolder);

                }
            });
        } catch (Exception e) {
            LogSuperUtil.e("relate", "e=" + e);
        }
    }

    /**
     * For each entry of "data" that has an orgname, every account with exactly the same orgname
     * gets its title from "unitname" and its enddate from "enddate". With an empty list the reply
     * is not read; a missing unitname or enddate throws and ends the loop, leaving later entries
     * unapplied.
     */
    private void parseAllAccociateInfo(BaseHelper.DataHolder dataHolder) {
        List<OrgAccount> mOrgAccountList = UserData.mOrgAccountList;
        if (mOrgAccountList == null || mOrgAccountList.size() == 0) {
            return;
        }
        try {
            String resp = dataHolder.getString();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("orgname")) {
                    String orgname = object.getString("orgname");
                    for (int j = 0; j < mOrgAccountList.size(); j++) {
                        if (orgname.equals(mOrgAccountList.get(j).getOrgname())) {
                            mOrgAccountList.get(j).setTitle(object.getString("unitname"));
                            mOrgAccountList.get(j).setEnddate(object.getString("enddate"));
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogSuperUtil.e("relate", "e=" + e);
        }
    }

    //老的切换方式
    private void parseOrganInfoOld(InputStream inputStream) {
        UserData.mOrgAccountList.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String nodeName;
            OrgAccount orgAccount = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(nodeName)) {
                            // Child tags are applied to the most recent item; the layout is
                            // expected to open an item before its children.
                            orgAccount = new OrgAccount("", "", "");
                        } else if ("name".equals(nodeName)) {
                            orgAccount.setTitle(parser.nextText());
                        } else if ("username".equals(nodeName)) {
                            orgAccount.setName(parser.nextText());
                            // The older layout has no orgname field, so the username is copied
                            // into orgname for the later orgname lookups.
                            orgAccount.setOrgname(orgAccount.getName());
                        } else if ("password".equals(nodeName)) {
                            orgAccount.setPassword(parser.nextText());
                        } else if ("select".equals(nodeName)) {
                            orgAccount.setSeletced("1".equals(parser.nextText()));
                        } else if ("ipdirect".equals(nodeName)) {
                            // Maps ipdirect to an id: "2" becomes "1", "1" becomes "5", and any
                            // other value, such as "0" for accounts, becomes "4".
                            String ipdirect = parser.nextText();
                            if ("2".equals(ipdirect)) {
                                orgAccount.setId("1");
                            } else if ("1".equals(ipdirect)) {//IP
                                orgAccount.setId("5");
                            } else {//其余,有账号密码
                                orgAccount.setId("4");
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // 未选中的位置/IP项不加入列表
                        if ("item".equals(nodeName)
                                && (!"1".equals(orgAccount.getId()) && !"5".equals(orgAccount.getId())
                                || orgAccount.getSeleted())) {
                            // Location and IP items reach this point only if selected, while
                            // credential items are added whether selected or not. Selected
                            // location sets relevance mode 2, selected IP sets mode 1, any other
                            // selected item sets mode 3; when several are selected the last one
                            // read decides.
                            if (orgAccount.getSeleted() && "1".equals(orgAccount.getId())) {
                                UserData.mIsUserLocation = true;
                                UserData.mIsUserIP = false;
                                UserData.setRelevanceMode(2);
                            } else if (orgAccount.getSeleted() && "5".equals(orgAccount.getId())) {
                                UserData.mIsUserLocation = false;
                                UserData.mIsUserIP = true;
                                UserData.setRelevanceMode(1);
                            } else if (orgAccount.getSeleted()) {
                                UserData.setRelevanceMode(3);
                            }
                            LogSuperUtil.i("relate", "orgAccount=" + orgAccount.getDesc());
                            UserData.mOrgAccountList.add(orgAccount);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogSuperUtil.e("relate", "e=" + e);
        }
    }

    /**
     * Parses the newer layout into a freshly cleared list, keeping at most one account per orgname
     * (case ignored). Relevance mode and the location and IP flags are set the same way as in the
     * old parser, even for items that end up not added.
     */
    private void parseOrganInfoNew(InputStream inputStream) {
        UserData.mOrgAccountList.clear();
        List<String> addItems = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            OrgAccount orgAccount = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(nodeName)) {
                            orgAccount = new OrgAccount("", "", "");
                        } else if ("username".equals(nodeName)) {
                            orgAccount.setName(parser.nextText());
                        } else if ("password".equals(nodeName)) {
                            orgAccount.setPassword(parser.nextText());
                        } else if ("orgname".equals(nodeName)) {
                            orgAccount.setOrgname(parser.nextText());
                        } else if ("unitname".equals(nodeName)) {
                            orgAccount.setTitle(parser.nextText());
                        } else if ("id".equals(nodeName)) {
                            orgAccount.setId(parser.nextText());
                        } else if ("status".equals(nodeName)) {
                            orgAccount.setStatus(parser.nextText());
                        } else if ("select".equals(nodeName)) {
                            orgAccount.setSeletced("1".equals(parser.nextText()));
                        } else if ("enddate".equals(nodeName)) {
                            orgAccount.setEnddate(parser.nextText());
                        } else if ("longitude".equals(nodeName)) {
                            orgAccount.setLongitude(parser.nextText());
                        } else if ("latitude".equals(nodeName)) {
                            orgAccount.setLatitude(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(nodeName)) {
                            if (orgAccount.getSeleted() && "1".equals(orgAccount.getId())) {
                                UserData.mIsUserLocation = true;
                                UserData.mIsUserIP = false;
                                UserData.setRelevanceMode(2);
                            } else if (orgAccount.getSeleted() && "5".equals(orgAccount.getId())) {
                                UserData.mIsUserLocation = false;
                                UserData.mIsUserIP = true;
                                UserData.setRelevanceMode(1);
                            } else if (orgAccount.getSeleted()) {
                                UserData.setRelevanceMode(3);
                            }
                            boolean bAdd = true;
                            LogSuperUtil.i("relate", "orgAccount=" + orgAccount.getDesc());
                            String orgname = orgAccount.getOrgname();
                            if (orgname == null) {
                                orgname = "";
                            }
                            // An item without an orgname is never added.
                            if (!TextUtils.isEmpty(orgname)) {
                                bAdd = true;
                            } else {
                                bAdd = false;
                            }
                            // Example: the list holds "A" unselected and a new item "a" arrives,
                            // so "A" is removed and "a" is added. If "A" was selected, "a" is
                            // dropped and "A" stays. The index is stepped back after a removal so
                            // the element that moved into that slot is still checked.
                            for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                                OrgAccount accountItem = UserData.mOrgAccountList.get(i);
                                if (orgname.equalsIgnoreCase(accountItem.getOrgname())) {
                                    if (accountItem.getSeleted()) {
                                        bAdd = false;
                                    } else {
                                        UserData.mOrgAccountList.remove(i);
                                        i--;
                                        continue;
                                    }
                                }
                            }
                            if (bAdd) {
                                UserData.mOrgAccountList.add(orgAccount);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RoamingOrg roamingOrg) {
        getAccociateOrgInfo();
    }

    //机构列表更新后上传服务器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RelateAccountUpdateEvent event) {
        // Any update of the account list triggers a full re-upload, subject to the validation in
        // commitOrgInfo.
        LogSuperUtil.i("relate", "机构账号列表更新了，上传");
        commitOrgInfo();
    }

    /**
     * Asks which institutions are still under review and sets status "1" on every account with the
     * same orgname. OrgBindInfoRefresh is posted after each reply, even when it failed to parse,
     * so listeners always get a chance to redraw.
     */
    private void getAuditingOrg() {
        JSONObject postObj = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        String userToken = syncUtility.getToken();
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        try {
            postObj.put("usertoken", userToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String puntoon = postObj.toString();


        CnkiApplication.getApp().getCAJCloudHelper().post("/users/chkaudit", null, puntoon, null, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                try {
                    String resp = dataHolder.getString();
                    LogSuperUtil.i("relate", "获取正在审核的机构，resp=" + resp);
                    AuditingOrgBean auditingOrgBean = GsonUtils.fromJson(resp, AuditingOrgBean.class);
                    if (auditingOrgBean != null) {
                        try {
                            // The lock is taken inside the try and released in finally, so the
                            // status changes are made while parseOrgListInfo cannot rebuild the
                            // list.
                            mLock.lock();
                            if (auditingOrgBean.result && auditingOrgBean.data != null
                                    && UserData.mOrgAccountList != null) {
                                for (int i = 0; i < auditingOrgBean.data.size(); i++) {
                                    AuditingOrgBean.AuditingOrgName auditingOrgName =
                                            auditingOrgBean.data.get(i);
                                    for (int j = 0; j < UserData.mOrgAccountList.size(); j++) {
                                        OrgAccount orgAccount = UserData.mOrgAccountList.get(j);
                                        if (auditingOrgName.orgname.equals(orgAccount.getOrgname())) {
                                            orgAccount.setStatus("1");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            MyLog.e("relate", "e=" + e);
                        } finally {
                            mLock.unlock();
                        }
                    }
                } catch (Exception e) {
                    MyLog.e("relate", "e=" + e);
                }

                EventBus.getDefault().post(new OrgBindInfoRefresh());

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(AuditingOrgBean auditingOrgBean) {

    }

    /**
     * 获取关联的机构。
     */
    public void getAccociateOrgInfo() {
        // Posts the user token to /users/orgstatus; without a token it returns early. The reply,
        // or a bean with result false when it cannot be parsed, is passed to
        // OrganInfoRequestUtil.getOrganIndexUrl in every case, but only a successful reply updates
        // accounts through RelateOrganHelper.
        LogSuperUtil.i("relate", "获取关联的机构", 1);
        JSONObject postObj = new JSONObject();
        SyncUtility syncUtility = MainActivity.GetSyncUtility();
        try {
            String userToken = syncUtility.getToken();
            if (TextUtils.isEmpty(userToken)) {
                LogSuperUtil.e("relate", "userToken=" + userToken);
                return;
            }
            postObj.put("usertoken", userToken);

        } catch (Exception e) {
            LogSuperUtil.i("relate", "e=" + e);
        }
        String puntoon = postObj.toString();
        CnkiApplication.getApp().getCAJCloudHelper().post("/users/orgstatus", null, puntoon, null, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                UserAccociateOrgInfoBean userAccociateOrgInfoBean = null;
                try {
                    String resp = dataHolder.getString();
                    LogSuperUtil.i("relate", "resp=" + resp);
                    JSONObject jsonObject = new JSONObject(resp);
                    userAccociateOrgInfoBean = GsonUtils.parse2Class(jsonObject,
                            UserAccociateOrgInfoBean.class);
                } catch (Exception e) {
                    LogSuperUtil.e("relate", "e=" + e);
                    userAccociateOrgInfoBean = new UserAccociateOrgInfoBean();
                    userAccociateOrgInfoBean.result = false;
                }

                OrganInfoRequestUtil.getOrganIndexUrl(userAccociateOrgInfoBean);
                if (userAccociateOrgInfoBean.result) {
                    RelateOrganHelper.updateAccociateAccount(
                            userAccociateOrgInfoBean);
                }
            }

        });
    }

    /**
     * Lazily creates the message model with the application context; onDestroy closes it only if
     * it was created.
     */
    public MessageModel getMessageModel() {
        if (mMessage == null) {
            mMessage = new MessageModel(getApplicationContext());
        }

        return mMessage;
    }

    /**
     * Sends the user token, client id, push token and lower-cased manufacturer name through
     * SyncUtility; nothing is sent without a token.
     */
    public void sendPushInfo() {
        JSONObject postObj = new JSONObject();
        SyncUtility cnki = MainActivity.GetSyncUtility();
        String userToken = cnki.getToken();
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        try {
            postObj.put("usertoken", userToken);
            postObj.put("devicenum", MainActivity.mClientId);
            postObj.put("devicetoken", CnkiApplication.pushtoken);
            postObj.put("manu", Build.MANUFACTURER.toLowerCase());
            cnki.sendPushInfo(postObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once and given mHandler, which is why handleMessage can route the location result of
     * case 8 back to this object.
     */
    public FistSignInWork getFirstSignWork() {
        if (mFirstSignInWork == null) {
            mFirstSignInWork = new FistSignInWork(this);
            mFirstSignInWork.init(mHandler);
        }

        return mFirstSignInWork;
    }

    public GariLanguage getGariLanguage() {
        if (mGariLanguage == null) {
            mGariLanguage = new GariLanguage(this);
        }

        return mGariLanguage;
    }

    /**
     * Schedules the relaunch first, then after 2000 ms on mHandler finishes all activities and
     * kills the process, so the restart request has time to be registered before the process ends.
     */
    public void restartApp() {
        RestartApp.restartAPP(PreService.this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.v(TAG, "thread restart run");
                CnkiApplication.getApp().finishActivitys();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 2000);
    }

    /**
     * Lets fillXmlItem pass any field to XmlSerializer.text as a string, turning null into an
     * empty element.
     */
    private String ignoreNull(String string) {
        return null == string ? "" : string;
    }

    /**
     * Handed out by onBind so bound clients can call getService and use this instance directly.
     */
    public class PreServiceBind extends Binder {
        public PreService getService() {
            return PreService.this;
        }
    }

    /**
     * Routes every message code of this service; it extends WeakHandler and reaches the service
     * through getObject.
     */
    public static class MyHandler extends WeakHandler<PreService> {

        /**
         * The keys are ids from getSimilarData. A second request for the same id replaces the
         * earlier listener.
         */
        private HashMap<String, OnGetCompleteListener> mMap = new HashMap<String, OnGetCompleteListener>();

        public MyHandler(PreService object) {
            super(object);
        }

        public MyHandler(PreService object, HandlerThread thread) {
            super(object, thread);
        }

        /**
         * A second add with the same key replaces the earlier listener, and only SIMILAR handling
         * removes entries.
         */
        public void add(String key, OnGetCompleteListener listener) {
            mMap.put(key, listener);
        }

        @Override
        public PreService getObject() {
            return super.getObject();
        }

        @Override
        public void handleMessage(Message msg) {

            // getObject can return null once the service is gone, and then messages are dropped.
            if (getObject() == null) {
                return;
            }


            switch (msg.what) {
                case CONFIG:
                    // Step of the config chain: request the remote search-config version, whose
                    // reply comes back as VERSION.
                    getObject().getRemoteConfigVersion();
                    break;
                case VERSION:
                    String str = msg.getData().getString(MSGVERSION);

                    // Example: stored version 11, remote value 12, so mVersion becomes 12 and the
                    // file is fetched. Remote 11 or a reply with result false (value stays -1)
                    // does nothing. With no stored version the static mVersion, 10 unless raised
                    // earlier, is the baseline.
                    if (str == null || str.isEmpty()) {
                        return;
                    }
                    JSONTokener muJsonTokener = new JSONTokener(str);
                    long value = -1;
                    try {
                        Object object = muJsonTokener.nextValue();
                        if (JSONObject.class.isInstance(object)) {
                            JSONObject jsonObject = JSONObject.class.cast(object);
                            if (jsonObject
                                    .getBoolean(PreService.RESULT)) {
                                value = Long.parseLong(jsonObject
                                        .getString(PreService.VALUE));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    if (-1 < value) {
                        long localVersion = getObject().getLocalConfigVersion(SEARCHJSON);
                        if (-1 != localVersion) {
                            mVersion = localVersion;
                        }
                        LogSuperUtil.i("journal_subscribe", "localVersion=" + localVersion + ",remoteVersion=" + value);
                        MyLog.i("theme_attention", "mVersion=" + mVersion + ",remoteVersion=" + value);
                        if (value > mVersion) {
                            mVersion = value;
                            getObject().getRemoteConfigFile();
                        }
                    }
                    break;
                case REMOTECONFIG:
                    // Final step of the config chain: store the downloaded file together with the
                    // version in mVersion.
                    getObject().updateLocalConfig(msg.getData().getString(
                            PreService.MSGCONFIGJSON));
                    break;
                case ACTIVITY:
                    getObject().getIsDuringActivity();
                    break;
                case SYSTEM_TIME: {
                    // With a network, the server-time request is given this handler and
                    // GET_TIP_VERSION. Without one, only the tip version job is queued; the
                    // ACTIVITY and CONFIG steps are not sent.
                    if (CommonUtils.isNetworkConnected(getObject())) {
                        PostUtils.getStystemTime(this, GET_TIP_VERSION);
                    } else {
                        getObject().obtainTipVersion();
                    }
                    break;
                }
                case QUERY:
                    // Forwards the "result" string of a missing-book lookup to the parser function
                    // if one is registered; otherwise the result is dropped.
                    FunctionEx queryFun = FunctionManager.getInstance().getFunctionEx(BooksManager.FUN_PARSER_MISSING_BOOK_INFO);
                    if (queryFun != null) {
                        queryFun.runFunction(msg.getData().getString("result"));
                    }
                    break;
                case 8:
                    // 定位结果成功时关联位置
                    if (((LocationInnerData) msg.obj).getResult() == 0) {
                        getObject().getFirstSignWork().accociateLocation();
                    }
                    break;
                case GET_TIP_VERSION: {
                    // Fans out the rest of the startup chain: queue the tip version check, then
                    // send ACTIVITY and CONFIG to this same handler.
                    getObject().obtainTipVersion();
                    sendEmptyMessage(ACTIVITY);
                    sendEmptyMessage(CONFIG);
                    break;
                }
                // SIMILAR replies carry the id key under "String". The listener was stored under
                // that key by getSimilarData. It is removed after one reply, so each request is
                // answered at most once.
                case SIMILAR:
                    String string = msg.getData().getString(
                            "String");

                    if (!TextUtils.isEmpty(string)) {
                        OnGetCompleteListener listener = mMap.get(string);
                        if (listener != null) {
                            listener
                                    .onGetCompleteListener(msg
                                            .getData().getString(
                                                    PreService.RESULT));
                        }
                        // The entry is removed even when no listener was stored under that id.
                        mMap.remove(string);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
