/*
 * Holds one year or volume entry of an almanac as strings. It is Serializable, so an entry can be
 * passed whole between components.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 年鉴期刊	
 */
public class AlmanacsYearIssueBean implements Serializable {
	
	public String Id;
	public String Year;
	public String NameCN;
	public String JournalName;
	public String Type;
	public String Volume;

}
