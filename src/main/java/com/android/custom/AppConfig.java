/*
 * Template that subclasses fill in. init applies the parts in a fixed order: tables, HTTP
 * settings, log level, then crash collection only if the subclass asks for it.
 */
package com.android.custom;

import android.content.Context;

import com.android.logger.crash.CrashHandler;
import com.android.util.MyLog;

/**
 * 应用配置：由子类给出数据表、HTTP 头、日志级别与是否收集崩溃，{@link #init} 依次应用。
 */
public abstract class AppConfig {

    /**
     * Call once with a Context; the crash handler receives that same context.
     */
    public void init(Context context) {
        initTables();
        initHttpConfig();
        MyLog.MyLogManager.setLevel(initLogLevel());
        if (initCrashReportFlag()) {
            CrashHandler.getInstance().init(context);
        }
    }

    protected abstract void initTables();

    protected abstract void initHttpConfig();

    protected abstract MyLog.MyLogManager.Level initLogLevel();

    protected abstract boolean initCrashReportFlag();
}
