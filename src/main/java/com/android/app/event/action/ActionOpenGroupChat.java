/*
 * Opens a group chat by id: render reads groupId from the action string and looks up the JMessage
 * group conversation. If it exists, ChatActivity is started with the id and the conversation
 * title; otherwise an error result is sent back as a data action.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.jmessage.activity.ChatActivity;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

/**
 * 打开群聊，参数 groupId
 */
public class ActionOpenGroupChat extends BaseAction {

    public ActionOpenGroupChat(String actionString,Context context) {
        super(actionString, context);
    }

    public void render() {
        Protocol.setGlobalContext(mContext);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map protocolMap = basicProtocol.getParams();
        long groupId = MapUtil.getLong(protocolMap, "groupId");
        // A groupId of -1 is treated as no group, and render ends without opening anything or
        // sending a reply.
        if (groupId != -1) {
            Intent intent = new Intent();
            intent.putExtra("groupId", groupId);
            Conversation conversation =  JMessageClient.getGroupConversation(groupId);
            if (conversation != null) {
                intent.putExtra("conv_title", conversation.getTitle());
                intent.setClass(mContext, ChatActivity.class);
                mContext.startActivity(intent);
            } else {
                // With no local conversation for this id, errcode -1 and a failure message are
                // sent on the open-group-chat data URI instead of opening a screen.
                Map<String, String> dataMap = ObjectFactory.newHashMap();
                dataMap.put("errcode", "-1");
                dataMap.put("errmsg","进入群失败");
                EventProcessor.getEventProcessor().addAction(
                        "umsapp://data/open-group-chat", dataMap, mContext);
            }
        }
    }
}
