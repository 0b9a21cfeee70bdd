package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 期刊详情搜索返回实体类
 * 
 * 
 */
public class JournalDetailSearchResultBean implements Serializable {
	/** 标题 */
	public String Title;
	/** 引用 */
	public String CitedTimes;
	/** 创建 */
	public String Creator;
	/** 下载 */
	public String DownloadedTimes;
	/** 文件名 */
	public String FileName;
	/** id */
	public String Id;
	/** 期号 */
	public String Issue;
	/** 更新日期 */
	public String UpdateDate;
	/** 年份 */
	public String Year;
}
