/*
 * Starts KillAppService with an intent carrying this app's package name and a delay in
 * milliseconds; the one-argument form passes a 3000 ms delay.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.Intent;

import com.drarorel.android.cnkimobile.service.KillAppService;

/**
 * @className: RestartApp
 * @classDescription: Reboot the app class
 * 重启
 */

public class RestartApp
{
    /**
     * 重启APP
     * 
     * @param mContext
     *            上下文环境
     * @param delayed
     *            延迟 时间 （ms）
     */
    public static void restartAPP(Context mContext , long delayed)
    {
		Intent killAppIntent = new Intent(mContext, KillAppService.class);
		// The service reads these two values under the "PackageName" and "Delayed" keys.
		killAppIntent.putExtra("PackageName", mContext.getPackageName());
		killAppIntent.putExtra("Delayed", delayed);
		mContext.startService(killAppIntent);

    }

    /**
     * 重启app
     * @param context
     */
    public static void restartAPP(Context context) {
        restartAPP(context, 3000L);
    }
}
