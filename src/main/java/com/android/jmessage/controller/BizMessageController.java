/*
 * Builds a list of chat-room conversations for a listener, first from rooms cached in the local
 * database and then from the server's room list. getBizMessageList stores the listener, may turn
 * cached rooms into BizConversation objects and deliver them, and then starts an HTTP request in
 * either case. The response handler saves the returned rooms in a background task that replaces
 * the cache. It delivers the server list only when this call delivered nothing from the cache. The
 * listener and hasCacheData fields are shared between the call and the asynchronous handler.
 */
package com.android.jmessage.controller;

import android.os.AsyncTask;
import android.os.Message;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;

import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.jmessage.model.BizConversation;
import com.android.jmessage.model.BizMessage;
import com.android.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : 获取云桥讯息逻辑
 */

public class BizMessageController {

    /**
     * Success value of the response's errcode, compared as a string.
     */
    private static final String HTTP_OK = "0";
    /**
     * Read by the handler when a response arrives, so a second call made before then also receives
     * the first call's result.
     */
    OnBizConversationListener listener;
    /**
     * True only when cached rooms were delivered in the latest call; the handler then skips
     * delivering the server list.
     */
    private boolean hasCacheData = false;

    public void getBizMessageList(boolean hasCacheData, OnBizConversationListener listener) {

        this.listener = listener;
        this.hasCacheData = false;

        // The field is reset here, so only this call's cache decides whether the server result
        // is delivered.
        if (!hasCacheData) {
            requestBizmsg();
            return;
        }

       // Cached rows use the same keys as the server room maps: name, sentTime, roomId, icon,
       // unread and message.
       List<Map<String,String>> roomlist= MyDataBase.getInstance(MainApp.getContext()).getChatRoomList();
       // A null or empty cache leaves hasCacheData false, so the server result is delivered just
       // as when the caller passes false.
       if (roomlist != null&&roomlist.size()>0){
           this.hasCacheData=true;
           List<Conversation> messageList = new ArrayList<>();
           for (int i=0;i<roomlist.size();i++){
               Map<String,String>map =roomlist.get(i);
               BizConversation bizConversation = new BizConversation();
               bizConversation.setTitle(MapUtil.getString(map, "name"));
               MapUtil.getLong(map, "sentTime");
               bizConversation.setLastTime(MapUtil.getLong(map, "sentTime"));
               bizConversation.setRoomId(MapUtil.getString(map,"roomId"));
               bizConversation.setIcon(MapUtil.getString(map,"icon"));
               bizConversation.setUnReadMessageCnt(MapUtil.getInt(map,"unread"));
               bizConversation.setMessageItem(map);
               BizMessage msg = new BizMessage();
               // The room's latest text is wrapped as TextContent in a BizMessage, giving the
               // entry a latest message like other conversations.
               msg.setMessageContent(new TextContent(MapUtil.getString(map, "message")));
               bizConversation.setLatestMessage(msg);
               messageList.add(bizConversation);

           }

           if (this.listener != null) {
               // Cached rooms reach the listener synchronously, before the network request is
               // started.
               this.listener.onConversationList(messageList);
           }
       }

        // The request also runs after cached delivery; its result then only refreshes the stored
        // rooms.
        requestBizmsg();
    }
    /**
     * 初始化云桥(roomlist)
     */
    private void requestBizmsg() {
        Map<String, String> params = new HashMap<>();
        // The limit of 30 rooms is sent as a string parameter.
        params.put("limit", "30");
        // The endpoint URL is looked up by the BIZ_ROOM_LIST key in the table returned by UrlData.
        String url = MapUtil.getString(UrlData.getUrlData(), "BIZ_ROOM_LIST");
        HttpAsyncTask task = TaskFactory.createTask(bizMsgHandler, url, params);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler bizMsgHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message message) {
            // A response whose errcode is not "0" is ignored, and the listener is not called.
            Map result = (Map) message.obj;
            String code = MapUtil.getString(result, "errcode");
             if (HTTP_OK.equals(code)) {

                Map<String, Object> map = MapUtil.getMap(result, "data");
                // If mapList is null, the save task keeps the stored rooms, and any delivery below
                // gets an empty list.
                List<Map<String, String>> mapList = MapUtil.getList(map, "rooms");

                // save roomlist then;
                new SaveMessageListTask(mapList).execute();

                //初次加载数据
                if (!hasCacheData) {
                    // This checks the field set by the latest getBizMessageList call, not that
                    // call's parameter.
                    List<Conversation> messageList = new ArrayList<>();
                    if (null != mapList && mapList.size() > 0) {
                        for (int i = 0; i < mapList.size(); i++) {
                            Map messageItem = mapList.get(i);
                            BizConversation bizConversation = new BizConversation();
                            bizConversation.setTitle(MapUtil.getString(messageItem, "name"));
                            bizConversation.setLastTime(MapUtil.getLong(messageItem, "sentTime"));
                            bizConversation.setRoomId(MapUtil.getString(messageItem,"roomId"));
                            bizConversation.setIcon(MapUtil.getString(messageItem,"icon"));
                            bizConversation.setUnReadMessageCnt(MapUtil.getInt(messageItem,"unread"));
                            bizConversation.setMessageItem(messageItem);
                            BizMessage msg = new BizMessage();
                            msg.setMessageContent(new TextContent(MapUtil.getString(messageItem, "message")));
                            bizConversation.setLatestMessage(msg);
                            messageList.add(bizConversation);
                        }
                    }
                    if (listener != null) {
                        listener.onConversationList(messageList);
                    }
                }
            }
        }

        @Override
        protected void onExceptionHandle(Message message) {
            // Errors go only to the base handler, and the listener is not notified.
            super.onExceptionHandle(message);
        }
    };


    /**
     * Replaces the stored chat rooms with the server's list, off the main thread.
     */
    private class SaveMessageListTask extends AsyncTask<Void, Void, Void> {

        private List<Map<String, String>> messageList;

        public SaveMessageListTask(List<Map<String, String>> messageList) {
            this.messageList = messageList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (messageList == null) {
                return null;
            }
            // Deleting all rooms before saving means a room missing from the new list disappears
            // from the cache.
            MyDataBase.getInstance(MainApp.getContext()).delChatRoom();
            // A null list returns above, before the delete, so the stored rooms are kept.
            for (Map<String, String> map : messageList) {
                MyDataBase.getInstance(MainApp.getContext()).saveChatRoom(map);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * For a given call it receives either the cached list or the server list, never both.
     */
    public interface OnBizConversationListener {
        void onConversationList(List<Conversation> list);
    }



}
