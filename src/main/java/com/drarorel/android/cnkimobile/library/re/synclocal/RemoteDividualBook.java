/*
 * Mutable holder for one remote book record, filled field by field after the empty constructor.
 * Each setter only stores its argument and each getter returns it unchanged, with no validation.
 * Fields that are never set stay null, or zero for the numbers.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public class RemoteDividualBook {
	
	private String mClassId;
	private String mFileName;
	private String mSuffix;
	private long mFileSize;
	private String mTime;
	private String mFirstClassId;
	private String mUpdateTime;
	private int mReadDuration;
	/**
	 * Int flag, not a boolean; it is written by setDelete and read by getDelete.
	 */
	private int mIsDelete;
	private String mTitle;

	public RemoteDividualBook() {}

	public void setClassId( String classId ) {
		mClassId = classId;
	}

	public  void setFileName( String fileName ) {
		mFileName = fileName;
	}

	/**
	 * Stores into mFirstClassId, which getFirstClassId returns.
	 */
	public void setFirstClassId( String class1Id ) {
		mFirstClassId = class1Id;
	}

	public void setReadDuration( int readDuration ) {
		mReadDuration = readDuration;
	}
	public void setFileSize( long fileSize ) {
		mFileSize = fileSize;
	}

	public void setTime( String time ) {
		mTime = time;
	}

	public void setDelete(int isDelete) {
		mIsDelete = isDelete;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setSuffix( String suffix ) {
		mSuffix = suffix;
	}
	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}

	public String getClassId() {
		return mClassId;
	}
	public String getFileName() {
		return mFileName;
	}
	public String getFirstClassId() {
		return mFirstClassId;
	}
	public int getReadDuration() {
		return mReadDuration;
	}
	public long getFileSize() {
		return mFileSize;
	}
	public String getTime() {
		return mTime;
	}
	public int getDelete() {
		return mIsDelete;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getSuffix() {
		return mSuffix;
	}
	public String getUpdateTime() {
		return mUpdateTime;
	}
}
