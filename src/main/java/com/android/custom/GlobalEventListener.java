/*
 * Subscribes to the chat SDK's events as soon as it is constructed, so creating the object is
 * enough to start receiving. A notification click opens ChatActivity for that conversation. Group
 * and single chats pass different extras, and other conversation types open nothing. Because the
 * context is an application context, each launch adds the new-task flag.
 */
package com.android.custom;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.jmessage.activity.ChatActivity;

/**
 * @Description 全局事件监听类
 *             <p>
 *             监听所有经过JMessage-sdk的事件
 */
public class GlobalEventListener {
    private Context appContext;

    public GlobalEventListener(Context appContext) {
        this.appContext = appContext;
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * @param event
     * @Description 通知点击事件
     */
    @Subscribe
    public void onEvent(NotificationClickEvent event) {
        // The clicked notification's message carries the conversation target used to pick the
        // extras.
        jumpToActivity(event.getMessage());
    }

    private void jumpToActivity(Message msg) {
        //单聊和群聊的消息带上不同的参数跳到聊天页面
        if (msg.getTargetType() == ConversationType.group) {
            Intent intent = new Intent();
            long groupID = ((GroupInfo) msg.getTargetInfo()).getGroupID();
            //群聊
            intent.putExtra("conv_title", msg.getTargetName());
            // Passed as a long, so ChatActivity must read it as a long.
            intent.putExtra("groupId", groupID);
            intent.setClass(appContext, ChatActivity.class);
            // appContext is an application context: starting an activity from it needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (msg.getTargetType() == ConversationType.single) {
            Intent intent = new Intent();
            //单聊
            intent.putExtra("targetId", ((UserInfo) msg.getTargetInfo()).getUserName());
            intent.putExtra("targetAppKey", msg.getTargetAppKey());
            intent.setClass(appContext, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * 消息事件接收
     */

    @Subscribe
    public void onEvent(MessageEvent event) {
    }

}
