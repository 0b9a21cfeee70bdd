package com.android.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.app.db.GlobalDB;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.AlertDlg;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒闹铃：登录后运行，按当前成员保存的提醒（GlobalDB）在提醒时间（dateAlert，毫秒）弹出 AlertDlg。
 * 收到广播 "com.service.AlertService"（新提醒的 JSON，或 "remindfragment" 表示提醒列表已更新）时重新安排；
 * "com.service.AlertService.delete" / ".cancle"（提醒的 JSON）时取消该提醒。
 */
public class AlertService extends Service {

    public static final String ACTION_UPDATE = "com.service.AlertService";
    public static final String ACTION_DELETE = "com.service.AlertService.delete";
    public static final String ACTION_CANCLE = "com.service.AlertService.cancle";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mScheduled = new HashMap<String, Runnable>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("Msg");
            if (ACTION_UPDATE.equals(intent.getAction())) {
                if ("remindfragment".equals(msg)) {
                    scheduleAll();
                } else if (msg != null) {
                    schedule(JSON.parseObject(msg));
                }
            } else if (msg != null) {
                cancel(MapUtil.getString(JSON.parseObject(msg), "alertId"));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_DELETE);
        filter.addAction(ACTION_CANCLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        scheduleAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        mScheduled.clear();
        super.onDestroy();
    }

    /** 按当前成员保存的提醒重新安排。 */
    private void scheduleAll() {
        for (Runnable runnable : mScheduled.values()) {
            mHandler.removeCallbacks(runnable);
        }
        mScheduled.clear();
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        List<Map<String, String>> reminds = GlobalDB.getInstance(this).getRemindList(memberId);
        for (Map<String, String> remind : reminds) {
            schedule(remind);
        }
    }

    /** 未撤销、时间未到的提醒到时弹出。 */
    private void schedule(final Map<String, ?> remind) {
        String alertId = MapUtil.getString(remind, "alertId");
        String revoked = MapUtil.getString(remind, "revoked");
        long delay = MapUtil.getLong(remind, "dateAlert") - System.currentTimeMillis();
        cancel(alertId);
        if ("1".equals(revoked) || "true".equals(revoked) || delay < 0) {
            return;
        }
        final String alertJson = JSON.toJSONString(remind);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mScheduled.remove(MapUtil.getString(remind, "alertId"));
                Intent intent = new Intent(AlertService.this, AlertDlg.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("alertMsg", alertJson);
                startActivity(intent);
            }
        };
        mScheduled.put(alertId, runnable);
        mHandler.postDelayed(runnable, delay);
    }

    private void cancel(String alertId) {
        Runnable runnable = mScheduled.remove(alertId);
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
