/*
 * Holds the three URL strings for one browsed item: info, image and file. Each has a plain getter
 * and setter with no checks, and each stays null until it is set.
 */
package com.drarorel.android.cnkimobile.scan;

public class ScanUrl {
	/* 浏览信息 */
	private String mScanInfoUrl;
	/* 浏览图片 */
	private String mScanImgUrl;
	/* 浏览文件 */
	private String mScanFileUrl;

	public String getScanInfoUrl() {
		return mScanInfoUrl;
	}

	public void setScanInfoUrl(String scanInfoUrl) {
		mScanInfoUrl = scanInfoUrl;
	}

	public String getScanImgUrl() {
		return mScanImgUrl;
	}

	public void setScanImgUrl(String scanImgUrl) {
		mScanImgUrl = scanImgUrl;
	}

	public String getScanFileUrl() {
		return mScanFileUrl;
	}

	public void setScanFileUrl(String scanFileUrl) {
		mScanFileUrl = scanFileUrl;
	}
}
