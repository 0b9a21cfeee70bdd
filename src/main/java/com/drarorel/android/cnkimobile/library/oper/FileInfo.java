/*
 * Holds descriptive strings for one file plus a list of integer type codes. setId lowercases
 * non-empty ids, which matches the lowercased keys FileDownloadCache uses.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;

import java.util.LinkedList;

public class FileInfo {
	
	private String mId;

	private String mFileName;

	private String mSize;

	private String mTitle;

	/**
	 * Type codes for this file. Duplicates are allowed, and the list is kept in insertion order.
	 */
	private LinkedList<Integer> mCache = new LinkedList<Integer>();

	private String mType;

	private String mSource;

	private String mFileType;
	private String mCreator;

	public String getSource() {
		return mSource;
	}

	public void setSource(String mSource) {
		this.mSource = mSource;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String mSize) {
		this.mSize = mSize;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		if(!TextUtils.isEmpty(mId)){
			mId = mId.toLowerCase();
		}
		this.mId = mId;
	}
	public void setFileType(String type){
		this.mFileType = type;
	}
	public String getFileType(){
		return mFileType;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String mCreator) {
		this.mCreator = mCreator;
	}

	public void remove(int type) {
		// Boxing the value makes remove(Object) match by value rather than index, and only the
		// first matching code is removed.
		mCache.remove(new Integer(type));
	}

	public void add(int type) {
		// Adds without a duplicate check, so a code added twice needs two removes before
		// containsType returns false.
		mCache.add(type);
	}

	public boolean containsType(int type) {
		return mCache.contains(type);
	}

	public int getTypeSize() {
		return mCache.size();
	}
}
