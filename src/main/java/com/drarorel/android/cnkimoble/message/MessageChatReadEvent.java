/*
 * Event object that carries one MessageContentBean, which getMessage returns unchanged.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageChatReadEvent {
	private MessageContentBean mContentBean;

	public MessageChatReadEvent(MessageContentBean bean) {
		this.mContentBean =  bean;
	}

	public MessageContentBean getMessage() {
		return mContentBean;
	}
}
