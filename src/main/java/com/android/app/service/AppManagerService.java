package com.android.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用管理服务：应用退出时（MyServiceManager.onDestroy）停止。
 */
public class AppManagerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
