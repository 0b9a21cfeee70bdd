/*
 * Shows and updates an ongoing notification whose custom layout holds a progress bar and a
 * percentage label. showCustomizeNotification builds the views and the builder once.
 * changeProgressStatus edits those same views and reposts under the same id, so it must follow
 * that call. removeNotification cancels by that id.
 */
package com.android.app.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 下载进度通知：自定义布局中 R.id.update_progress_bar 为进度条、R.id.text_percent 为百分比。
 */
public class MyNotification {

    private final Context mContext;
    private final PendingIntent mContentIntent;
    private final int mNotificationId;
    private final NotificationManager mNotificationManager;
    /**
     * Null until showCustomizeNotification runs; changeProgressStatus treats it as the sign that
     * the views exist.
     */
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteViews;

    public MyNotification(Context context, PendingIntent contentIntent, int notificationId) {
        mContext = context;
        mContentIntent = contentIntent;
        mNotificationId = notificationId;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showCustomizeNotification(int icon, String tickerText, int layoutId) {
        mRemoteViews = new RemoteViews(mContext.getPackageName(), layoutId);
        // The bar maximum is fixed at 100, so progress values passed later are percentages.
        mRemoteViews.setProgressBar(R.id.update_progress_bar, 100, 0, false);
        mRemoteViews.setTextViewText(R.id.text_percent, "0%");
        mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setOngoing(true)
                .setContent(mRemoteViews)
                .setContentIntent(mContentIntent);
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    /** 更新进度（百分数）。 */
    public void changeProgressStatus(int progress) {
        // Before the notification has been shown there is nothing to update, so the call is
        // ignored.
        if (mBuilder == null) {
            return;
        }
        mRemoteViews.setProgressBar(R.id.update_progress_bar, 100, progress, false);
        mRemoteViews.setTextViewText(R.id.text_percent, progress + "%");
        // Reposting with the same id replaces the shown notification instead of adding a second
        // one.
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    public void removeNotification() {
        mNotificationManager.cancel(mNotificationId);
    }
}
