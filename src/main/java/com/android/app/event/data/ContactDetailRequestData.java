/*
 * Resolves one contact for display: render looks up the request's contactId in ContactsDB and
 * posts any hit through the load action. On a miss with a memberId, it fetches the member from the
 * MEMBER_DETAIL URL asynchronously and memberInfoHandle posts the server map. On a miss without
 * one, the request map itself is posted back.
 */
package com.android.app.event.data;

import android.content.Context;
import android.os.Message;

import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailRequestData extends BaseData {

    public ContactDetailRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        // data must be a Map or this cast fails.
        Map<String, String> param = (Map<String, String>) data;
        String contactId = MapUtil.getString(param, "contactId");

        Map<String, String> map = ContactsDB.getInstance(mContext).selectContactById(contactId);
        // An empty result map means there is no local contact.
        if (map.size() > 0) {
            EventProcessor.getEventProcessor().addAction("umsapp://data/load", map, mContext);
        } else {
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
            // Responses whose errcode is not "0" are dropped, so nothing is posted for a failed
            // fetch.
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
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(memberInfoHandle, url, params);
        HttpController.getInstance().execute(httpAsyncTask);
    }
}
