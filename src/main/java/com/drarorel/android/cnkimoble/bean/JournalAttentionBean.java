package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 我的关注实体类
 * 
 * 
 */
public class JournalAttentionBean implements Serializable{
	/** 作者 */
	public String author;
	/** 关注id */
	public String ationid;
	/** id */
	public String id;
	/** 文献名称 */
	public String title;
	/** 文献类型 */
	public String type;

}
