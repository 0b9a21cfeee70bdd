package com.drarorel.android.cnkimobile.library.re.ObjectEventBus;

/**
 * Event payload carrying the progress of one book download; the constructor stores its arguments
 * as given, with no checks on sizes or null.
 */
public class DownloadProgress {
	public enum FILETYPE{
		CAJ,
		EPUB
	}
	/** book id */
	public String mId;
	/** curr download file size */
	public long mCurSize;
	/** file size*/
	public long mFileSize;
	
	public FILETYPE mFileType;
	
	public boolean bComplete;
	/**
	 * 
	 * @param id		book id
	 * @param cursize	curr file size
	 * @param filesize	file size
	 * @param bComplete whether download successfully
	 */
	public DownloadProgress(FILETYPE ft, String id, long cursize,long filesize,boolean bComplete) {
		this.mId = id;
		this.mFileType = ft;
		this.mCurSize = cursize;
		this.mFileSize = filesize;
		this.bComplete = bComplete;
	}
}
