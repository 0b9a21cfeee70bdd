/*
 * Plain holder for one row of the local sync settings list. SyncLocalModel fills it from a book
 * record, then later reads id and canSync to choose between upload and remote deletion.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public class SyncLocalSettingCell
{
	private boolean bCanSync;
	private boolean bSettingStatus;

	private String sId;
	private String sTitle;
	private String sSuffix;
	private String sAddTime;
	private long mSize;

	public String getId()
	{
		return sId;
	}

	public void setId(String sId)
	{
		this.sId = sId;
	}

	public String getTitle()
	{
		return sTitle;
	}

	public void setTitle(String sTitle)
	{
		this.sTitle = sTitle;
	}

	public String getSuffix()
	{
		return sSuffix;
	}

	public void setSuffix(String sSuffix)
	{
		this.sSuffix = sSuffix;
	}

	public String getAddTime()
	{
		return sAddTime;
	}

	public void setAddTime(String sAddTime)
	{
		this.sAddTime = sAddTime;
	}

	public boolean isCanSync()
	{
		return bCanSync;
	}

	public void setCanSync(boolean bCanSync)
	{
		this.bCanSync = bCanSync;
	}

	public boolean isSettingStatus()
	{
		return bSettingStatus;
	}

	public void setSettingStatus(boolean bSettingStatus)
	{
		this.bSettingStatus = bSettingStatus;
	}

	/**
	 * SyncLocalModel passes the EPUB size when the book has one, otherwise the regular file size.
	 */
	public void setFileSize(long mSize)
	{
		this.mSize = mSize;
	}

	public long getFileSize()
	{
		return this.mSize;
	}
}
