/*
 * Probes whether the internet is actually reachable each time the system reports a connectivity
 * change, and hands bound clients the service instance through MyBinder. A change resets the
 * shared attempt counter and calls performAttempTask, which runs a QunXTask on a fresh Timer
 * thread. That task sends a GET to one address from a fixed list, trying each address three times
 * and following one 302. On failure it posts a delayed handler message that calls
 * performAttempTask again. The chain ends at the first 200 or at the attempt limit, and the
 * outcome is written to NetUtil.isNetAvailable, posted on EventBus and passed to the optional
 * GetConnectState callback.
 */
package com.drarorel.android.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.NetworkChangedEvent;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.NetUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.greenrobot.eventbus.EventBus;

public class ReceiveMsgService extends Service {

    private boolean IS_LOG_WRITABLE = false;

    /**
     * Receives the final result of a probe chain; it is called from the Timer thread that ran the
     * last QunXTask, not from the main thread.
     */
    public interface GetConnectState {
        void GetState(boolean b);
    }

    private static int max_attempt_count = 0; //最大尝试次数，列表中每个url尝试3次
    private int mAttempCount = 0; //当前尝试连接次数
    private static final int ATTEMPT_COUNT_LIMIT = 3; //如果列表中只有一个url，此变量取3
    private List<String> mAttemptUrlList; //尝试连接网络列表
    private QunXTask mQunTask; //连接网络任务

