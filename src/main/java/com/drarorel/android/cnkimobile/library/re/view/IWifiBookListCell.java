/*
 * Read access to a WiFi book transfer cell's progress, title and status.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IWifiBookListCell {
	/**
	 * 取到当前的进度
	 */
	public int getProgress();
	/**
	 * 取到当前图书的标题
	 */
	public String getTitle();
	/**
	 * 取到当前图书的状态
	 */
	public int getStatus();
	
	
	/**
	 * The status constants live inside an annotation that is kept in the class file but not at
	 * runtime. Code reads them as WiFiTransfer.TRANSFER_SUCCESS and so on.
	 */
	@Retention(RetentionPolicy.CLASS)
	public @interface WiFiTransfer{
		/**
		 * 传输失败
		 */
		int TRANSFER_FAILED   = 0;
		/**
		 * 传输成功
		 */
		int TRANSFER_SUCCESS  = 1;
		/**
		 * 传输中
		 */
		int TRANSFER_PROGRESS = 2;
	}
}
