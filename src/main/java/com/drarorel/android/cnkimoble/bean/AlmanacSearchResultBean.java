/*
 * Holds one almanac search hit as plain string fields. Being Serializable, a hit can be handed
 * whole to anything that accepts a Serializable, such as a Bundle.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 年鉴搜索结果 实体类
 */
public class AlmanacSearchResultBean implements Serializable {
	  public String Id;
	  public String UpdateDate;
	  public String Title;
	  public String Creator;
	  public String Year;
	  public String PrintPageNumber;
	  public String Volume;
	  public String DownloadedTimes; //下载次数
	  public String CitedTimes; //被引次数
	  public String FileName;
	  
}
