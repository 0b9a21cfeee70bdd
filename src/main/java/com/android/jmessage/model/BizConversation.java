/*
 * Represents one business room in the conversation list as a Conversation subclass. It overrides
 * the title, last-date, unread-count, latest-message and id getters with plain fields, so list
 * code can treat it like an IM conversation. The messageItem map holds the raw room data and is
 * kept in step with the unread count.
 */
package com.android.jmessage.model;

import com.android.util.MapUtil;

import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * 业务消息房间在会话列表中的一行：标题、图标、最后时间、未读数与最后一条消息，
 * 以及打开房间时交给 BizMessageActivity 的原始数据（messageItem）。
 */
public class BizConversation extends Conversation {

    private String title;
    private String icon;
    private String roomId;
    private long lastTime;
    private int unReadMessageCnt;
    private Message latestMessage;
    private Map<String, String> messageItem;

    public BizConversation() {
        super();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Returns lastTime, which SortConvList compares, so setLastTime decides this row's place in
     * the list.
     */
    @Override
    public long getLastMsgDate() {
        return lastTime;
    }

    @Override
    public int getUnReadMsgCnt() {
        return unReadMessageCnt;
    }

    /**
     * The count is also written into messageItem under "unread" as text, so 3 becomes "3". If
     * setMessageItem has not run yet, the map is skipped, so set the map first to keep the two in
     * step.
     */
    public void setUnReadMessageCnt(int unReadMessageCnt) {
        this.unReadMessageCnt = unReadMessageCnt;
        if (messageItem != null) {
            messageItem.put("unread", String.valueOf(unReadMessageCnt));
        }
    }

    @Override
    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public Map<String, String> getMessageItem() {
        return messageItem;
    }

    public void setMessageItem(Map<String, String> messageItem) {
        this.messageItem = messageItem;
    }

    /**
     * The id comes from MapUtil.getString on messageItem's "roomId" key, with the roomId field
     * passed as the third argument.
     */
    @Override
    public String getId() {
        return MapUtil.getString(messageItem, "roomId", roomId);
    }
}
