// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A message of a conversation: content, sender, target, @-mentions, direction, status and times,
// with the callbacks told when it has been sent. Subclasses may carry content only (see the
// protected constructor).
package cn.jpush.im.android.api.model;

import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.callback.GetReceiptDetailsCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public abstract class Message {

    protected MessageContent content;

    int id;
    Long serverMessageId;
    Conversation conversation;
    UserInfo fromUser;
    MessageDirect direct;
    MessageStatus status;
    long createTime;
    boolean haveRead;
    BasicCallback sendCompleteCallback;
    ProgressUpdateCallback uploadProgressCallback;
    ProgressUpdateCallback downloadProgressCallback;
    int unreceiptCnt;
    long unreceiptMtime;
    List<UserInfo> atList;
    boolean atAll;

    protected Message() {
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content == null ? ContentType.unknown : content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromID() {
        return fromUser == null ? null : fromUser.userName;
    }

    public String getFromAppKey() {
        return ImStore.APP_KEY;
    }

    public ConversationType getTargetType() {
        return conversation == null ? null : conversation.type;
    }

    /** The UserInfo (single) or GroupInfo (group) the message is addressed to. */
    public Object getTargetInfo() {
        return conversation == null ? null : conversation.getTargetInfo();
    }

    public String getTargetID() {
        return conversation == null ? null : conversation.targetId;
    }

    public String getTargetName() {
        return conversation == null ? null : conversation.getTitle();
    }

    public String getTargetAppKey() {
        return ImStore.APP_KEY;
    }

    /** Whether the owner of this copy (the receiver, for a received message) is in its @ list. */
    public boolean isAtMe() {
        if (atList != null && conversation != null) {
            for (UserInfo user : atList) {
                if (user.userName.equals(conversation.owner)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAtAll() {
        return atAll;
    }

    /** The users @-mentioned by the message: its @ list, the group's members when it @s all, else none. */
    public void getAtUserList(GetUserInfoListCallback callback) {
        callback.gotResult(0, "Success", atList != null ? atList
                : atAll && getTargetInfo() instanceof GroupInfo ? ((GroupInfo) getTargetInfo()).getGroupMembers()
                : Collections.<UserInfo>emptyList());
    }

    /** Sending is done at once here, so there is nothing left to cancel. */
    public void cancelSend() {
    }

    public boolean isContentDownloadProgressCallbackExists() {
        return downloadProgressCallback != null;
    }

    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        downloadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public void setHaveRead(BasicCallback callback) {
        // Marks the message read at once and answers 0 on the spot, skipping a null callback; the
        // JMessage client instead reports the read to its server first and answers when that call
        // ends.
        haveRead = true;
        if (callback != null) {
            callback.gotResult(0, "Success");
        }
    }

    public boolean haveRead() {
        return haveRead;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptMtime(long mtime) {
        this.unreceiptMtime = mtime;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    /** No read receipts are kept in this store: the list is empty. */
    public void getReceiptDetails(GetReceiptDetailsCallback callback) {
        callback.gotResult(0, "Success", Collections.<GetReceiptDetailsCallback.ReceiptDetails>emptyList());
    }
}
