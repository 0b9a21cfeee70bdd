/*
 * Measures how long an Activity stays in the foreground and hands that time to Tracker as a page
 * event when the Activity pauses. Only the resume and pause callbacks do any work; every other
 * lifecycle callback is left empty.
 */
package com.android.logger.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.logger.Tracker;

/**
 * 记录每个页面的停留时长：onResume 计时，onPause 时记一条页面事件。
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private long mResumeTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The duration is in milliseconds: resumed at 1000 and paused at 4500 gives 3500. The
        // second argument is always passed as null.
        Tracker.getInstance().addPageEvent(activity, null, System.currentTimeMillis() - mResumeTime);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
