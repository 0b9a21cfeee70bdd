/*
 * Public string fields for one conference-paper list entry, set and read directly.
 */
package com.drarorel.android.cnkimoble.bean;

public class ConferenceListBean  {
	public String Id;
	public String Title;
	public String Type;
	public String Creator;
	public String Summary;
	public String Date;
	public String ConferenceName;
	public String FileName;
	public String TableName;
}
