/*
 * Submits a password change. render reads the old, new and confirm passwords and stops with a
 * toast when the old one is empty; otherwise ChangePassword posts the old and new passwords to the
 * USER_UPDATE_PASSWORD URL. When the response has errcode 0, the cached user info is rewritten
 * with the new password and the user is sent to the login view. Any other errcode shows a failure
 * toast.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

/**
 * 更新密码
 */
public class ActionChangePasswordSubmit extends BaseAction {
    //修改密码
    private String oldPassWord;
    /**
     * Kept as a field because the response handler reads it again after the request returns, to
     * store it in the user info.
     */
    private String newPassWord;
    private String confirmPassWord;

    public ActionChangePasswordSubmit(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        oldPassWord = MapUtil.getString(protocolParam, "oldPassword");
        newPassWord = MapUtil.getString(protocolParam, "newPassword");
        confirmPassWord = MapUtil.getString(protocolParam, "confirmPassword");
        if ("".equals(oldPassWord)) {
            String toast = mContext.getResources().getString(R.string.old_password_null);
            UIUtils.showToast(mContext, toast);
            return;
        }
        ChangePassword();
    }

    /**
     * The new password is sent under the key password, next to oldPassword. The confirm value is
     * not part of the request.
     */
    private void ChangePassword() {
        Map<String, String> map = ObjectFactory.newHashMap();
        map.put("oldPassword", oldPassWord);
        map.put("password", newPassWord);
        String url = (String) UrlData.getUrlData().get("USER_UPDATE_PASSWORD");
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(changePassowrdHandler, url, map);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private BaseHttpHandler changePassowrdHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            if ("0".equals(MapUtil.getString(map, "errcode"))) {
                UIUtils.showToast(mContext, mContext.getResources().getString(R.string.change_password_success));
                // The password in the cached map is replaced and the map is passed to
                // resetUserInfo before the login view opens, so the stored credentials match the
                // changed account.
                Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
                userInfo.put("password", newPassWord);
                UserInfoManager.getInstance().resetUserInfo(mContext, userInfo);
                EventProcessor.getEventProcessor().addAction("umsapp://view/login", mContext);
            } else {
                UIUtils.showToast(mContext, mContext.getResources().getString(R.string.change_password_fail));
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // BaseHttpHandler hands the server's error answers here: its errmsg is shown.
            UIUtils.showToast(mContext, MapUtil.getString((Map<String, String>) msg.obj, "errmsg"));
        }

    };
}
