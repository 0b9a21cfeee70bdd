/*
 * Waits for a delay given in the start intent, then launches the named package's launch activity
 * and stops itself.
 */
package com.drarorel.android.cnkimobile.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.drarorel.android.cnkimoble.util.MyLog;

public class KillAppService extends BaseService{
    /**设置退出的延迟时间,默认2S*/
    private static long stopDelayed = 2000;

    private String sPackageName;

    private static final int KILL = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.v(TAG, "KillAppService onStartCommand " + intent);
        if(intent != null){
            // With no "Delayed" extra the wait is 2000 ms. Because stopDelayed is static, the last
            // value read is shared by the whole class.
            stopDelayed = intent.getLongExtra("Delayed", 2000);
            sPackageName =  intent.getStringExtra("PackageName");
            // After the delay, KILL reaches handleMessage on the base class's background thread;
            // each start command queues one more message.
            mHandler.sendEmptyMessageDelayed(KILL, stopDelayed);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == KILL){
            MyLog.v(TAG, "sPackageName = " + sPackageName);
            Intent i = getPackageManager().getLaunchIntentForPackage(sPackageName);
            startActivity(i);
            stopSelf();
        }
    }
}
