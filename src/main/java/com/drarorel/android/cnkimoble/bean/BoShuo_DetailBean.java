/*
 * Holds a full detail record as twenty public string fields with no accessors. It implements
 * neither Parcelable nor Serializable, so it cannot go into a Bundle or Intent as a whole and has
 * to be handled field by field.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 博硕详情
 */
public class BoShuo_DetailBean {

    public String Id;
    public String Type;
    public String Date;
    public String FileName;
    public String Title;
    public String Creator;
    public String CreatorCode;
    public String Source;
    public String SourceCode;
    public String Summary;
    public String DownloadedTimes;
    public String CitedTimes;
    public String KeyWords;
    public String Subject;
    public String Contributor;
    public String Tutor;
    public String TableName;
    public String FileSize;
    public String PageCount;
    public String UpdateDate;
}
