/*
 * Base for notifiers: the constructor fetches the system NotificationManager and prepares one
 * NotificationCompat.Builder, which subclasses fill in and post from sendNotify. On API 26 and
 * later it also registers a notification channel for each concrete subclass, because the channel
 * id and name come from the runtime class.
 */
package com.drarorel.android.server.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public abstract class AbsNotify<T> implements Inotify<T> {
	/**
	 * Field initializers run before the constructor body, so this id is ready when init() uses it;
	 * it is the full runtime class name spelled backwards.
	 */
	private final String mNotifyId = new StringBuffer(getClass().getName())
			.reverse().toString();
	private final String mNotifyName = getClass().getSimpleName();

	protected Context mConext;
	protected NotificationCompat.Builder mBuilder;
	protected NotificationManager mManager;

	public AbsNotify(Context conext) {
		mConext = conext;
		init();
	}

	private void init() {
		mManager = (NotificationManager) mConext.getSystemService(Context.NOTIFICATION_SERVICE);
		createBuilder();
	}

	private void createBuilder() {
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			mBuilder = new NotificationCompat.Builder(mConext, mNotifyId);
			NotificationChannel channel = new NotificationChannel(mNotifyId, mNotifyName,
					NotificationManager.IMPORTANCE_DEFAULT);
			mManager.createNotificationChannel(channel);
		} else {
			mBuilder = new NotificationCompat.Builder(mConext);
		}
	}
}
