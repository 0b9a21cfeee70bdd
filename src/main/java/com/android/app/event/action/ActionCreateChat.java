/*
 * Creates a chat room from a protocol request. render parses the JSON "members" parameter into ids
 * and wraps each in a map, and requestCreateGroup turns them back into a JSON array posted to the
 * CHART_ROOM_CREATE URL. The reply arrives asynchronously in createGroupHandler. On errcode "0" it
 * stores the room, plus one contact row per returned member, in MyDataBase; otherwise it shows
 * errmsg as a toast. The global protocol context is set before any of this runs.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.app.db.MyDataBase;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 创建聊天
 * 
 *
 */
public class ActionCreateChat extends BaseAction {

    public ActionCreateChat(String protocol, Context contex) {
        super(protocol, contex);
    }

    @Override
    @HandleEventAction
    public void render() {
        Protocol.setGlobalContext(mContext);

        if (protocolParam.size() == 0) {// 没有参数
            // 添加联系人列表
            addGroupContacts();
        } else {
            // The members value is expected to be a JSON list of ids, such as ["a","b"].
            String str = MapUtil.getString(protocolParam, "members");
            MyLog.d("WWW==membersStr:" + str);
            List<String> memberIdList;
            try {
                // A value that fails to parse throws here, so render ends with the API-error toast
                // and no request is sent.
                memberIdList = JSON.parseObject(str, List.class);
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Drops every null entry, so ["a",null,"b"] becomes ["a","b"] and no member map gets a
            // null memberId.
            memberIdList.removeAll(Collections.singleton(null));
            List<Map<String, String>> memberList = ObjectFactory.newArrayList();
            for (String id : memberIdList) {
                Map<String, String> memberMap = ObjectFactory.newHashMap();
                memberMap.put("memberId", id);
                memberList.add(memberMap);
            }
            requestCreateGroup(memberList);
        }
    }

    /**
     * Empty-string ids are skipped, and the rest are serialized as one JSON string under
     * "members"; members a and b give ["a","b"].
     */
    private void requestCreateGroup(List<Map<String, String>> memberList) {
        int length = memberList.size();
        List<Object> data = ObjectFactory.newArrayList();
        for (Map<String, String> memberDetail : memberList) {
            if (!"".equals(MapUtil.getString(memberDetail, "memberId"))) {
                data.add(MapUtil.getString(memberDetail, "memberId"));
            }
        }
        JSONArray array = new JSONArray(data);
        Map<String, String> param = ObjectFactory.newHashMap();
        param.put("members", array.toJSONString());
        String api = MapUtil.getString(UrlData.getUrlData(), "CHART_ROOM_CREATE");
        // The task carries createGroupHandler as its handler and HttpController runs it, so render
        // returns before the room exists and all follow-up work happens in the handler.
        HttpAsyncTask httpAsyncTask = TaskFactory.createTask(createGroupHandler, api, param);
        HttpController.getInstance().execute(httpAsyncTask);
    }

    private BaseHttpHandler createGroupHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            // msg.obj is cast to the response map. The room row is saved first, then each element
            // of its members list becomes a contact row tagged with the room's roomId.
            Map<String, String> room = (Map<String, String>) msg.obj;
            if ("0".equals(MapUtil.getString(room, "errcode"))) {
                MyDataBase.getInstance(mContext).saveRoomDetail(room);
                for (Object obj : MapUtil.getList(room, "members")) {
                    Map<String, String> groupDetail = (Map<String, String>) obj;
                    Map<String, String> contact = ObjectFactory.newHashMap();
                    contact.put("roomId", MapUtil.getString(room, "roomId"));
                    contact.put("memberId", MapUtil.getString(groupDetail, "memberId"));
                    contact.put("name", MapUtil.getString(groupDetail, "name"));
                    contact.put("icon", MapUtil.getString(groupDetail, "icon"));
                    MyDataBase.getInstance(mContext).saveRoomContact(contact);
                }
            } else {
                // On any non-"0" errcode nothing is saved and the server's errmsg text is shown to
                // the user.
                String erroMsg = MapUtil.getString(room, "errmsg");
                UIUtils.showToast(mContext, erroMsg);
            }
        };

        @Override
        protected void onExceptionHandle(Message msg) {
            // Failures fall through to the base handler's behavior unchanged.
            super.onExceptionHandle(msg);
        }
    };

    private void addGroupContacts() {
    }
}
