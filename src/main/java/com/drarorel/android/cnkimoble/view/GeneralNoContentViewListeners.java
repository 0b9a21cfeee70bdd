/*
 * A holder for optional click callbacks that the empty-state content handler reads at click time.
 * Any of them may stay null, and the handler checks before calling.
 */
package com.drarorel.android.cnkimoble.view;

public class GeneralNoContentViewListeners {
	
	private OnSignInListener mOnSignInListener;
	private OnGotoSearchListener mOnGotoSearchListener;
	private OnRetryListener mRetryListener;
	
	public void setOnSignInListener(OnSignInListener listener) {
		this.mOnSignInListener = listener;
	}
	
	public OnSignInListener getOnSignInListener() {
		return mOnSignInListener;
	}

	public void setOnGotoSearchListener(OnGotoSearchListener listener) {
		this.mOnGotoSearchListener = listener;
	}
	
	public OnGotoSearchListener getGotoSearchListener() {
		return mOnGotoSearchListener;
	}
	
	public OnRetryListener getRetryListener() {
		return mRetryListener;
	}

	public void setOnRetryListener(OnRetryListener mRetryListener) {
		this.mRetryListener = mRetryListener;
	}
	
}
