/*
 * Holds one browsing-record entry. Each field has a matching setter and getter with no checks, so
 * unset strings read back as null and the id as 0.
 */
package com.drarorel.android.cnkimobile.person.net;

public class ScanRecordInnerData {
	private String mTitle;
	private String mFileid;
	private String mFlag;
	private String mOdatatype;
	private String mScholar;
	/**
	 * Stays 0 until setId is called, and nothing here links it to the string fileid.
	 */
	private int mId;
	private String mTime;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setFileid(String fileid) {
		mFileid = fileid;
	}

	public void setFlag(String flag) {
		mFlag = flag;
	}

	public void setOdataType(String odata) {
		mOdatatype = odata;
	}

	public void setScholar(String scholar) {
		mScholar = scholar;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTime(String time) {
		mTime = time;
	}

	// 获取数据.
	public String getTitle() {
		return mTitle;
	}

	public String getFileid() {
		return mFileid;
	}

	public String getFlag() {
		return mFlag;
	}

	public String getOdataType() {
		return mOdatatype;
	}

	public String getScholar() {
		return mScholar;
	}

	public int getId() {
		return mId;
	}

	public String getTime() {
		return mTime;
	}

}
