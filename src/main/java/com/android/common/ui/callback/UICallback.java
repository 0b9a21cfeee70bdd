/*
 * Receives a UI notification that carries an integer type and any payload.
 */
package com.android.common.ui.callback;

/**
 * 应用层面的observer接口
 * 
 */

public interface UICallback {
	public void notifyUI(int type, Object object);
}
