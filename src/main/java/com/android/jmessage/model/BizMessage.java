/*
 * Holds nothing but a message content object. setMessageContent writes the inherited content field
 * and getContent reads it back. Every other override returns null, false or zero, or ignores its
 * argument. Callers therefore get no sender, target, mention, receipt or progress data, and no
 * callback passed in is stored or invoked. getContent reflects only what was last set.
 */
package com.android.jmessage.model;

import cn.jpush.im.android.api.callback.GetReceiptDetailsCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Message that only carries content; all other message operations are no-ops.
 */
public class BizMessage extends Message {

    /**
     * No null check is made, so passing null makes getContent return null.
     */
    public void setMessageContent(MessageContent content) {
        this.content = content;
    }
    @Override
    public String getTargetName() {
        return null;
    }

    @Override
    public String getFromAppKey() {
        return null;
    }

    @Override
    public String getTargetAppKey() {
        return null;
    }

    @Override
    public String getTargetID() {
        return null;
    }

    @Override
    public UserInfo getFromUser() {
        return null;
    }

    @Override
    public MessageContent getContent() {
        return this.content;
    }

    @Override
    public void cancelSend() {

    }

    @Override
    public boolean isAtAll() {
        return false;
    }

    @Override
    public boolean isAtMe() {
        return false;
    }

    /**
     * The callback is never called, so code that waits on the user list here never gets a result.
     */
    @Override
    public void getAtUserList(GetUserInfoListCallback callback) {

    }

    @Override
    public boolean isContentDownloadProgressCallbackExists() {
        return false;
    }

    @Override
    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {

    }

    @Override
    public boolean isContentUploadProgressCallbackExists() {
        return false;
    }

    @Override
    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {

    }

    @Override
    public boolean isSendCompleteCallbackExists() {
        return false;
    }

    @Override
    public void setOnSendCompleteCallback(BasicCallback callback) {

    }

    /**
     * The callback is dropped and no read state is recorded, so haveRead still returns false
     * afterwards.
     */
    @Override
    public void setHaveRead(BasicCallback callback) {

    }

    /**
     * The value is discarded, so getUnreceiptCnt returns 0 even after setUnreceiptCnt(5);
     * setUnreceiptMtime behaves the same way.
     */
    @Override
    public void setUnreceiptCnt(int unreceiptCnt) {

    }

    @Override
    public int getUnreceiptCnt() {
        return 0;
    }

    @Override
    public void setUnreceiptMtime(long mtime) {

    }

    @Override
    public long getUnreceiptMtime() {
        return 0;
    }

    @Override
    public void getReceiptDetails(GetReceiptDetailsCallback callback) {

    }

    @Override
    public boolean haveRead() {
        return false;
    }
}
