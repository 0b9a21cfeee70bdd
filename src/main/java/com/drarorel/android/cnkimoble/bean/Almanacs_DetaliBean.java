/*
 * Holds an almanac entry's abstract information as public strings, including file size and the
 * download and citation counts. Being Serializable, it can be passed whole, which works because
 * every field is a String.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 年鉴摘要信息
 */
public class Almanacs_DetaliBean implements Serializable {

	public String Id;
	public String Type;
	public String Date;
	public String Title;
	public String Subject;
	public String Creator;
	public String Contributor;
	public String Source;
	public String SourceCode;
	public String TableName;
	public String FileName;
	public String FileSize;
	public String Summary;
	public String DownloadedTimes;
	public String CitedTimes;
	public String KeyWords;

}
