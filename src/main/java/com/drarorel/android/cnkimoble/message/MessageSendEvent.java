/*
 * Wraps one MessageContentBean, fixed at construction and returned unchanged by getMessage.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageSendEvent {

    private MessageContentBean mContentBean;

    public MessageSendEvent(MessageContentBean contentBean) {
        mContentBean = contentBean;
    }

    public MessageContentBean getMessage() {
        return mContentBean;
    }
}
