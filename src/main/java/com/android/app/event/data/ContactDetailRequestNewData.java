/*
 * Resolves one contact for display from ContactDBNew: a local hit for the request's contactId is
 * posted through the load action. A miss with a memberId starts an asynchronous MEMBER_DETAIL
 * request whose successful response memberInfoHandle posts. A miss without one posts the original
 * request map unchanged.
 */
package com.android.app.event.data;

import android.content.Context;
import android.os.Message;

import com.android.app.db.ContactDBNew;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailRequestNewData extends BaseData {

    private ContactDBNew contactDB;
    public ContactDetailRequestNewData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {

        // The database handle is fetched on each render and kept in contactDB.
        contactDB = ContactDBNew.getInstance(mContext);
        Map<String, String> param = (Map<String, String>) data;
        // data must be a Map or the cast above fails.
        String contactId = MapUtil.getString(param, "contactId");

        Map<String, String> map = contactDB.getContact(contactId);
        if (map.size() > 0) {
            EventProcessor.getEventProcessor().addAction("umsapp://data/load", map, mContext);
        } else {
            // 本地没有该联系人，有memberId时从服务端获取
            if (param.containsKey("memberId")) {
                refreshUserInfo(param);
            } else {
                EventProcessor.getEventProcessor().addAction("umsapp://data/load", data, mContext);
            }
        }
    }

    private BaseHttpHandler memberInfoHandle = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // Non-"0" errcodes end here, leaving the screen without a load event for this request.
            if (!HTTP_OK.equals(MapUtil.getString(map, "errcode"))) {
                return;
            }

            EventProcessor.getEventProcessor().addAction("umsapp://data/load", map, mContext);
        }
    };

    private void refreshUserInfo(Map<String, String> param) {
        String memberId = MapUtil.getString(param, "memberId");
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        String url = (String) UrlData.getUrlData().get("MEMBER_DETAIL");
        // The request runs asynchronously; render returns before memberInfoHandle receives the
        // result.
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(memberInfoHandle, url, params);
        HttpController.getInstance().execute(httpAsyncTask);
    }
    
}
