/*
 * Flat row of public string fields for one journal list entry, with a toString for logging.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 期刊列表页展示
 * 
 * 
 */
public class JournalItemBean
{
	public String author;
	public String ationid;
	public String id;
	public String title;
	public String type;
	public String Year;
	public String Issue;
	public String UpdateDate;
	public String titleEn;
	public String YearIssue;
	public String IsPublishAhead;
	public String JournalDbCodes;
	public String time;
	@Override
	public String toString()
	{
		// Prints all thirteen fields in declaration order; a null field shows as the text null,
		// e.g. author='null'. A new field must be added here by hand.
		return "JournalItemBean{" +
				"author='" + author + '\'' +
				", ationid='" + ationid + '\'' +
				", id='" + id + '\'' +
				", title='" + title + '\'' +
				", type='" + type + '\'' +
				", Year='" + Year + '\'' +
				", Issue='" + Issue + '\'' +
				", UpdateDate='" + UpdateDate + '\'' +
				", titleEn='" + titleEn + '\'' +
				", YearIssue='" + YearIssue + '\'' +
				", IsPublishAhead='" + IsPublishAhead + '\'' +
				", JournalDbCodes='" + JournalDbCodes + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
