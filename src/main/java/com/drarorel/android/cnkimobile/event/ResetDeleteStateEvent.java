/*
 * Event that carries a position and a delete-mode flag. The constructor always replaces both
 * initializers, so -1 appears only when a caller passes it.
 */
package com.drarorel.android.cnkimobile.event;

public class ResetDeleteStateEvent {
	private int mIndex = -1;
	// 是否为删除模式
	private boolean mIsDelState = false;

	public ResetDeleteStateEvent(int position, boolean state) {
		mIndex = position;
		mIsDelState = state;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isDelState() {
		return mIsDelState;
	}
}
