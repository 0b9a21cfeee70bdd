/*
 * Toggles whether a chat room is pinned. render reads the room's stored is_top flag and flips it.
 * It then sends the matching set-top or unset-top request and writes the new flag to the local
 * database at once, without waiting for the reply. The two request helpers read the room row that
 * render saves in roomInfoMap, so they must run after it.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室置顶
 */
public class ActionRoomTop extends BaseAction {

    /**
     * Room row loaded by render; the request helpers take the room id from this map under the key
     * "roomId".
     */
    private Map<String, String> roomInfoMap;
    /**
     * Pinned flag kept as a string, where "0" means not pinned; after render it holds the value
     * that was written to the database.
     */
    private String isTop = "0";

    public ActionRoomTop(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        // Here the room id comes from the action's parameters; the request helpers read it from
        // the stored room row instead.
        String roomId = MapUtil.getString(protocolParam, "roomId");
        roomInfoMap = MyDataBase.getInstance(mContext).getRoomDetail(roomId);
        isTop = MapUtil.getString(roomInfoMap, "is_top");
        // Only an exact "0" counts as unpinned, so any other value, including a missing flag,
        // leads to unpinning. Example: is_top "1" becomes "0" and the unset request is sent.
        if ("0".equals(isTop)) {
            isTop = "1";
            setRoomTop();
        } else {
            isTop = "0";
            unsetRoomTop();
        }
        // Runs right after the request is queued, so the local flag changes whatever the server
        // later answers.
        MyDataBase.getInstance(mContext).updateRoomTop(isTop, roomId);
    }

    private void setRoomTop() {
        String roomId = MapUtil.getString(roomInfoMap, "roomId");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("roomId", roomId);
        String url = MapUtil.getString(UrlData.getUrlData(), "CHART_ROOM_SET_TOP");
        HttpAsyncTask task = TaskFactory.createTask(setTopHandler, url, paramMap);
        HttpController.getInstance().execute(task);
    }

    private void unsetRoomTop() {
        String roomId = MapUtil.getString(roomInfoMap, "roomId");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("roomId", roomId);
        String url = (String) UrlData.getUrlData().get("CHART_ROOM_UNSET_TOP");
        HttpAsyncTask task = TaskFactory.createTask(unsetTopHandler, url, paramMap);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler setTopHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
        }
    };

    private BaseHttpHandler unsetTopHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
        }
    };
}
