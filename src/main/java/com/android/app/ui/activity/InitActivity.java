/*
 * Splash screen that prepares the app at startup and then routes the user to login or home.
 * getRootViewId runs app initialisation and clears the isLogin and hasGetDesk preferences before
 * supplying the layout. initView makes the bar translucent and requests the app configuration, and
 * initData requests a patch. Both requests go through HttpController with their own
 * BaseHttpHandler. The configuration reply replaces the URL table and may cache a header
 * background image. The patch reply either starts a ThemeDownloadTask or calls jumpActivity, which
 * after SPLASH_DURATION posts a message to handlerDelay, and handlerDelay opens the chosen screen
 * and finishes this one.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.UrlDataManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.theme.ThemeDownloadTask;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.BitmapUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.Map;

public class InitActivity extends MyBaseActivity {

    private final static String TAG = InitActivity.class.getSimpleName();

    private Context mContext;

    /**
     * Delay in milliseconds before handlerDelay routes away from the splash; 1000 is one second.
     */
    private final static int SPLASH_DURATION = 1000;

    /**
     * Message codes that handlerDelay's switch maps to the guide, login and home screens.
     */
    private final int START_GUIDE = 0, START_LOGIN = 1, START_HOME = 2;

    @Override
    public int getRootViewId() {
        // mContext is assigned here so that initView and the handlers have it.
        mContext = this;
        MainApp.getApp().initApp();
        // Both flags are reset to false on every launch, before any login state is restored.
        MyManager.getMyPreference().write("isLogin", false);
        MyManager.getMyPreference().write("hasGetDesk", false);
        return R.layout.p_init;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TitleNavigationColorUtil.Translucent(mContext);
        requestAppConfig();
    }

    /**
     * 请求补丁
     */
    private void requestPatch() {
        // The THEME_PATCH URL is read at call time; this method does not wait for appConfigHandler
        // to reset the URL table.
        String url = MapUtil.getString(UrlData.getUrlData(), "THEME_PATCH");
        Map<String, String> paramsMap = ObjectFactory.newHashMap();
        paramsMap.put("version", Protocol.appVersion);
        // The key includes the app version, so an id stored under one version is not sent after
        // the version changes. The default -1 means none is stored, and it is sent as an empty
        // string.
        int patchId = MyManager.getMyPreference().read("patchId"+Protocol.appVersion, -1);
        paramsMap.put("patchId", patchId == -1 ? "" : String.valueOf(patchId));
        HttpAsyncTask task = TaskFactory.createTask(patchHandler, url, paramsMap);
        HttpController.getInstance().execute(task);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        requestPatch();
    }

    private BaseHttpHandler patchHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map response = (Map) msg.obj;
            String errcode = MapUtil.getString(response, "errcode");
            // Only errcode "0" counts as success; any other code, like a failed request, skips
            // patching and goes straight to jumpActivity.
            if ("0".equals(errcode)) {
                Map data = MapUtil.getMap(response, "data");
                //表示无补丁
                if (data.size() == 0) {
                    jumpActivity();
                    return;
                }

                // incrementFlag is read from the top-level response, not from data.
                boolean increaseFlag = MapUtil.getBoolean(response, "incrementFlag");
                String url = MapUtil.getString(data, "url");
                int id = MapUtil.getInt(data, "id");
                String md5 = MapUtil.getString(data, "md5Str");

                int patchId = MyManager.getMyPreference().read("patchId"+Protocol.appVersion, -1);
                // This branch does not call jumpActivity itself, so moving on from the splash is
                // left to code outside this handler.
                new ThemeDownloadTask(InitActivity.this, id,
                        increaseFlag, md5).execute(url);
            } else {
                jumpActivity();
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            jumpActivity();
        }
    };

    // 跳转
    public void jumpActivity() {
        Map userInfoMap = UserInfoManager.getInstance().getUserInfo();
        // An empty user map leads to login. A non-empty map whose "check" is the string "true"
        // leads to home, and anything else, including a missing check, leads to login. Each route
        // is taken after SPLASH_DURATION.
        if (userInfoMap.isEmpty()) {
            handlerDelay.sendEmptyMessageDelayed(START_LOGIN, SPLASH_DURATION);
        } else {
            String check = MapUtil.getString(userInfoMap, "check");
            if ("true".equals(check)) {
                handlerDelay.sendEmptyMessageDelayed(START_HOME, SPLASH_DURATION);
            } else {
                handlerDelay.sendEmptyMessageDelayed(START_LOGIN, SPLASH_DURATION);
            }
        }
    }

    private BaseHttpHandler appConfigHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map response = (Map) msg.obj;
            String errcode = MapUtil.getString(response, "errcode");
            if ("0".equals(errcode)) {
                Map data = MapUtil.getMap(response, "data");
                // The returned data replaces the app's URL table.
                UrlDataManager.getInstance().resetUrlInfo(MainApp.getApp(), data);
                Map header = MapUtil.getMap(response, "header");

                //检查是否需要拉取title背景色图片并保存
                String url = MapUtil.getString(header, "bgImage");
                if (!TextUtils.isEmpty(url)) {
                    // The header image is requested at a 720 by 100 target size and saved as
                    // header.jpg. A write failure is only printed and does not affect startup.
                    ImageSize imageSize = new ImageSize(720, 100);
                    MyManager.getAsyncImageManager().loadImage(url, imageSize, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            try {
                                BitmapUtil.bitmap2File(mContext, loadedImage, "header.jpg");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "onLoadingComplete: loadedImage = " + loadedImage.getWidth());
                        }
                    });
                }
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            // A failed configuration request gets only the base handling and does not navigate
            // anywhere.
            super.onExceptionHandle(msg);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * routing runs on the main thread.
     */
    private Handler handlerDelay = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case START_GUIDE:
                    startStrateActivity();
                    break;
                case START_LOGIN:
                    startLoginActivity();
                    break;
                case START_HOME:
                    startHomeActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求应用配置项
     */
    private void requestAppConfig() {
        String url = UrlData.getInitConfigURL();
        Map userInfoMap = UserInfoManager.getInstance().getUserInfo();
        // spId comes from the locally stored user info and is sent as the only parameter.
        String spId = MapUtil.getString(userInfoMap, "spId");

        Map<String, String> paramsMap = ObjectFactory.newHashMap();
        paramsMap.put("spId", spId);
        HttpAsyncTask task = TaskFactory.createTask(appConfigHandler, url, paramsMap);
        HttpController.getInstance().execute(task);
    }

    private void startStrateActivity() {
        IntentUtil.startActivity(mContext, DemonstrateActivity.class);
        finish();
    }

    private void startLoginActivity() {
        // Login is opened through an EventProcessor action URI instead of an explicit Intent;
        // finish removes the splash from the back stack.
        EventProcessor.getEventProcessor().addAction("umsapp://view/login", mContext);
        finish();
    }

    private void startHomeActivity() {
        // The start-locate action is sent with the application object, not this activity, before
        // home is opened.
        EventProcessor.getEventProcessor().addAction("umsapp://action/start-locate",MainApp.getApp());

        Intent intent = new Intent(mContext, HomeActivity.class);
        // Copying the launching intent's action lets HomeActivity see how the app was started.
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPushInterface.onPause here is paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
    }
}
