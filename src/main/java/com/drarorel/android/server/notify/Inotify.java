/*
 * Single-method contract for sending a notification built from a value.
 */
package com.drarorel.android.server.notify;

/**
 * 功能：消息通知基类 
*/
public interface Inotify<T> {

	public abstract void sendNotify(T obj);

}
