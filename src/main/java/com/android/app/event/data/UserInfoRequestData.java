package com.android.app.event.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

public class UserInfoRequestData extends BaseData {
    private static final String TAG = UserInfoRequestData.class.getSimpleName();

    public UserInfoRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
    }

    @Override
    public void render() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(userInfo, "memberId");
        // The cached value is a JSON string under "contactDetail" and is parsed into a map only
        // when it is present.
        Map userInfoMap = ContactsDB.getInstance(mContext).getContactDetail(memberId);
        String userInfoStr = MapUtil.getString(userInfoMap, "contactDetail");
        // With no cached string, render emits nothing and starts no request.
        if (!"".equals(userInfoStr)) {
            Map<String, Object> userData = JSON.parseObject(userInfoStr, Map.class);
            EventProcessor.getEventProcessor().addAction("umsapp://data/user-info", userData, mContext);
        }
    }

    private void requestUserInfo() {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        String memberId = MapUtil.getString(userInfo, "memberId");
        String spId = MapUtil.getString(userInfo, "spId");


        // isolationId is read from the assets config key and sent with the member and sp ids.
        String isolationId = MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(),
                "umsapp.isolation.id");
        String userInfoUrl = MapUtil.getString(UrlData.getUrlData(), "USER_INFO");
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("memberId", memberId);
        params.put("spId", spId);
        params.put("isolationId", isolationId);
        // The result goes to userInfoHandler.
        HttpAsyncTask userInfoTask = TaskFactory.createTask(userInfoHandler, userInfoUrl, params);//创建任务
        HttpController.getInstance().execute(userInfoTask);
    }


    private BaseHttpHandler userInfoHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map result = (Map) msg.obj;
            Map data = MapUtil.getMap(result, "data");
            Log.d(TAG, "onMessageHandle: map = " + data);
            // The reply's data is emitted directly; unlike render, this path writes nothing to
            // ContactsDB.
            EventProcessor.getEventProcessor().addAction("umsapp://data/user-info", data, mContext);
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };
}