    /**
     * Delay before the next attempt after a failed one.
     */
    private static final long PEROID_MILLS = 2000;
    private GetConnectState onGetConnectState;

/*
 * 备用地址，从列表中取地址失败时使用
 */
    private static final String URL_STANDBY = ServerAddr.URL_USER_TOKEN_CLOUD;
    
    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops callback
     * delivery while the EventBus post and the NetUtil flag update still happen.
     */
    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive MyBinder and reach this instance through getService, which is how
        // they register the GetConnectState callback.
        return binder;
    }

    @Override
    public void onCreate() {
        mAttemptUrlList = new ArrayList<>();
        mAttemptUrlList.add(ServerAddr.URL_USER_TOKEN_CLOUD); //默认连接第一个URL通讯地址
        mAttemptUrlList.add("http://www.baidu.com");
        mAttemptUrlList.add("https://www.baidu.com");
        mAttemptUrlList.add("http://m.baidu.com");
        // List order is the try order, and the list size sets the attempt limit computed next: 5
        // entries × 3 tries gives 15.
        mAttemptUrlList.add("https://m.baidu.com");
        //如果列表中只有一个url，此变量取3
        max_attempt_count = mAttemptUrlList.size() * ATTEMPT_COUNT_LIMIT;

        // This task is never scheduled; performAttempTask builds a fresh one for every attempt.
        mQunTask = new QunXTask(getApplicationContext());
        //使用BroadcastReceiver 来监听系统网络的改变
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; every connectivity broadcast starts the
        // probe chain again.
        registerReceiver(mReceiver, filter);
    }

    /**
     * Shared by all tasks and reset at the start of each probe, so it holds only the current
     * probe's outcome.
     */
    private boolean isContected = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //网络状态改变
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //清空计数器
                mAttempCount = 0;
                LogSuperUtil.i("PersonFragment", "listener net changed", IS_LOG_WRITABLE);
                // Because the counter was reset just before, a change in the middle of a chain
                // starts again from the first address with the full budget of attempts.
                performAttempTask();
            }
        }

    };

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the service; any
     * message, whatever its what code, triggers the next attempt.
     */
    private Handler mHandlerAttempConnect = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            performAttempTask();
        }
    };

    private void performAttempTask() {
        //每次网络,网络任务计数++
        mAttempCount++;
        // Attempts count from 1; once the counter passes max_attempt_count this branch only logs,
        // and nothing is published from here.
        if (mAttempCount <= max_attempt_count) {
            LogSuperUtil.i("mylogin", "进行第" + mAttempCount + "次连接网络尝试", IS_LOG_WRITABLE);
            // A new TimerTask is needed per attempt because a TimerTask instance can be scheduled
            // only once; passing the current Date runs it at once on the timer's own background
            // thread, which keeps the network call off the handler thread.
            Timer timer = new Timer();
            mQunTask = new QunXTask(getApplicationContext());
            timer.schedule(mQunTask, new Date());
        } else {
            LogSuperUtil.i("mylogin", "尝试连接次数已达上限" + max_attempt_count + "次,放弃尝试连接网络",
                    IS_LOG_WRITABLE);
        }
    }

    private Binder binder = new MyBinder();

    /**
     * 本地服务端的Binder类，用于获得服务对象
     */
    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    /**
     * 主机名校验，使用系统默认校验
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        // Delegates each check to the HttpsURLConnection default verifier, fetched anew on every
        // call.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * 使用系统默认证书校验初始化SSL
     */
    private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and trust managers make init fall back to the platform defaults;
            // the next line then sets the factory for every HttpsURLConnection the process opens
            // afterwards, not only this service's.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // A failure is only logged, and the probe goes on with whatever default factory was
            // already set.
            LogSuperUtil.i("mylogin", "e=" + e);
        }
    }


    /**
     * 当服务关闭时调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the registration made in onCreate.
        unregisterReceiver(mReceiver);
    }


    class QunXTask extends TimerTask {
        private Context context;

        private boolean isNetworkConnected(Context context) {
            if (context != null) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取活动网络对象
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                //判断当前网络连接可用
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    return true;
                }
            }
            return false;
        }

        private boolean isWifiConnected(Context context) {
            if (context != null) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取WiFi网络信息
                NetworkInfo wifiNetworkInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected() && wifiNetworkInfo.isAvailable()) {
                    return true;
                }
            }
            return false;
        }

        public QunXTask(Context context) {
            this.context = context;

        }

        @Override
        public void run() {
            LogSuperUtil.i("mylogin",
                    getResources().getString(R.string.have_net_check), IS_LOG_WRITABLE);

            // Used when the index computed below falls outside the list.
            String hostUrl = URL_STANDBY;
            try {
                //每个url尝试ATTEMPT_COUNT_LIMIT次
                int index = (mAttempCount - 1) / ATTEMPT_COUNT_LIMIT;
                hostUrl = mAttemptUrlList.get(index);
            } catch (Exception e) {
                //取不到时使用备用地址
            }

            isContected = false;
            HttpURLConnection conn = null;
            try {
                trustAllHosts();
                LogSuperUtil.i("mylogin", "host=" + hostUrl);
                URL url = new URL(hostUrl);
                HttpsURLConnection httpsConn;
                // Lower-casing sends an HTTPS scheme in any letter case down the branch that
                // attaches the hostname verifier.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    httpsConn = (HttpsURLConnection) url.openConnection();
                    httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
                    conn = httpsConn;
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                //设置超时时间
                conn.setRequestMethod("GET");
                // The worst case per attempt is about 6 s to connect plus 5 s to read before an
                // exception ends it as not connected.
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(5000);
                conn.connect();
                
                // Only a 200 counts as reachable in this first check; a 302 is followed and its
                // target checked.
                if (conn.getResponseCode() == 200) {
                    isContected = true;
                    LogSuperUtil.i("mylogin", getResources().getString(R.string.wifi_connect), IS_LOG_WRITABLE);
                } else if (conn.getResponseCode() == 302) {
                    // A missing Location header gives null, and new URL(null) throws, so the
                    // attempt lands in the catch as not connected.
                    String location = conn.getHeaderField("Location");
                    LogSuperUtil.i("mylogin", "location= " + location, IS_LOG_WRITABLE);
                    url = new URL(location);
                    if (url.getProtocol().toLowerCase().equals("https")) {
                        httpsConn = (HttpsURLConnection) url.openConnection();
                        httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
                        conn = httpsConn;
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    //设置超时时间
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set for the redirect target; getResponseCode on
                    // the next line opens the connection implicitly, and a second 302 there leaves
                    // the result false.
                    conn.setConnectTimeout(10000);
                    if (conn.getResponseCode() == 200){
                        isContected = true;
                        LogSuperUtil.i("mylogin", getResources().getString(R.string.wifi_connect),
                                       IS_LOG_WRITABLE);
                    }
                }else{
                    LogSuperUtil.i("mylogin", "responseCode="+conn.getResponseCode()+",responseMessage="+conn.getResponseMessage(), IS_LOG_WRITABLE);
                }
            } catch (Exception e) {
                // Any exception, such as a timeout or a malformed address, ends this attempt as
                // not connected.
                isContected = false;
                LogSuperUtil.i("mylogin",
                        getResources().getString(R.string.text_login_error_no_connect) + "，e=" + e,
                        IS_LOG_WRITABLE);
            } finally {
                // Disconnects the connection conn refers to last, which is the redirect target
                // when a 302 was followed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            LogSuperUtil.i("mylogin",
                    "mAttempCount = " + mAttempCount +
                            "\tmax_attempt_count = " + max_attempt_count);
            // While the limit is not reached and nothing has connected, queue the next attempt
            // after 2000 ms. Otherwise publish the result.
            if (mAttempCount < max_attempt_count && !isContected) {
                // Example: attempt 4 fails, and 4 < 15, so the handler calls performAttempTask
                // 2000 ms later as attempt 5; at attempt 15 the else branch publishes even a false
                // result. The value 11 is never read by the handler.
                mHandlerAttempConnect.sendEmptyMessageDelayed(11, PEROID_MILLS);
            } else {
                LogSuperUtil.i("PersonFragment", "isContected = " + isContected, IS_LOG_WRITABLE);
                // The result goes out through three channels in turn: the static flag on NetUtil,
                // an EventBus NetworkChangedEvent with an empty first argument, and the callback;
                // all of them run on this timer thread.
                NetUtil.isNetAvailable = isContected;
                EventBus.getDefault().post(new NetworkChangedEvent("",isContected));
                if (onGetConnectState!=null){
                    onGetConnectState.GetState(isContected);
                }
            }
        }
    }
}
