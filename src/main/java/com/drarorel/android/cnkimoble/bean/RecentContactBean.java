/*
 * Holds one entry of a recent-contacts list: the contact, the latest message summary and its time,
 * and an unread count, with toString for logging.
 */
package com.drarorel.android.cnkimoble.bean;

import com.drarorel.android.cnkimoble.util.DateUtil;

import java.io.Serializable;

public class RecentContactBean implements Serializable {
    public String userId;
    public String userName;
    public String content;// 消息摘要
    public long timeStamp;// 消息时间

    public int userType;
    public int unreadCount;//未读数
    public String avatarUrl;//头像

    @Override
    public String toString() {
        // timeStamp is printed twice, as the raw number and as passed through
        // DateUtil.getStrAsFormat1.
        return "RecentContactBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", content='" + content + '\'' +
                ", timeStamp=" + timeStamp + "(" + DateUtil.getStrAsFormat1(timeStamp) + ")" +
                ", userType=" + userType +
                ", unreadCount=" + unreadCount +
                ", avatarUrl=" + avatarUrl +
                '}';
    }
}
