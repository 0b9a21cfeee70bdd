/*
 * Public String fields with no logic. Sizes, counts and dates such as FileSize, PageCount,
 * CitedTimes and Date are all held as text and start null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * The details of one newspaper article.
 */
public class NewsPaper_DetailBean implements java.io.Serializable {

    public String Id;
    public String Type;
    public String Title;
    public String Creator;
    public String Contributor;
    public String Date;
    public String UpdateDate;
    public String CitedTimes;
    public String DownloadedTimes;
    public String FileName;
    public String FileSize;
    public String KeyWords;
    public String PageCount;
    public String Source;
    public String SourceCode;
    public String Subject;
    public String Summary;
    public String TableName;
}
