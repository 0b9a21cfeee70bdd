/*
 * Logs the user out: render first tears down local state, then sends a logout request for the
 * stored memberId. Teardown sets the check flag to false, requests an upgrade check, clears both
 * local databases, stops the alarm and location services, clears the push alias, leaves the
 * JMessage chat session, reports push status N, stops push, writes the login flag false, queues
 * the login view and finishes the current activity. The context must be a MyBaseActivity for the
 * final cast to work.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.android.app.db.ContactsDB;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.service.AlertService;
import com.android.app.service.LocationService;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：用户登出的EventAction
 */
public class ActionLogout extends BaseAction {
    public ActionLogout(String actionString,Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        // Local teardown runs first; since it only rewrites the check field, the memberId that
        // logoutAuth then reads from user info is still present.
        logoutConfig();
        logoutAuth();
    }

    /**
     * Posts the memberId to USER_LOGOUT; logoutHandler shows a progress message and does nothing
     * with the reply.
     */
    private void logoutAuth(){
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("memberId", MapUtil.getString(user, "memberId"));
        String url = (String) UrlData.getUrlData().get("USER_LOGOUT");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(logoutHandler, url, dataMap);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private BaseHttpHandler logoutHandler = new BaseHttpHandler(mContext, true, "正在登出") {

        @Override
        public void onMessageHandle(Message msg) {
        }
    };

    private void logoutConfig(){
        //将打卡状态置为false
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        // The user info map is rewritten rather than cleared, so memberId and the other stored
        // fields survive the logout.
        user.put("check", "false");
        UserInfoManager.getInstance().resetUserInfo(mContext, user);

        //将版本升级标志位置为true
        MyManager.getMyPreference().write("softUpgrade", true);

        // 清空本地数据库
        MyDataBase db = MyDataBase.getInstance(mContext);
        db.clearMyDataBase();
        ContactsDB contactsDB = ContactsDB.getInstance(mContext);
        contactsDB.clearContactDb();

        // 停止打卡闹铃service
        Intent alertService = new Intent(mContext, AlertService.class);
        mContext.stopService(alertService);
        Intent gps = new Intent(mContext, LocationService.class);
        mContext.stopService(gps);

        // 删除极光推送的别名
        JPushInterface.setAlias(mContext, 0, "");

        //退出JMessage聊天SDK
        JMessageClient.logout();

        //通知后台将已经注册的状态置为false
        updateJpushStatus();

        // 停止极光推送
        JPushInterface.stopPush(mContext);
        //保存登出的标识
        saveLoginFlag();

        // The login view is queued before this activity is finished, so the user lands on login.
        EventProcessor.getEventProcessor().addAction(
                "umsapp://view/login",mContext);

        ((MyBaseActivity)mContext).finish();
    }

    /**
     * Counterpart of the login call with status N, sent while push is still active;
     * updateJpushHandler ignores the reply.
     */
    private void updateJpushStatus() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("status", "N");
        dataMap.put("productId", Protocol.appId);
        String url = MapUtil.getString(UrlData.getUrlData(),"CHAT_MESSAGE_JPUSH_STATUS");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(updateJpushHandler, url, dataMap);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private HttpHandler updateJpushHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Marks the user as logged out, the counterpart of ActionLogin writing true to loginFlag.
     */
    private void saveLoginFlag(){
        MyManager.getMyPreference().write("loginFlag", false);
    }

}
