package com.drarorel.android.cnkimoble.bean;

/**
 * 标准的字段信息
 */
public class StandardDetailBean {

    /**
     * Id						标准推送ID
     * Type						推送类型
     * FileName					资源使用的FileName
     * FILETYPE					文件类型
     * FileSize					文件大小
     * PageCount				页数
     * UpdateDate				更新时间
     * Date						出版日期
     * Title					资源标题
     * Creator					资源创建者
     * CreatorCode				创建者编号
     * Source					资源来源
     * SourceCode				来源编号
     * Summary					摘要
     * DownloadedTimes			下载次数
     * CitedTimes				被引次数
     * KeyWords					关键词
     * StandardNameEN			英文标准命名
     * StandardNameCN			中文标准命名
     * StandardNo				中文标准编号
     * Country         			国家
     * SubjectWordCN			中文标准主题词
     * ImplementOrTrialDate		实施或试用日期
     * Contributor				主要起草人
     * DraftingUnit				起草单位
     * ChinaStandardClassificationNo 	中国标准分类号
     * InternationalStandardClassificationNo	国际标准分类号
     * Language					语言
     *
     */

    public String Id;
    /**
     * Field names match the keys of the service's JSON exactly, including the all-caps FILETYPE,
     * so renaming a field stops it from being filled.
     */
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
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
    public String StandardNameEN;
    public String StandardNameCN;
    public String StandardNo;
    public String Country;
    public String SubjectWordCN;
    public String ImplementOrTrialDate;
    public String Contributor;
    public String DraftingUnit;
    public String ChinaStandardClassificationNo;
    public String InternationalStandardClassificationNo;
    public String Language;
    /**
     * Every field, counts and dates included, is kept as a String, so callers must parse them and
     * handle null or non-numeric text themselves.
     */
    public String LiteratureStatus;                       //标准状态

    @Override
    public String toString() {
        // LiteratureStatus is declared but left out of this string, so a logged instance never
        // shows the standard's status.
        return "StandardDetailBean{" + "Id='" + Id + '\'' + ", Type='" + Type + '\'' + ", FileName='" + FileName + '\'' + ", FILETYPE='" + FILETYPE + '\'' + ", FileSize='" + FileSize + '\'' + ", PageCount='" + PageCount + '\'' + ", UpdateDate='" + UpdateDate + '\'' + ", Date='" + Date + '\'' + ", Title='" + Title + '\'' + ", Creator='" + Creator + '\'' + ", CreatorCode='" + CreatorCode + '\'' + ", Source='" + Source + '\'' + ", SourceCode='" + SourceCode + '\'' + ", Summary='" + Summary + '\'' + ", DownloadedTimes='" + DownloadedTimes + '\'' + ", CitedTimes='" + CitedTimes + '\'' + ", KeyWords='" + KeyWords + '\'' + ", StandardNameEN='" + StandardNameEN + '\'' + ", StandardNameCN='" + StandardNameCN + '\'' + ", StandardNo='" + StandardNo + '\'' + ", Country='" + Country + '\'' + ", SubjectWordCN='" + SubjectWordCN + '\'' + ", ImplementOrTrialDate='" + ImplementOrTrialDate + '\'' + ", Contributor='" + Contributor + '\'' + ", DraftingUnit='" + DraftingUnit + '\'' + ", ChinaStandardClassificationNo='" + ChinaStandardClassificationNo + '\'' + ", InternationalStandardClassificationNo='" + InternationalStandardClassificationNo + '\'' + ", Language='" + Language + '\'' + '}';
    }
}
