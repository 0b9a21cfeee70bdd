/*
 * Lets UI callbacks subscribe to and unsubscribe from a source of notifications.
 */
package com.android.common.ui.callback;

/**
 * ui observer
 * 
 */

public interface UIObserver {
	void register(UICallback callback);
	void unRegister(UICallback callback);

}
