/*
 * Event that carries one attention flag; the constructor always replaces the false initializer.
 */
package com.drarorel.android.cnkimobile.event;

public class WriterAttentionEvent {

	private boolean mIsAttention = false;

	public WriterAttentionEvent(boolean isAttention) {
		mIsAttention = isAttention;
	}

	public boolean isAttention() {
		return mIsAttention;
	}
}
