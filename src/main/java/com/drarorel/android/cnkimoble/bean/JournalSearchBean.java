package com.drarorel.android.cnkimoble.bean;

/**
 * 期刊列表数据源
 * 
 * 
 */
public class JournalSearchBean
{
	/**+0/+2/+2011/...：预览，全文等 */
	public String Cyc;
	/** 唯一id */
	public String Id;
	/** 标题 */
	public String Title;
	/** 主编 */
	public String Author;
	/** 数据库 */
	public String Type;
	
}
