/*
 * Reads the device's ANDROID_ID from secure settings and tells whether the running platform is at
 * least API level HONEYCOMB_MR1.
 */
package com.android.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class EnvironmentInfo {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static class SdkUtil {

        public static boolean hasHoneycombMR1() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
        }
    }
}
