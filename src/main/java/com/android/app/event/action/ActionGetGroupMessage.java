package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetGroupMessage extends BaseAction {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetGroupMessage.java", ActionGetGroupMessage.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetGroupMessage", "", "", "",
                        "void"), 35);
    }

    public ActionGetGroupMessage(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        Protocol.setGlobalContext(mContext);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> params = basicProtocol.getParams();
        long groupId = MapUtil.getLong(params, "groupId");
        // A groupId of -1 ends the call with no reply to the page.
        if (groupId == -1) return;
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        // A null result means the group has no local conversation. That case takes the error
        // branch below.
        Conversation groupConversation = JMessageClient.getGroupConversation(groupId);
        if (groupConversation != null) {
            intent.putExtra("conv_title", (groupConversation.getTitle()));

            // start and offset are passed unchanged to getMessagesFromNewest.
            int start = MapUtil.getInt(params, "start");
            int offset = MapUtil.getInt(params, "offset");
            List<Message> messagesFromNewest = groupConversation.getMessagesFromNewest(start, offset);
            List<Object> gmessages = ObjectFactory.newArrayList();
            for (Message message : messagesFromNewest) {
                // Messages of any other content type are skipped, so the list can be shorter than
                // the number fetched. The cast to TextContent is only safe inside this check.
                if (message.getContentType() == ContentType.text) {
                    Map<String, String> group = ObjectFactory.newHashMap();
                    group.put("fromName", message.getFromUser().getDisplayName());
                    group.put("content", ((TextContent) message.getContent()).getText());
                    // The creation time is sent as the decimal string of the long that
                    // getCreateTime returns.
                    group.put("time", String.valueOf(message.getCreateTime()));
                    gmessages.add(group);
                }
            }
            EventProcessor.getEventProcessor().addAction("umsapp://data/get-group-message", gmessages, mContext);
        } else {
            Map<String, String> group = ObjectFactory.newHashMap();
            group.put("errcode", "-1");
            group.put("errmsg", "获取群信息失败");
            EventProcessor.getEventProcessor().addAction("umsapp://data/get-group-message", group, mContext);
        }
    }
}
