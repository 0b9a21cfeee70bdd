/*
 * A plain Serializable data holder for one literature entry, with public fields that are set and
 * read directly. Every field except the boolean isCollected is a String, so counts, dates and
 * sizes are kept as text. Being Serializable, it can be passed between components whole.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

public class MyLibraryFastNewsBean implements Serializable {
    //    文献作者
    public String Creator;
    public String Contributor;
    //    更新时间
    public String UpdateDate;
    //    文献摘要
    public String Annotations;
    //    摘要
    public String Summary;
    //    会议信息
    public String ConferenceName;
    //    是否收藏
    public boolean isCollected;
    //    文献编号
    public String Id;
    //    文献名
    public String Title;
    //    文件名
    public String FileName;
    //    文件大小
    public String FileSize;
    //    关键字
    public String KeyWords;
    //    来源
    public String Source;
    //    下载次数
    public String DownloadedTimes;
    //    被引次数
    public String CitedTimes;
    public String ItemTitle;
    //    文件类型
    public String Type;
    public String Lemma;
    //    来源编号
    public String SourceCode;
    //    发表时间
    public String Date;
    public String CreatorCode;
    //    主导师
    public String Tutor;
    //    数据库字段分类
    public String TableName;
    public String IsPublishAhead;
    //    ISSN编码
    public String ISSN;
    public String IndustryCatagoryCode;
    //    文献年份
    public String Year;
    /**
     * PageCount, like the other counts here, is a String, so a blank or missing value stays empty
     * or null, and any arithmetic needs a parse that handles that.
     */
    public String PageCount;
    public String CoreJournal;
    public String BookTitle;
    public String ABS_LINK;
    public String ItemWordNumber;
    public String YearIssue;
    //    发布时间
    public String PublishDate;
    public String PageRange;
    public String JournalDbCodes;
    public String PhysicalTableName;
    //    截屏
    public String FullTextSnapshot;
    //    唯一码
    public String weiYiMa;
    public String fileType;
    public String Sponsor;
    public String Subject;
}
