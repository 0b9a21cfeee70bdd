/*
 * Callback contract with three notifications, one of which carries an AppInfo object.
 */
package com.android.app.listener;

import com.android.app.model.AppInfo;

public interface IAppManagerListener {
	public void notifyUpdateListListener();
	public void notifyAppListListener();
	public void notifyAppInfoSize(AppInfo appInfo);
}
