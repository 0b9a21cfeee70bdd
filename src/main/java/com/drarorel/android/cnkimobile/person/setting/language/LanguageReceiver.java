/*
 * Reacts to a broadcast by reading the current system locale and passing its language code, such
 * as "en" or "zh", to the function registered under PreService.SYSTEM_LANGUAGE_CHANGE.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.Locale;

public class LanguageReceiver extends BroadcastReceiver   {

    private String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.v(TAG, "Language changed");

        Locale locale=null;
        //Android 7.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a locale list, and its first entry is the top
            // preference.
            locale = CnkiApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            //低于 7.0
            locale = Locale.getDefault();
        }


        FunctionEx f = FunctionManager.getInstance().getFunctionEx(PreService.SYSTEM_LANGUAGE_CHANGE);
        // Nothing happens when no function is registered for this key.
        if(f != null) {
            f.runFunction(locale.getLanguage());
        }


    }

}
