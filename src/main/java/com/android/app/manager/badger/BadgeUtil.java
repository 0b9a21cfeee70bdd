/*
 * Sets the app icon badge count by branching on Build.MANUFACTURER. One maker gets the count
 * written into the notification through reflection. The others get a launcher broadcast naming the
 * package and the launcher activity. Makers matching no branch get nothing, and negative counts
 * are clamped to 0 before any branch.
 */
package com.android.app.manager.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 应用图标角标：小米把数字放在通知上；三星、索尼等用各自的广播；其他桌面不支持时忽略。
 */
public class BadgeUtil {

    public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
                                             int thisNotifyCount, int count) {
        if (count < 0) {
            count = 0;
        }
        String manufacturer = Build.MANUFACTURER;
        // The comparisons ignore case, so any capitalization of the manufacturer string matches.
        if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
            setXiaomiBadge(notification, count);
        } else if ("samsung".equalsIgnoreCase(manufacturer) || "LG".equalsIgnoreCase(manufacturer)) {
            sendDefaultBadge(context, count);
        } else if ("sony".equalsIgnoreCase(manufacturer)) {
            sendSonyBadge(context, count);
        }
    }

    private static void setXiaomiBadge(Notification notification, int count) {
        if (notification == null) {
            return;
        }
        try {
            // Finds the field and the setter by name at run time; any failure along the chain is
            // caught and leaves the badge unchanged.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            // 非 MIUI 系统没有这些成员
        }
    }

    private static String launcherClassName(Context context) {
        // Returns null when the package has no launch intent or the intent has no component; the
        // broadcasts then carry a null class name.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    private static void sendDefaultBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName(context));
        context.sendBroadcast(intent);
    }

    private static void sendSonyBadge(Context context, int count) {
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName(context));
        // For a count of 0 the show flag is false, and the count itself is sent as text.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
