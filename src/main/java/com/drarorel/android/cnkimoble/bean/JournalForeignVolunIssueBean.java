package com.drarorel.android.cnkimoble.bean;

/**
 * 国外期刊卷期实体类
 * 
 * 
 */
public class JournalForeignVolunIssueBean
{
	/** 期号 */
	public String issue;
	/** 卷号 */
	public String volume;
}
