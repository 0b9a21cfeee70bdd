/*
 * Answers connectivity questions from ConnectivityManager's active network; isNetAvailable is only
 * a stored flag that these live checks never read.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. isNetAvailable is kept up to date by the connectivity receiver.
 */
public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Starts as true, so code that reads it before any update assumes a network.
     */
    public static boolean isNetAvailable = true;

    public static boolean hasNetWork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_WIFI (1), NETWORK_MOBILE (2) or NETWORK_NONE (0).
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet included, counts as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both give null, which the callers treat as
        // not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
