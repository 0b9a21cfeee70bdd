/*
 * Handles a push notification that opens the app through a URI. If the main screen is already
 * running, it only logs. Otherwise it takes the text after the first '?' of the intent's data URI
 * and forwards it to SplashActivity as the "extras" string, marked as coming from push. The
 * activity finishes at the end of onCreate on every path, so it never stays on screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

/**
 * 接受推送消息打开界面
 */
public class PushLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_launcher);
        boolean mainActivityRunning = CommonUtils.isMainActivityRunning();
        if (mainActivityRunning) {
            LogSuperUtil.e("commonpush", "主界面已启动,什么都不做");
        } else {
            LogSuperUtil.e("commonpush", "主界面未启动,启动Splash界面");
            Intent intent = getIntent();
            LogSuperUtil.i("commonpush", "intent="+intent);
            if (intent!=null) {
                Uri uri = intent.getData();
                LogSuperUtil.i("commonpush", "uri="+uri);
                if (uri!=null) {
                    String uriString = uri.toString();
                    int indexOf = uriString.indexOf("?");
                    if (indexOf!=-1) {
                        String extras = uriString.substring(indexOf + 1);
                        Intent intent2=new Intent(this,SplashActivity.class);
                        // key_source and is_from_jpush tell the splash screen where the launch
                        // came from, and extras carries the raw query string.
                        intent2.putExtra("key_source", "pushlauncher");
                        Bundle bundle=new Bundle();
                        bundle.putString("extras", extras);
                        bundle.putBoolean("is_from_jpush", true);
                        intent2.putExtras(bundle);
                        // The splash screen is started with NEW_TASK because the app's main screen
                        // is not running at this point.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }else{
                        // This branch runs only when the URI contains no '?'. Splitting on the
                        // escaped '?' then returns the whole string as a single element, so the
                        // length check below starts nothing.
                        String[] split = uriString.split("\\?");
                        LogSuperUtil.i("commonpush", "split="+split);
                        if (split!=null) {
                            for (int i = 0; i < split.length; i++) {
                                LogSuperUtil.i("commonpush", "split["+i+"]="+split[i]);
                            }
                        }
                        
                        if (split!=null&&split.length>1) {
                            String extras=split[1];
                            Intent intent2=new Intent(this,SplashActivity.class);
                            intent2.putExtra("key_source", "pushlauncher");
                            Bundle bundle=new Bundle();
                            bundle.putString("extras", extras);
                            bundle.putBoolean("is_from_jpush", true);
                            intent2.putExtras(bundle);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }
                    }
                }
            }
        }
        // Finishing on every path keeps this pass-through screen out of the back stack, whether or
        // not the splash screen was started.
        finish();
    }
}
