package com.android.app.event.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.android.app.db.ContactsDB;
import com.android.app.db.GlobalDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UrlDataManager;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.jmessage.database.UserEntry;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeRequestData extends BaseData {
    private static final String TAG = MeRequestData.class.getSimpleName();

    /**
     * The parsed cached detail, or an empty map when nothing is cached for this member.
     */
    private Map<String, Object> myDetailData;
    /**
     * Set by render from UserInfoManager and reused as a request parameter and as the ContactsDB
     * cache key in both handlers.
     */
    private String memberId = "";
    private String spId = "";

    public MeRequestData(String url, Object data, Context context) {
        super(url, data, context);
    }

    @Override
    public void render() {

        Map UserInfo = UserInfoManager.getInstance().getUserInfo();
        memberId = MapUtil.getString(UserInfo, "memberId");
        spId = MapUtil.getString(UserInfo, "spId");
        // The handlers below store the page JSON under "contactDetail", so a later visit can show
        // the last result before the network answers.
        Map myDetail = ContactsDB.getInstance(mContext).getContactDetail(memberId);
        String myDetailStr = MapUtil.getString(myDetail, "contactDetail");
        if (!"".equals(myDetailStr)) {
            myDetailData = JSON.parseObject(myDetailStr, Map.class);
            // The cached map is emitted at once; the HTTP reply later emits on the same action, so
            // the view is refreshed a second time.
            EventProcessor.getEventProcessor().addAction("umsapp://data/me", myDetailData, mContext);
        } else {
            myDetailData = ObjectFactory.newHashMap();
        }
        // This runs in both branches, so the server is always asked, even when cached data was
        // already shown.
        refreshAvatarAndName();
    }

    private void refreshAvatarAndName() {
        // isolationId is read from the assets config and sent with the member and sp ids.
        String isolationId = MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(),
                "umsapp.isolation.id");
        String userInfoUrl = MapUtil.getString(UrlData.getUrlData(), "USER_INFO");
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("memberId", memberId);
        params.put("spId", spId);
        params.put("isolationId", isolationId);
        // The task reports back to userInfoHandler on success and on failure.
        HttpAsyncTask userInfoTask = TaskFactory.createTask(userInfoHandler, userInfoUrl, params);//创建任务
        HttpController.getInstance().execute(userInfoTask);
    }

    /**
     * Copies the name and avatar into the logged-in JMessage profile and does nothing when
     * getMyInfo returns null. The avatar string goes into the address field, and each field needs
     * its own updateMyInfo call; both results are only logged.
     */
    private void setJMessageUser(String name, String avatar) {
        UserInfo jMessage = JMessageClient.getMyInfo();
        if (jMessage == null) return;
        String username = jMessage.getUserName();
        String appKey = jMessage.getAppKey();
        jMessage.setNickname(name);
        jMessage.setAddress(avatar);
        JMessageClient.updateMyInfo(UserInfo.Field.nickname, jMessage, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.d(TAG, "gotResult: i= " + i + ",s = " + s);
            }
        });
        JMessageClient.updateMyInfo(UserInfo.Field.address, jMessage, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.d(TAG, "gotResult: i= " + i + ",s = " + s);
            }
        });
        try {
            Log.d(TAG, "login:username= " + username + ",appKey = " + appKey);
            // A local UserEntry row is created only when none exists for this username and appKey,
            // so repeated calls add no duplicates; any exception from the lookup or the save is
            // swallowed.
            if (!(UserEntry.getUser(username, appKey) != null)) {
                UserEntry jUser = new UserEntry(username, appKey);
                jUser.save();
            }
        } catch (Exception e) {

        }

    }

    /**
     * This runs as the fallback when the user-info request fails. It rereads memberId from
     * UserInfoManager and asks MEMBER_DETAIL, which memberInfoHandler answers.
     */
    private void refreshUserInfo() {
        String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        String url = MapUtil.getString(UrlData.getUrlData(), "MEMBER_DETAIL");//头像姓名
        HttpAsyncTask task = TaskFactory.createTask(memberInfoHandler, url, params);//创建任务
        HttpController.getInstance().execute(task);
    }

    //请求用户信息的handler，获取个人头像和姓名
    private HttpHandler userInfoHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map result = (Map) msg.obj;
            Map data = MapUtil.getMap(result, "data");
            String avatar = MapUtil.getString(data, "avatar");
            String name = MapUtil.getString(data, "name");

            // The map returned by UserInfoManager is changed in place and then handed to
            // resetUserInfo to be stored.
            Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
            userInfo.put("avatar", avatar);
            userInfo.put("name", name);
            UserInfoManager.getInstance().resetUserInfo(mContext, userInfo);
            setJMessageUser(name, avatar);

            // The page map combines the server name and avatar, myConfig from UrlDataManager's url
            // info, and the reply's list. The same map is serialized as the cache that render
            // reads back.
            Map param = ObjectFactory.newHashMap();
            param.put("avatar", avatar);
            param.put("name", name);
            param.put("myConfig", MapUtil.getList(UrlDataManager.getInstance().getUrlInfo(), "myConfig"));
            param.put("list", MapUtil.getList(data, "list"));
            EventProcessor.getEventProcessor().addAction("umsapp://data/me", param, mContext);
            ContactsDB.getInstance(mContext).saveContactDetail(memberId, JSON.toJSONString(param));
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            // The fallback request is started before the base class handles the failure.
            refreshUserInfo();
            super.onExceptionHandle(msg);
        }
    };
    private HttpHandler memberInfoHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            // This handler extends HttpHandler directly, so it checks errcode itself; any value
            // other than "0" drops the reply.
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(result, "errcode");
            if (!"0".equals(errCode)) return;

            //有未读的企业消息时标记 hasCorpMessage
            Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
            String spId = MapUtil.getString(userInfo, "spId");
            boolean hasUnread = GlobalDB.getInstance(mContext).getAllCorpsUnread(spId);
            if (hasUnread) result.put("hasCorpMessage", "1");

            Map data = MapUtil.getMap(result, "data");
            List myConfig = MapUtil.getList(UrlDataManager.getInstance().getUrlInfo(), "myConfig");

            // This map has no "list", unlike userInfoHandler's map, and it overwrites the same
            // ContactsDB entry keyed by the memberId field.
            Map param = new HashMap();
            param.put("name", MapUtil.getString(data, "name"));
            param.put("myConfig", myConfig);
            param.put("avatar", MapUtil.getString(data, "avatar"));

            EventProcessor.getEventProcessor().addAction("umsapp://data/me", param, mContext);
            ContactsDB.getInstance(mContext).saveContactDetail(memberId, JSON.toJSONString(param));
        }
    };
}
