/*
 * Holds string keys for sync-state view functions. Each key joins the class name directly to a
 * suffix with no separator, so FUN_SYNCING is the class name followed by syncing.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

/**
 * 显示fragment该View的方法方法列表
 */
public class SyncLocalFun
{
	private static final String THIS = SyncLocalFun.class.getName();

	/**
	 * 当有同步文件时，刷新进度的方法
	 */
	public static final String FUN_PROGRESS = THIS + "WHOLE_PROGRESS";

	/**
	 * 同步文件成功
	 */
	public static final String FUN_SYNC_SUCCESS = THIS + "sync_success";

	/**
	 * 同步文件中
	 */
	public static final String FUN_SYNCING = THIS + "syncing";

	/**
	 * 未同步
	 */
	public static final String FUN_UNSYNC = THIS + "unsync";
}
