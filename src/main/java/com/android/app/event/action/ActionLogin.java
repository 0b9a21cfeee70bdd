/*
 * Handles a login action: render reads mobile, encrypted password, verify code and identity id
 * from the action string, then posts a login request whose reply arrives in userLoginHandler.
 * Whether a verify code is present chooses the endpoint and the request fields, and the same flag
 * later decides whether the reply's payload is unwrapped one level deeper. On success the handler
 * stores the login flag, push tag and alias, access token and corp list, fills the shared user
 * info map and queues an enter-corp action or the corp list view; on failure it toasts the server
 * message. render writes the fields the handler reads, so it must run before the reply.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.CorpManager;
import com.android.app.manager.EnterCorpManager;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.DeviceUtil;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.android.util.Utils;
import com.android.util.net.NetworkUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：用户登录事件动作
 */
public class ActionLogin extends BaseAction {

    private final static String TAG = "ActionLogin";
    private String account;
    private String password;
    private String verifyCode = "";
    private String loginUrl;
    private Map<String, Object> data;
    /**
     * True when no verify code was given; it picks the endpoint key, the name of the account field
     * and whether the reply's data is unwrapped twice.
     */
    private boolean isOldLogin = true;
    private String identityId;
    private String corpId;
    /**
     * Shared user info map from UserInfoManager; a successful reply fills it with login and corp
     * details and saves it back.
     */
    private Map<String, String> userInfo;

    /**
     * Error code that sends the user to the authentication view from onExceptionHandle.
     */
    private static final String FIRST_LOGIN_CODE = "533";

    public ActionLogin(String actionString, Context context) {
        super(actionString, context);
    }

    /**
     * Parses the params from the action string; a missing account or password, or no network
     * connection, ends here without a request or any message.
     */
    public void render() {
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map protocolMap = basicProtocol.getParams();
        account = MapUtil.getString(protocolMap, "mobile");
        password = MapUtil.getString(protocolMap, "encryptedPassword");
        verifyCode = MapUtil.getString(protocolMap,"verifyCode");
        identityId = MapUtil.getString(protocolMap,"identityId");
        isOldLogin = verifyCode.isEmpty() ? true : false;

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || !NetworkUtil.isConnected(mContext)) {
            return;
        }

