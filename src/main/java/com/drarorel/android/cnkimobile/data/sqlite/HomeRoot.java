/*
 * Holds one home-page section: its id, user name, user flag, header content and a map of detail
 * items keyed by integer position. HomeData writes the user, flag and content to the main table
 * and each detail's text as a row in the section's detail table, looking details up by keys 0
 * upward.
 */
package com.drarorel.android.cnkimobile.data.sqlite;

import java.util.HashMap;

public class HomeRoot{
	
	private String mId;
	
	private String mUser;
	
	private String mContent;
	
	private boolean isUser;
	
	/**
	 * Never reassigned; getDetailData returns this live map, so callers add items through it and
	 * clearDetail empties it.
	 */
	private HashMap<Integer, HomeDetailRoot> mDetailList=new HashMap<Integer, HomeDetailRoot>();
	
	public void setId(String id) {
		this.mId = id;
	}

	public void setUser(String user) {
		this.mUser = user;
	}

	public void setIsUser(boolean isuser)
	{
		this.isUser = isuser;
	}
	
	public void setContent(String content) {
		this.mContent = content;
	}
	
	public String getId()
	{
		return mId;
	}
	public String getUser() {
		return mUser;
	}

	public String getContent() {
		return mContent;
	}
	
	public boolean getIsUser()
	{
		return this.isUser;
	}
	
	public HashMap<Integer, HomeDetailRoot> getDetailData()
	{
		return this.mDetailList;
	}
	
	/**
	 * One detail item, with its item and main ids kept as strings.
	 */
	public static class HomeDetailRoot
	{
		private String mItemId;
		
		private String mMainId;	
		
		private String mHomeDetail;
		
		public void setItemId(String itemid)
		{
			this.mItemId = itemid;
		}
		
		public void setMainId(String mainid)
		{
			this.mMainId = mainid;
		}
		
		public void setHomeDetail(String detail)
		{
			this.mHomeDetail = detail;
		}
		
		public String getItemId()
		{
			return this.mItemId;
		}
		
		public String getMainId()
		{
			return this.mMainId;
		}
		
		public String getHomeDetail()
		{
			return this.mHomeDetail;
		}
	}
	
	public void clearDetail()
	{
		this.mDetailList.clear();
	}
}
