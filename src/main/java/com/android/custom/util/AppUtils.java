/*
 * Reads the app's display label and version name from the package manager.
 */
package com.android.custom.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "" only when the package lookup fails; a package without a versionName
            // still yields null.
            return "";
        }
    }
}
