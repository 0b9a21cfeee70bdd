/*
 * Holds one search-result record as public String fields, each null until set. The search screen
 * builds it from a result row's cells with GsonUtils.parse2Class, then overwrites Type and Id from
 * the row itself and may fill Year and Issue from YearIssue. Because it is Serializable, the
 * chosen record can be put into an Intent extra and returned to the screen's caller. toString
 * prints every field in declaration order, and the search screen uses it in its log output.
 */
package com.drarorel.android.cnkimoble.message;

import java.io.Serializable;

public class CNKIArticleBean implements Serializable {

    public String Title;
    public String CitedTimes;
    public String DownloadedTimes;
    /**
     * The search screen passes this through ODataFieldValueUtil.getValidText before the record is
     * listed.
     */
    public String Creator;
    public String Source;
    public String UpdateDate;
    public String Summary;
    /**
     * When this is empty, the search screen fills it from the first four characters of a
     * six-character YearIssue.
     */
    public String Year;
    public String FileName;
    /**
     * When this is empty, the search screen fills it from characters five and six of a
     * six-character YearIssue.
     */
    public String Issue;
    public String PublishDate;
    public String SourceCode;
    public String PageRange;
    public String Date;
    public String ISSN;
    public String KeyWords;
    public String PageCount;
    public String FileSize;
    public String Contributor;
    /**
     * Year and Issue are derived from this only when it is exactly six characters. For example,
     * "201903" gives Year "2019" and Issue "03".
     */
    public String YearIssue;
    public String CreatorCode;
    /**
     * This is not read from the cells. It is copied from the enclosing result row after parsing,
     * together with Id.
     */
    public String Type;
    public String Id;
    public String Subject;
    public String IsPublishAhead;
    public String CoreJournal;
    public String JournalDbCodes;
    public String ConferenceName;
    public String Sponsor;
    public String ABS_LINK;
    public String PhysicalTableName;
    public String TableName;
    public String ItemTitle;
    public String Annotations;
    public String ItemWordNumber;
    public String BookTitle;

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example Title='null'.
        return "CNKIArticleBean{" +
                "Title='" + Title + '\'' +
                ", CitedTimes='" + CitedTimes + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", Creator='" + Creator + '\'' +
                ", Source='" + Source + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Year='" + Year + '\'' +
                ", FileName='" + FileName + '\'' +
                ", Issue='" + Issue + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", PageRange='" + PageRange + '\'' +
                ", Date='" + Date + '\'' +
                ", ISSN='" + ISSN + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", PageCount='" + PageCount + '\'' +
                ", FileSize='" + FileSize + '\'' +
                ", Contributor='" + Contributor + '\'' +
                ", YearIssue='" + YearIssue + '\'' +
                ", CreatorCode='" + CreatorCode + '\'' +
                ", Type='" + Type + '\'' +
                ", Id='" + Id + '\'' +
                ", Subject='" + Subject + '\'' +
                ", IsPublishAhead='" + IsPublishAhead + '\'' +
                ", CoreJournal='" + CoreJournal + '\'' +
                ", JournalDbCodes='" + JournalDbCodes + '\'' +
                ", ConferenceName='" + ConferenceName + '\'' +
                ", Sponsor='" + Sponsor + '\'' +
                ", ABS_LINK='" + ABS_LINK + '\'' +
                ", PhysicalTableName='" + PhysicalTableName + '\'' +
                ", TableName='" + TableName + '\'' +
                ", ItemTitle='" + ItemTitle + '\'' +
                ", Annotations='" + Annotations + '\'' +
                ", ItemWordNumber='" + ItemWordNumber + '\'' +
                ", BookTitle='" + BookTitle + '\'' +
                '}';
    }
}
