/*
 * Serializable record of one chat message, used for database rows and list items and passed
 * through Intent extras. toString prints every field and adds a formatted rendering of time from
 * DateUtil, for logging.
 */
package com.drarorel.android.cnkimoble.message;

import com.drarorel.android.cnkimoble.util.DateUtil;

import java.io.Serializable;

public class MessageContentBean implements Serializable{
    public String senderName;
    public String senderId;
    public String content;
    /**
     * The DAO binds this as a decimal string and reads it back with Long.parseLong. Its queries
     * filter and sort by it, and MessageComparator orders messages by it.
     */
    public long time;
    public String sendType;
    public String receiverName;
    public String receiverId;
    public String msgId;
    public String msgType;
    public String msgState;
    public int imgWidth;
    public int imgHeight;
    /**
     * The DAO's local update methods find a row by this id, so they work on a row that has no
     * msgId yet.
     */
    public long msgLocalId;
    public long totalLen;
    public long sendLen;
    public String imgUrlLocal;

    @Override
    public String toString() {
        return "MessageContentBean{" +
                "senderName='" + senderName + '\'' +
                ", senderId='" + senderId + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time + "(" + DateUtil.getStrAsFormat1(time) + ")" +
                ", sendType='" + sendType + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgState='" + msgState + '\'' +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", msgLocalId=" + msgLocalId +
                ", totalLen=" + totalLen +
                ", sendLen=" + sendLen +
                ", imgUrlLocal=" + imgUrlLocal +
                '}';
    }


}
