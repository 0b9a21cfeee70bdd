package com.android.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.android.custom.util.LocationHelper;

/**
 * 登录后定位一次，结果由 LocationHelper 存入 LocationManager（采集记录带上位置）。
 * 收到 "com.service.LocationService.cancle"（登录失效）时停止。
 */
public class LocationService extends Service {

    public static final String ACTION_CANCLE = "com.service.LocationService.cancle";

    private final BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mCancelReceiver, new IntentFilter(ACTION_CANCLE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationHelper.getInstance().setOnLocationCallback(new LocationHelper.OnLocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                stopSelf();
            }

            @Override
            public void onLocationFailed(int errorCode, String errorInfo) {
                stopSelf();
            }
        });
        LocationHelper.getInstance().startLocation();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mCancelReceiver);
        super.onDestroy();
    }
}