        userLogin();
    }

    /**
     * Shows the login_now progress text while the request runs and handles both the normal reply
     * and the exception path.
     */
    private BaseHttpHandler userLoginHandler = new BaseHttpHandler(mContext, true, mContext.getString(R.string.login_now)) {
                @Override
                protected void onMessageHandle(Message msg) {
                    Map resultMap = (Map) msg.obj;
                    String code = MapUtil.getString(resultMap, "errcode");
                    data = MapUtil.getMap(resultMap, "data");
                    // The verify-code flow nests its payload in a second data object, so it is
                    // unwrapped once more when isOldLogin is false.
                    if(!isOldLogin){
                        data = MapUtil.getMap(data,"data");
                    }

                    // Read before the errcode check because every success branch below, and
                    // updateLocalCorpList, work from this list.
                    List<Map<String, String>> corpList = MapUtil.getList(data, "corpList");

                    // Only errcode "0" counts as success; any other code falls to the toast branch
                    // with the server errmsg.
                    if ("0".equals(code)) {

                        //保存成功登陆的标识
                        saveLoginFlag();

                        //激活JPush推送
                        JPushInterface.resumePush(mContext);

                        //设置用户推送时候的别名和标签
                        String userId = MapUtil.getString(data, "userId").replaceAll("-", "_");
                        // The userId above has dashes replaced with underscores, for example "a-b"
                        // becomes "a_b", and this form is used as the only push tag, the alias and
                        // the stored userId.
                        Set<String> set = new HashSet<>();
                        set.add(userId);

                        Log.d(TAG, "onMessageHandle: userId = " + userId);

                        // Sequence 1 is passed to both push calls, so the tag set and the alias
                        // carry the same userId.
                        JPushInterface.setTags(mContext,1,set);
                        JPushInterface.setAlias(mContext,1,userId);

                        //调用更新极光推送接口，修改服务器保存的状态
                        updateJpushStatus();

                        //保存登录令牌
                        saveAccessToken();

                        // 根据用户所持有的企业信息，更新本地存储的企业信息
                        updateLocalCorpList(corpList);

                        // Credentials are put into the shared map now and persisted only by
                        // resetUserInfo after the corp branch has added its corp fields.
                        userInfo = UserInfoManager.getInstance().getUserInfo();
                        userInfo.put("userId", userId);
                        userInfo.put("user_count", account);
                        userInfo.put("password", password);

                        boolean isMatch = false;

                        // With a configured corporation, only list entries whose corpId equals the
                        // configured one are used; each match copies memberId, corpId and spId and
                        // queues an enter-corp action, and a toast appears when none match.
                        if (EnterCorpManager.getInstance().isConfigCorporation()) {                 //配置了企业
                            for (Map<String, String> corpInfo : corpList) {
                                String temCorpId = MapUtil.getString(corpInfo, "corpId");
                                if (EnterCorpManager.getInstance().configCorpId().equals(temCorpId)) {
                                    //如果企业相匹配
                                    userInfo.put("memberId", MapUtil.getString(corpInfo, "memberId"));
                                    userInfo.put("corpId", MapUtil.getString(corpInfo, "corpId"));
                                    userInfo.put("spId", MapUtil.getString(corpInfo, "spId"));

                                    EventProcessor.getEventProcessor().addAction(
                                            "umsapp://action/enter-corp" + BasicProtocol.mapToProtocol(userInfo),
                                            mContext);
                                    isMatch = true;
                                }
                            }

                            if (!isMatch) {
                                String message = mContext.getResources().getString(R.string.account_not_write_system);
                                UIUtils.showToast(mContext, message);
                            }
                        } else {                                                                    //没有配置企业

                            // Without a configured corporation the number of corps decides: none
                            // shows a toast, exactly one is entered directly with its name as
                            // spName, several are matched against a stored corpId.
                            if (corpList.size() == 0) {                                              //没有企业信息

                                String message = mContext.getResources().getString(R.string.have_no_corp);
                                UIUtils.showToast(mContext, message);

                            } else if (corpList.size() == 1) {                                        //只有一个企业
                                Map<String, String> corpInfo = corpList.get(0);
                                userInfo.put("corpId", MapUtil.getString(corpInfo, "corpId"));
                                userInfo.put("spId", MapUtil.getString(corpInfo, "spId"));
                                userInfo.put("spName", MapUtil.getString(corpInfo, "name"));

                                EventProcessor.getEventProcessor().addAction(
                                        "umsapp://action/enter-corp" + BasicProtocol.mapToProtocol(userInfo),
                                        mContext);

                            } else if (corpList.size() > 1) {                                        //有多个企业信息

                                // The corpId already in userInfo from an earlier session is
                                // preferred; if the list holds it, only its spId is refreshed and
                                // that corp is entered without showing the list.
                                String nativeCorpId = MapUtil.getString(userInfo, "corpId");
                                for (Map<String, String> corpInfo : corpList) {
                                    String temCorpId = MapUtil.getString(corpInfo, "corpId");
                                    String temSpId = MapUtil.getString(corpInfo, "spId");
                                    if (nativeCorpId.equals(temCorpId)) {
                                        //如果已经存有此企业信息，则不跳转企业列表页
                                        userInfo.put("spId", temSpId);
                                        isMatch = true;
                                        break;
                                    }
                                }

                                if (isMatch) {
                                    EventProcessor.getEventProcessor().addAction(
                                            "umsapp://action/enter-corp" + BasicProtocol.mapToProtocol(userInfo),
                                            mContext);
                                } else {
                                    //没有此企业，进入企业列表页
                                    MyManager.getMyPreference().write("enterdetail", "LoginActivity");
                                    // The enterdetail preference written just above records that
                                    // the corp list was opened from the login screen.
                                    EventProcessor.getEventProcessor().addAction(
                                            "umsapp://view/corp-list", mContext);
                                }
                            }
                        }

                        // Runs on every success path, including the toast-only ones, so
                        // credentials and userId are saved even when no corp was entered.
                        UserInfoManager.getInstance().resetUserInfo(mContext,userInfo);

                    } else {
                        // Shows the server message, or the generic http_exception text when errmsg
                        // is empty.
                        String errMsg = MapUtil.getString(resultMap, "errmsg");
                        if (Utils.isEmpty(errMsg)) {
                            errMsg = mContext.getString(R.string.http_exception);
                        }

                        UIUtils.showToast(mContext, errMsg);
                    }
                }

                // Runs the base handling first, then reads errcode and errmsg from the message
                // object when one is present; FIRST_LOGIN_CODE also queues the authentication view
                // before the toast is shown.
                @Override
                protected void onExceptionHandle(Message message) {
                    super.onExceptionHandle(message);
                    if (message != null && message.obj != null) {
                        Map<String, Object> dataMap = (Map<String, Object>) message.obj;

                        String errorMsg = MapUtil.getString(dataMap, "errmsg");
                        String code = MapUtil.getString(dataMap, "errcode");

                        if (FIRST_LOGIN_CODE.equals(code)){
                            EventProcessor.getEventProcessor().addAction(
                                    "umsapp://view/viewAuthentication", mContext);
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = mContext.getString(R.string.http_exception);
                        }
                        UIUtils.showToast(mContext, errorMsg);
                    }
                }
            };

    /**
     * The old flow posts loginId, password and identityId to USER_LOGIN; the verify-code flow
     * posts mobile, password, identityId, verifyCode, an empty imgCode, type 0 and the Android id
     * to newLoginURL. Either reply goes to userLoginHandler.
     */
    private void userLogin() {
        loginUrl = MapUtil.getString(UrlData.getUrlData(),isOldLogin ? "USER_LOGIN" : "newLoginURL");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(isOldLogin ? "loginId" : "mobile", account);
        dataMap.put("password", password);
        dataMap.put("identityId",identityId);
        if(!isOldLogin){
            dataMap.put("verifyCode",verifyCode);
            dataMap.put("imgCode","");
            dataMap.put("type",String.valueOf(0));
            dataMap.put("deviceId", DeviceUtil.getAndroidId(mContext));
        }

        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(userLoginHandler, loginUrl, dataMap);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    /**
     * Reports push status Y with this app's product id to CHAT_MESSAGE_JPUSH_STATUS;
     * updateJpushHandler ignores the reply.
     */
    private void updateJpushStatus() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("status", "Y");
        dataMap.put("productId", Protocol.appId);
        String url = MapUtil.getString(UrlData.getUrlData(), "CHAT_MESSAGE_JPUSH_STATUS");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(updateJpushHandler, url, dataMap);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private BaseHttpHandler updateJpushHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
        }
    };

    /**
     * Copies each corp map into a JSON object inside a corps array and passes the resulting string
     * to CorpManager; an empty list leaves the stored corps as they were.
     */
    private void updateLocalCorpList(List<Map<String, String>> corpList) {
        if (corpList.size() > 0) {

            JSONArray array = new JSONArray();
            for (Map<String, String> info : corpList) {
                JSONObject object = new JSONObject();
                object.putAll(info);
                array.add(object);
            }

            JSONObject corps = new JSONObject();
            corps.put("corps", array);

            try {
                Log.d(TAG, "updateLocalCorpList: corpJsonString  = " + corps.toJSONString());
                //写入本地企业信息
                CorpManager.getInstance().resetCorpInfo(mContext, corps.toJSONString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Marks the user as logged in; ActionLogout writes false to the same loginFlag key.
     */
    private void saveLoginFlag(){
        MyManager.getMyPreference().write("loginFlag", true);
    }

    /**
     * Saves the account under mobile, then copies the Access-Token header value into preferences
     * if the current header map holds that key.
     */
    private void saveAccessToken(){
        MyManager.getMyPreference().write("mobile", account);

        Map<String, String> headerMap = HttpConfig.getHeaderMap();
        Log.d(TAG, "heads + " + headerMap.keySet());
        for (String key : headerMap.keySet()) {
            if ("Access-Token".equals(key)){
                Log.d(TAG, "key = " + key);
                MyManager.getMyPreference().write("Access-Token", MapUtil.getString(headerMap, key));
            }
        }
    }
}
