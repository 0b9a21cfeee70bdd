/*
 * Renames a chat room. render reads roomId and the new name from the action's parameters and looks
 * up the current name in the local database. editGroupName then decides whether to show a toast,
 * do nothing, or send a rename request. When the server answers with errcode 0, the handler stores
 * the new name locally and closes the current activity.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.db.MyDataBase;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

public class ActionChangeChatRoomName extends BaseAction {
    private String roomId;
    private String roomName;
    /**
     * Filled from the local room record, so a room missing from the database is compared against
     * whatever MapUtil returns for an absent key.
     */
    private String roomNameOld;

    public ActionChangeChatRoomName(String actionStr, Context context) {
        super(actionStr, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        roomId = MapUtil.getString(protocolParam, "roomId");
        roomName = MapUtil.getString(protocolParam, "name");
        Map<String, String> roomDetail = MyDataBase.getInstance(mContext).getRoomDetail(roomId);
        roomNameOld = MapUtil.getString(roomDetail, "name");
        editGroupName();
    }

    private void editGroupName() {
        // There are three outcomes. An empty name gives the null-name toast. A name equal to the
        // stored one sends no request and shows no feedback. Any other name is posted to the
        // CHART_ROOM_RENAME URL with roomId and name.
        if (!"".equals(roomName)){
            if (!roomName.equals(roomNameOld)) {
                Map<String, String> map = ObjectFactory.newHashMap();
                map.put("roomId", roomId);
                map.put("name", roomName);
                String url = (String) UrlData.getUrlData().get("CHART_ROOM_RENAME");
                HttpAsyncTask httpAsyncTask = TaskFactory.createTask(editGroupNameHandler, url, map);
                HttpController.getInstance().execute(httpAsyncTask);
            }
        }else{
            String toast= mContext.getResources().getString(R.string.group_name_null_tip);
            UIUtils.showToast(mContext,toast);
        }
    }

    /**
     * Runs when the rename request answers. The local database is updated only after the server
     * confirms with errcode 0, so a failed request leaves the stored name as it was.
     */
    private BaseHttpHandler editGroupNameHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            if ("0".equals(MapUtil.getString(map, "errcode"))) {
                String toast = mContext.getResources().getString(R.string.change_groupname_success);
                UIUtils.showToast(mContext, toast);

                MyDataBase.getInstance(mContext).updateRoomName(roomName, roomId);
                MyBaseActivity baseActivity = (MyBaseActivity) mContext;
                // mContext must be a MyBaseActivity; the screen is closed only on success.
                baseActivity.finish();
            } else {
                String fail = mContext.getResources().getString(R.string.change_groupname_fail);
                UIUtils.showToast(mContext, fail);
            }
        }

        // Exceptions get only the base handler's treatment; no toast is added here.
        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }

    };

}
