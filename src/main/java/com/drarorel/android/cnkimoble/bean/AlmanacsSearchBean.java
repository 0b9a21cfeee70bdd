/*
 * Holds one almanac search row: id, name, type, editing unit and publishing time, all as strings.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 年鉴搜索列表	
 */
public class AlmanacsSearchBean {

	 public String Id;
	 public String NameCN; //名称	
	 public String Type; //类型
	 public String EditorCompany; //编辑单位
	 public String PublishingTime;
	
}
