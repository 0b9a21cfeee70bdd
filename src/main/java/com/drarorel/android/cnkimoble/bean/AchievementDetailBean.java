/*
 * Holds one achievement detail record as public fields and renders it as text through toString.
 * Every value is kept as a string, including counts, dates and the page count.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Class name: AchievementDetailBean  
 * Function : 成果详情
 *   实体类
 */
public class AchievementDetailBean  {

    public String Id;
    public String Type;
    public String FileName;
    public String FILETYPE;
    public String FileSize;
    public String PageCount;
    public String UpdateDate;
    public String Date;
    public String Title;
    public String Creator;
    public String CreatorCode;
    public String Source;
    public String SourceCode;
    public String Summary;
    /**
     * DownloadedTimes and CitedTimes are counts held as text, so they must be parsed before any
     * arithmetic or numeric sorting.
     */
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
    public String Contributor;
    public String ClassCode;
    public String SubjectClassNumber;
    public String Description;
    public String CategoryName;
    public String WriteToDBYear;
    public String LiteratureStatus;
	
	@Override
	public String toString() {
		// Joins all twenty-four fields in declaration order as Name='value' pairs. A field left
		// null prints as 'null' rather than throwing. For example, a bean with only Id set to "12"
		// starts AchievementDetailBean{Id='12', Type='null', FileName='null'.
		return "AchievementDetailBean{Id='" + Id + "', Type='" + Type
				+ "', FileName='" + FileName + "', FILETYPE='" + FILETYPE
				+ "', FileSize='" + FileSize + "', PageCount='" + PageCount
				+ "', UpdateDate='" + UpdateDate + "', Date='" + Date + "', Title='"
				+ Title + "', Creator='" + Creator + "', CreatorCode='"
				+ CreatorCode + "', Source='" + Source + "', SourceCode='"
				+ SourceCode + "', Summary='" + Summary + "', DownloadedTimes='"
				+ DownloadedTimes + "', CitedTimes='" + CitedTimes
				+ "', KeyWords='" + KeyWords + "', Contributor='" + Contributor
				+ "', ClassCode='" + ClassCode + "', SubjectClassNumber='"
				+ SubjectClassNumber + "', Description='" + Description
				+ "', CategoryName='" + CategoryName + "', WriteToDBYear='"
				+ WriteToDBYear + "', LiteratureStatus='" + LiteratureStatus + "'}";
	} 
	
}
