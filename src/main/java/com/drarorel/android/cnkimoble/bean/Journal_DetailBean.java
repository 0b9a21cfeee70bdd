/*
 * Holds one document's detail record as thirty-nine public string fields covering bibliographic
 * data, counts, conference and thesis details, and identifiers such as DOI and ISSN. It has no
 * behaviour beyond toString, and unlike the parcelable beans it implements neither Serializable
 * nor Parcelable.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 文献详情实体类
 * 
 * 
 */
public class Journal_DetailBean
{
	/** 引用量 */
	public String CitedTimes;
	/** 中图分类号 */
	public String ClcCode;
	/** 开始时间-结束时间 */
	public String ConferenceDate;
	/** 会议名称 */
	public String ConferenceName;
	/** 会议地点 */
	public String ConferenceVenue;
	/** 贡献者 */
	public String Contributor;
	/** 核心期刊 */
	public String CoreJournal;
	/** 创建者 */
	public String Creator;
	/** Creator代码 */
	public String CreatorCode;
	/** DOI */
	public String DOI;
	/** 创建日期 */
	public String Date;
	/** 下载量 */
	public String DownloadedTimes;
	/** 文件名 */
	public String FileName;
	/** 文件大小 */
	public String FileSize;
	/** 全文快照 */
	public String FullTextSnapshot;
	/** 基金 */
	public String Fund;
	/** 国际标准刊号 */
	public String ISSN;
	/** 编号 */
	public String Id;
	/** 是否录用待发表 */
	public String IsPublishAhead;
	/** 期 */
	public String Issue;
	/** 期号 */
	public String IssueNo;
	/** 期刊来源 */
	public String JournalDbCodes;
	/** 关键词 */
	public String KeyWords;
	/** 页数 */
	public String PageCount;
	/** 页码范围 */
	public String PageRange;
	/** 出版年份 */
	public String PublishedYear;
	/** 出版者 */
	public String Publisher;
	/** 期刊 */
	public String Source;
	/** 期刊代码 */
	public String SourceCode;
	/** 子标题 */
	public String SubTitle;
	/** 主题 */
	public String Subject;
	/** 摘要 */
	public String Summary;
	/** 标题 */
	public String Title;
	/** 导师 */
	public String Tutor;
	/** 类型 */
	public String Type;
	/** 更新时间 */
	public String UpdateDate;
	/** 版本号 */
	public String VersionNo;
	/** 年 */
	public String Year;
	/** 年期 */
	public String YearIssue;

	/**
	 * Lists every field, though in its own order rather than declaration order: Id, FileName,
	 * FileSize and PageCount lead, and Publisher and PublishedYear close. A field added to the
	 * class does not appear here until it is appended by hand.
	 */
	@Override
	public String toString() {
		// String concatenation renders a null field as the text null, so a record missing its
		// summary prints Summary='null'. A long Summary makes the whole string long, which matters
		// when it is logged.
		return "Journal_DetailBean{" +
				"Id='" + Id + '\'' +
				", FileName='" + FileName + '\'' +
				", FileSize='" + FileSize + '\'' +
				", PageCount='" + PageCount + '\'' +
				", UpdateDate='" + UpdateDate + '\'' +
				", Date='" + Date + '\'' +
				", Title='" + Title + '\'' +
				", Subject='" + Subject + '\'' +
				", Creator='" + Creator + '\'' +
				", Contributor='" + Contributor + '\'' +
				", Source='" + Source + '\'' +
				", SourceCode='" + SourceCode + '\'' +
				", YearIssue='" + YearIssue + '\'' +
				", Summary='" + Summary + '\'' +
				", DownloadedTimes='" + DownloadedTimes + '\'' +
				", CitedTimes='" + CitedTimes + '\'' +
				", KeyWords='" + KeyWords + '\'' +
				", Type='" + Type + '\'' +
				", ISSN='" + ISSN + '\'' +
				", CreatorCode='" + CreatorCode + '\'' +
				", IsPublishAhead='" + IsPublishAhead + '\'' +
				", CoreJournal='" + CoreJournal + '\'' +
				", JournalDbCodes='" + JournalDbCodes + '\'' +
				", Year='" + Year + '\'' +
				", IssueNo='" + IssueNo + '\'' +
				", Issue='" + Issue + '\'' +
				", PageRange='" + PageRange + '\'' +
				", Fund='" + Fund + '\'' +
				", ClcCode='" + ClcCode + '\'' +
				", ConferenceName='" + ConferenceName + '\'' +
				", ConferenceDate='" + ConferenceDate + '\'' +
				", ConferenceVenue='" + ConferenceVenue + '\'' +
				", Tutor='" + Tutor + '\'' +
				", VersionNo='" + VersionNo + '\'' +
				", SubTitle='" + SubTitle + '\'' +
				", FullTextSnapshot='" + FullTextSnapshot + '\'' +
				", DOI='" + DOI + '\'' +
				", Publisher='" + Publisher + '\'' +
				", PublishedYear='" + PublishedYear + '\'' +
				'}';
	}
}
