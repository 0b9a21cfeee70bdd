/*
 * Holds one row of an almanac list. Every field, year and page number included, is a string with
 * no default, so unset fields stay null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 年鉴列表	
 */
public class AlmanacsListBean {
	 public String Id;
	 public String CNName; //年鉴名称
	 public String Title;
	 public String PrintPageNumber;
	 public String Date; //出版年份
	 public String Year;
	 public String FileName;
	 public String Type;
	 public String Creator; //创建者
	 public String Volume; //卷号
	
}
