/*
 * Application subclass for the host app. onCreate records the instance; the launch screen later
 * calls initApp, whose null check on the service manager makes repeated calls do nothing. Setup
 * order is services, MainConfig, tracker and its upload service, the SDK service, the global event
 * listener, the embedded Cnki application and PreService. exitApp and restartApplication both end
 * by killing the process.
 */
package com.android.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.app.service.SDKInitializeService;
import com.android.app.ui.activity.InitActivity;
import com.android.logger.Tracker;
import com.android.logger.TrackerConfiguration;
import com.android.logger.tracker.TrackerUploadService;
import com.android.logger.tracker.UploadCategory;
import com.android.util.ActivityStack;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 宿主应用：启动页调用 {@link #initApp()} 完成服务、配置、推送与 IM 以及内嵌 SDK 的初始化。
 */
public class MainApp extends BaseApp {

    /** 选择联系人时已选中的成员，跨页面共用。 */
    public static List<Map<String, Object>> mSelectedContactsList = new ArrayList<Map<String, Object>>();

    /**
     * Separate from BaseApp's field; super.onCreate fills that one and this class fills its own,
     * so both getters return the same object.
     */
    private static MainApp sApp;

    private MyServiceManager mServiceManager;

    public static MainApp getApp() {
        return sApp;
    }

    public static Context getContext() {
        // Depends on onCreate having run; sApp is dereferenced without a check.
        return sApp.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    /**
     * 启动页每次进入都会调用，只在第一次真正初始化。
     */
    public void initApp() {
        // A non-null manager marks initialization as done. The check is not synchronized, so calls
        // are expected on the main thread.
        if (mServiceManager != null) {
            return;
        }
        mServiceManager = new MyServiceManager();
        mServiceManager.create(this);
        new MainConfig().init(this);
        // 采集记录在本次启动时上传上次留下的部分
        Tracker.getInstance().init(this, new TrackerConfiguration().setUploadCategory(UploadCategory.NEXT_LAUNCH));
        TrackerUploadService.start(this);
        SDKInitializeService.start(this);
        new GlobalEventListener(this);
        CnkiApplication.getApp().initCnki(this);
        startService(new Intent(this, PreService.class));
    }

    /**
     * 对方（IM）的 appkey，即清单 meta-data 中的 JPUSH_APPKEY。
     */
    public String getJushTargetKey() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the manifest has no meta-data, has no such key, or the package
            // lookup fails.
            return info.metaData == null ? "" : info.metaData.getString("JPUSH_APPKEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 关闭所有页面，释放服务后结束进程。
     */
    public void exitApp() {
        // Activities are finished before the services are released, and the process is killed
        // last.
        ActivityStack.getInstance().finishAll();
        if (mServiceManager != null) {
            mServiceManager.destroy();
            mServiceManager = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 从启动页重新开始应用。
     */
    public void restartApplication() {
        Intent intent = new Intent(this, InitActivity.class);
        // NEW_TASK is needed because this starts an activity from the Application context;
        // CLEAR_TASK removes the old task's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The launch request has already gone to the system, so InitActivity comes up in a fresh
        // process after this one dies.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
