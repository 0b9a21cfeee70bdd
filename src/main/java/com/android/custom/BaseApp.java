/*
 * Application base class that keeps a static reference to the running instance for code that has
 * no Context.
 */
package com.android.custom;

import android.app.Application;

/**
 * 框架的 Application 基类，保存当前实例。
 */
public class BaseApp extends Application {

    private static BaseApp sApp;

    public static BaseApp getApp() {
        // Null until onCreate has run.
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }
}
