/*
 * Wraps one MessageContentBean, fixed at construction and returned unchanged by getMessage.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageReceiveEvent {

    private MessageContentBean mContentBean;

    public MessageReceiveEvent(MessageContentBean contentBean) {
        mContentBean = contentBean;
    }

    public MessageContentBean getMessage() {
        return mContentBean;
    }
}
