package com.android.app.model;

/**
 * 应用管理中的一个应用（其大小变化时通知 IAppManagerListener）。
 */
public class AppInfo {
}
