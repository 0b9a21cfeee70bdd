/*
 * Event that carries a position and a delete-mode flag. The constructor always replaces both
 * initializers, so -1 appears only when passed in.
 */
package com.drarorel.android.cnkimobile.event;

public class RefreshDeleteStateEvent {
	private int mIndex = -1;
	private boolean mIsDeleteState = false;

	public RefreshDeleteStateEvent(int position,boolean isDeleteState) {
		mIndex = position;
		mIsDeleteState = isDeleteState;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isDeleteState() {
		return mIsDeleteState;
	}
}
