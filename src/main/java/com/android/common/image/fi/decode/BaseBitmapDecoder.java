/*
 * Holds what a bitmap decode needs: a file label, a target size and a cache key. Callers set these
 * first. decode() then returns null when no label is set, and otherwise passes the stored size to
 * the subclass.
 */
package com.android.common.image.fi.decode;

import android.graphics.Bitmap;

/**
 * 图片解析处理
 * 
 */

public abstract class BaseBitmapDecoder {
	public static final int SHOW_TYPE_NORMAL = 1;//正常显示
	public static final int SHOW_TYPE_REFLECTION = 2;//倒影显示
	protected int displayWidth;
	protected int displayHeight;
	protected String fileLabel;
	protected String key;
	
	public BaseBitmapDecoder() {
	}
	public final Bitmap decode(){
		if(fileLabel == null){
			return null;
		}
		return decode(displayWidth, displayHeight);
	}
	protected abstract Bitmap decode(int displayWidth, int displayHeight);
	/**
	 * Subclasses read the label as a file path or an asset name.
	 */
	public final void setFileLabel(String url){
		this.fileLabel = url;
	}
	public String getKey(){
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setSize(int displayWidth,int displayHeight){
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
	}
}
