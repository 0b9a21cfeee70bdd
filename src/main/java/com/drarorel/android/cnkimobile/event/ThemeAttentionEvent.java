/*
 * Event that carries an attention flag and a string id, both fixed at construction.
 */
package com.drarorel.android.cnkimobile.event;

public class ThemeAttentionEvent {

	private boolean mIsAttention;

	private String mId;

	public ThemeAttentionEvent(boolean isAttention, String id) {
		mIsAttention = isAttention;
		mId = id;
	}

	public boolean isAttention() {
		return mIsAttention;
	}

	public String getId() {
		return mId;
	}
}
