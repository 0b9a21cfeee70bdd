package com.android.app.event.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

public class RoomListRequestData extends BaseData {
    private MyDataBase mDataBase;

    public RoomListRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
        mDataBase = MyDataBase.getInstance(mContext);
    }

    @Override
    public void render() {
        // The local copy is shown before the network answers.
        List<Map<String, String>> messages = mDataBase.getChatRoomList();
        Map<String, Object> param = ObjectFactory.newHashMap();
        param.put("rooms", messages);
        param.putAll(errMsg);
        EventProcessor.getEventProcessor().addAction("umsapp://data/room-list", param, mContext);
        requestMessageList();
    }

    private void requestMessageList() {
        Map<String, String> params = ObjectFactory.newHashMap();
        // The page size is sent to the server as the string "30".
        params.put("limit", "30");

        String chatRoomListUrl = MapUtil.getString(UrlData.getUrlData(), "CHART_ROOM_LIST");
        HttpAsyncTask task = TaskFactory.createTask(messageListHandler, chatRoomListUrl, params);//创建任务
        HttpController.getInstance().execute(task);//执行任务
    }

    private BaseHttpHandler messageListHandler = new BaseHttpHandler() {

        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(result, "errcode");
            if ("0".equals(errCode)) {
                List<Map<String, String>> messages = MapUtil.getList(result, "rooms");
                // The whole result is emitted; it carries the rooms under "rooms", the same key
                // render uses.
                EventProcessor.getEventProcessor().addAction("umsapp://data/room-list", result, mContext);
                SaveMessageListTask saveRemindListTask = new SaveMessageListTask(messages);
                saveRemindListTask.execute();
            }
        }
    };

    /**
     * The database work runs in doInBackground, off the main thread.
     */
    private class SaveMessageListTask extends AsyncTask<Void, Void, Void> {

        private List<Map<String, String>> messageList;

        public SaveMessageListTask(List<Map<String, String>> messageList) {
            this.messageList = messageList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All stored rooms are deleted before inserting, so the store holds only the latest
            // reply; delChatRoom takes no member id.
            mDataBase.delChatRoom();
            for (Map<String, String> message : messageList) {
                mDataBase.saveChatRoom(message);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
        }
    }


}
