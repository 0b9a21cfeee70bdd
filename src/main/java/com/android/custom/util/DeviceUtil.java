package com.android.custom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.android.custom.MainApp;

/**
 * 设备信息。
 */
public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 设备唯一标识，即 ANDROID_ID。 */
    public static String getDeviceUniqueId(Context context) {
        return getAndroidId(context);
    }

    /** 设备标识，即 ANDROID_ID，与登录时上报的 deviceId 相同（Build.SERIAL 等硬件标识在新系统上拿不到）。 */
    public static String getDeviceId() {
        return getAndroidId(MainApp.getContext());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 屏幕像素，形如 1080*1920。 */
    public static String getDevicePixel(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 网络类型：WIFI、MOBILE 或无网络时的 NONE。 */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
