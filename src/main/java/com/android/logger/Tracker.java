/*
 * Tracker is a single shared entry point that records page, error, click, JavaScript and business
 * events. init must run first, with an Application and a non-null configuration. It stores the
 * context and config, registers an activity lifecycle listener, and then marks the tracker as
 * initialised. After that, each add method hands its data to the TrackerDataManager singleton.
 * Before init, those methods throw IllegalArgumentException.
 */
package com.android.logger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.logger.db.TrackerDataManager;
import com.android.logger.listener.ActivityLifecycleListener;

import java.util.Map;

public class Tracker{
    private Context context;
    /**
     * Set to true only as the last step of init; until then every add method throws.
     */
    private boolean isInited = false;
    private static Tracker instance;
    private TrackerConfiguration configuration;

    private Tracker() {
    }

    public static Tracker getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    public void init(Application context, TrackerConfiguration config) {
        // A null config is rejected before any field is set or listener registered, so the tracker
        // stays uninitialised.
        if (config == null) {
            throw new IllegalArgumentException("config is can't null");
        }
        this.context = context;
        setTrackerConfig(config);
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        isInited = true;
    }

    private void setTrackerConfig(TrackerConfiguration config) {
        if (config != null) {
            this.configuration = config;
        }
    }


    /**
     * 添加页面事件
     */
    public void addPageEvent(Activity activity, Fragment fragment, long startPageTime) {
        if (!isInited) {
            throw new IllegalArgumentException("the tracker is not inited");
        }
        TrackerDataManager.getInstance().insertPageInfo(activity, fragment, startPageTime);
    }

    /**
     * 添加错误事件
     *
     * @param errorMsg  错误事件 简单描述
     * @param errorInfo 错误详细信息
     */
    public void addErrorEvent(String errorName, String errorMsg, String errorInfo) {
        if (!isInited) {
            throw new IllegalArgumentException("the tracker is not inited");
        }
        TrackerDataManager.getInstance().insertError(errorName, errorMsg, errorInfo);
    }

    /**
     * 添加点击事件
     */
    public void addClickEvent(String eventName, String eventPath) {
        if (!isInited) {
            throw new IllegalArgumentException("the tracker is not inited");
        }
        TrackerDataManager.getInstance().insertClickEvent(eventName, eventPath);
    }
    /**
     * 添加View点击事件
     */
    public void addViewClickEvent(View view, Fragment fragmentName) {
        // The path is built before any init check; that check happens inside addClickEvent, which
        // throws if the tracker is not ready. Every view click is recorded under the fixed name
        // "app_click".
        String elementId = ViewClickedUtils.generateClickedPath(view, fragmentName);
        addClickEvent("app_click", elementId);
    }

    /**
     * 添加js稍采集到的js错误信息
     */
    public void addJssdkEvent(String error) {
        if (!isInited) {
            throw new IllegalArgumentException("the tracker is not inited");
        }
        TrackerDataManager.getInstance().insertJssdkEvent(error);
    }


    /**
     * 添加业务采集点
     */
    public void addBusinessEvent(Map<String, String> mapData) {
        if (!isInited) {
            throw new IllegalArgumentException("the tracker is not inited");
        }
        // A null map passes the init check but is then dropped silently instead of being stored.
        if (mapData == null) {
            return;
        }
        TrackerDataManager.getInstance().insertBizEvent(mapData);
    }
}
