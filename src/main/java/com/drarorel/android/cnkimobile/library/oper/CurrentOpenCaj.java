/*
 * Holds a file id and type id pair as strings, set by the constructor or the setters. Both are
 * null after the no-argument constructor.
 */
package com.drarorel.android.cnkimobile.library.oper;

public class CurrentOpenCaj {

	public String mFileid;
	public String mTypeid;

	public CurrentOpenCaj() {
	}

	public CurrentOpenCaj(String fileid, String typeid) {
		this.mFileid = fileid;
		this.mTypeid = typeid;
	}

	public void setFileid(String id) {
		mFileid = id;
	}
	public void setTypeid(String id) {
		mTypeid = id;
	}
	public String getFileid() {
		return mFileid;
	}
	public String getTypeid() {
		return mTypeid;
	}
}
