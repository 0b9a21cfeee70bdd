/*
 * Paged search result: Count and Start describe the page, ErrorCode and ErrorMessage report
 * failure, and Rows carries records whose Cells are name/value pairs.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

/**
 * 期刊列表数据获取
 * 
 * 
 */
public class JournalListBean
{
	public ArrayList<CycleViewPagerItemBean> list = new ArrayList<CycleViewPagerItemBean>();
	public int Count;
	public int Start;
	public String Description;
	public int ErrorCode;
	public String ErrorMessage;
	public int ProcessingTime;
	/**
	 * Null until assigned, unlike list.
	 */
	public ArrayList<JournalBean> Rows;
	public ArrayList Info;

	public class JournalBean
	{
		public String Id;
		public String Type;
		public ArrayList<JournalInfo> Cells;
	}

	// 单元格信息
	public class JournalInfo
	{
		public String Name;
		public String Value;
	}
}
