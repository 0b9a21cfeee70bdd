/*
 * Holds the detail fields of one literature record as public String fields, counts and sizes
 * included, with no logic beyond toString. Values are stored as received, so blank entries stay as
 * empty strings and absent ones stay null. toString prints the fields one by one for logging or
 * debugging.
 */
package com.drarorel.android.cnkimoble.bean;

public class Literature_DetailBean {
    /**
     * Id : 0711872
     * FileName : 0711872
     * FileSize : 2719584
     * PageCount : 8
     * UpdateDate :
     * Date :
     * Title : 诗经研究
     * Subject : 文化、科学、教育、体育
     * Creator :
     * Source : 华东师大出版社;中华文史网;北京联合出版公司;中罕堂经济);1934;11;145-154
     * YearIssue : 1934;11
     * Summary :
     * DownloadedTimes : 1177
     * CitedTimes :
     * KeyWords : 诗经;
     * Type : 2
     * ISSN : 1007-6921
     * CreatorCode : 000219528856;000047755886;
     * IsPublishAhead : 0
     * CoreJournal :
     * Year : 1934
     * IssueNo : 001
     * Issue : 10
     * PageRange : 145-154
     * Fund :
     * ClcCode :
     * Tutor :
     * VersionNo :
     * SubTitle :
     * DOI :
     * PublishedYear :
     * ClassCode :
     * Explain :
     * Language :
     * LiteratureStatus :
     * ConferenceName : 华东师大出版社
     * Publisher : 华东师大出版社
     */
    public String Id;//文件id
    public String FileName;//文件名
    /**
     * Kept as text, like PageCount, DownloadedTimes and CitedTimes. Any arithmetic needs a parse
     * that can cope with the empty values seen for other fields in the sample above.
     */
    public String FileSize;//文件大小
    public String PageCount;//页码
    public String UpdateDate;//集期或更新时间
    public String Date;//日期
    public String Title;//标题
    public String Subject;//主题
    public String Creator;//作者
    public String Source;//来源
    public String SourceCode;//来源编码
    /**
     * Year and issue sit in one ';'-separated string here, so splitting on ';' gives the year
     * first and then the issue.
     */
    public String YearIssue;//年期
    public String Summary;//摘要
    public String DownloadedTimes;//下载频次
    public String CitedTimes;//被引频次
    public String KeyWords;//关键词
    public String Type;//文件类型
    public String ISSN; // ISSN
    /**
     * A ';'-separated list that ends with ';'. String.split(";") on the two-code sample gives an
     * array of two codes, because split drops trailing empty strings.
     */
    public String CreatorCode; //作者code
    public String IsPublishAhead; //是否是提前
    public String CoreJournal; //核心期刊
    public String Contributor;
    public String JournalDbCodes;
    public String Year; //年份
    public String IssueNo;
    public String Issue; //期
    public String PageRange; //页码范围
    public String Fund; //基金
    public String ClcCode; //主题分类号
    public String ConferenceName; //会议名称
    public String ConferenceDate; //会议时间
    public String ConferenceVenue; //会议地点
    public String Tutor; //导师
    public String VersionNo; //版本
    public String SubTitle; //子标题
    public String FullTextSnapshot; //全文组图2来源
    public String DOI; //DOI
    public String Publisher; //出版商
    public String PublishedYear;//出版年
    public String DegreeGrantedInstitutionCode; //授予机构编号
    public String EditorCompany; //编撰单位
    public String ClassCode; //中图分类号
    public String Language;//语言
    public String Explain; //说明
    public String FILETYPE; //文件类型
    public String LiteratureStatus; //文档状态


    @Override
    public String toString() {
        // Each field is printed as Name='value', and a null field prints as 'null' through string
        // concatenation. For example, Title "诗经研究" appears as Title='诗经研究'. The order follows this
        // method, not the field declarations; Contributor, for one, comes right after Creator.
        return "Literature_DetailBean{" +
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
                ", DegreeGrantedInstitutionCode='" + DegreeGrantedInstitutionCode + '\'' +
                ", EditorCompany='" + EditorCompany + '\'' +
                ", ClassCode='" + ClassCode + '\'' +
                ", Language='" + Language + '\'' +
                ", Explain='" + Explain + '\'' +
                ", Publisher='" + Publisher + '\'' +
                ", FILETYPE='" + FILETYPE + '\'' +
                ", LiteratureStatus='" + LiteratureStatus + '\'' +
                '}';
    }


}
