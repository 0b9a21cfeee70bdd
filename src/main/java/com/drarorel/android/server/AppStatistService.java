/*
 * Runs as a background service that reports how long a logged-in user has used the app. On login
 * it records a start time in seconds, and a timer posts a message every five minutes; each tick
 * moves the start time forward five minutes and posts a fixed five-minute report. On logout,
 * through onStartCommand or the registered quit function, it cancels the task and reports the
 * remaining whole minutes. All reports pass through mHandler, so sending happens on the handler's
 * thread, not the timer thread.
 */
package com.drarorel.android.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.component.GeneralUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>类描述：运行时长统计</p>
 */
public class AppStatistService extends Service {
    private static final String CHANNEL_ID = "id_cnki_mobile";
    private static final CharSequence CHANNEL_NAME = "cnki_mobile";

    /**
     * Value is in minutes; it is converted to seconds for mBeginTime and to milliseconds for the
     * timer.
     */
    private static final int CYCLE_TIME = 5;//5分钟

    /**
     * 日志tag
     */
    private static final String TAG = "app_statist";

    private static final int WHAT_CYCLE = 1;
    /**
     * 任务id
     */
    private static final int WHAT_DEFINE = WHAT_CYCLE + 1;
    public static final String FUN_POST_STATISTIC_BEFORE_QUIT = AppStatistService.class + "post_data_before_quit";

    /**
     * Start of the span not yet reported, in seconds. It is -1 after onCreate, meaning no login
     * has been seen, so a logout at that point sends nothing.
     */
    private long mBeginTime = 0;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private String mUsername;

    /**
     * 事件处理器
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CYCLE:
                    try {
                        //发送统计结果
                        mBeginTime += CYCLE_TIME * 60;
                        sendStatist(CYCLE_TIME + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WHAT_DEFINE:
                    try {
                        // The wait time arrives as a string, in the bundle built by
                        // runUnLoginStastic.
                        Bundle args = msg.getData();
                        String waitTime = args.getString("waittime");
                        sendStatist(waitTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mBeginTime = -1;
        startCustomForegroundService();
        //注册控制类
        FunctionManager.getInstance().addFunctionEx(new FunctionEx(this, FUN_POST_STATISTIC_BEFORE_QUIT) {
            @Override
            public <Result> Result runFunction(Object... args) {
                if (args == null || args.length < 1)
                    return null;
                if (args[0] == null)
                    return null;
                if (args[0] instanceof Boolean) {
                    boolean isLogin = (boolean) args[0];
                    MyLog.v(TAG, "run on MainActivity exit");
                    runUnLoginStastic(isLogin);
                }
                return null;
            }
        });
    }

    private void startCustomForegroundService() {
        if (Build.VERSION.SDK_INT < 26)
            return;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        // On API 26 and above, the service enters the foreground with a bare notification on a
        // high-importance channel and leaves it at once, removing the notification.
        startForeground(1, new Notification.Builder(getApplicationContext(),
                CHANNEL_ID).build());
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startCustomForegroundService();
        // A null intent, as after a sticky restart, changes nothing.
        if (intent == null)
            return START_STICKY;
        // A missing extra counts as a login.
        boolean isLogin = intent.getBooleanExtra("is_login", true);
        return runUnLoginStastic(isLogin);
    }

    /**
     * 运行统计任务
     * @param isLogin 是否登录了
     * @return 状态码
     */
    private int runUnLoginStastic(boolean isLogin) {
        LogSuperUtil.i(TAG, "isLogin=" + isLogin);
        if (isLogin) {
            //记录开始时间
            mBeginTime = CommonUtils.getCurrentTimeAsSecond();
            mUsername = MainActivity.getMyCnkiAccount().getUserName();
            startSchedule();
        } else {
            if (mBeginTime == -1)
                return START_STICKY;
            mTimerTask.cancel();
            //统计时长
            long delta = (CommonUtils.getCurrentTimeAsSecond() - mBeginTime) / 60;//累计时长
            String waitTime = delta + "";
            Message msg = mHandler.obtainMessage();
            msg.what = WHAT_DEFINE;
            Bundle args = new Bundle();
            args.putString("waittime", waitTime);
            msg.setData(args);
            mHandler.sendMessage(msg);
        }
        return START_STICKY;
    }

    /**
     * 启动定时器任务
     */
    private void startSchedule() {
        // One Timer is kept for the life of the service. A repeat login cancels only the task and
        // creates a new one, because a TimerTask cannot be scheduled twice.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = mHandler.obtainMessage();
                    message.what = WHAT_CYCLE;
                    mHandler.sendMessage(message);
                }
            };
            LogSuperUtil.i(TAG, "初始化Timer");
        } else {
            mTimerTask.cancel();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = mHandler.obtainMessage();
                    message.what = WHAT_CYCLE;
                    mHandler.sendMessage(message);
                }
            };
            LogSuperUtil.i(TAG, "Timer已存在，先取消所有任务，然后开启新任务");
        }
        // The first report comes five minutes after scheduling, then every five minutes after
        // that.
        mTimer.schedule(mTimerTask, CYCLE_TIME * 60 * 1000, CYCLE_TIME * 60 * 1000);
    }

    private void sendStatist(String waitTime) {
        String username = mUsername;
        String clientId = GeneralUtil.GetSerialNumber(this);
        String platform = "Android";
        String version = PackageInfoUtil.getVersionCode() + "";
        waitTime = getValidStr(waitTime);

        // The body is JSON holding username, client id, platform, version code and wait time; the
        // result is only logged.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/app/statist";
        String params = JsonUtil.toJson("username", username, "clientid",
                clientId, "platform", platform,
                "version", version, "waittime", waitTime);

        OkHttpUtil.getInstance().post(url, params, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i(TAG, "result=" + result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i(TAG, "msg=" + msg);
            }
        });
    }

    /**
     * 得到合法字符串，如果时间为0分钟，那么默认为1分钟
     *
     * @param waitTime
     * @return
     */
    private String getValidStr(String waitTime) {
        // Zero minutes is reported as one, so a short session still counts.
        if ("0".equals(waitTime))
            return "1";
        return waitTime;
    }

    @Override
    public void onDestroy() {
        LogSuperUtil.i(TAG, "end service");
        //取消注册控制类
        FunctionManager.getInstance().unregister(this);
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
