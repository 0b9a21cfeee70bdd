/*
 * Holds one conference paper's detail record as public string fields, with sizes, page numbers and
 * counts kept as text; the class has no methods, so it does no parsing or checking itself.
 */
package com.drarorel.android.cnkimoble.bean;

public class Conference_DetailBean{
	public String ArticlesType;
	public String Year;
	public String SourceCode;
	public String UpdateDate;
	public String TableName;
	public String PageCount;
	public String Id;
	public String CreatorCode;
	public String Title;
	public String JournalPage;
	public String Publisher;
	public String Type;
	public String Tutor;
	public String FileName;
	public String Source;
	public String Date;
	public String PhysicalPage;
	public String Subject;
	public String Creator;
	public String FileSize;
	public String KeyWords;
	public String DownloadedTimes;
	public String CitedTimes;
	public String Contributor;
	public String Summary;
	public String ChiefEditor;


}
