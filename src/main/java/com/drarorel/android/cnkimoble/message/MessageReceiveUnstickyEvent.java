/*
 * Same shape as MessageReceiveEvent, but a distinct type, so the two can be dispatched and handled
 * separately.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageReceiveUnstickyEvent {

    private MessageContentBean mContentBean;

    public MessageReceiveUnstickyEvent(MessageContentBean contentBean) {
        mContentBean = contentBean;
    }

    public MessageContentBean getMessage() {
        return mContentBean;
    }
}
