package com.drarorel.android.cnkimoble.bean;

/**
 * Plain data holder whose public field names must match the keys of the incoming records, and
 * every value, counts included, is kept as a String.
 */
public class Journal_ListBean {
    /**
     * FileName : 0210289
     * PageRange :
     * Date :
     * Type : 1
     * Creator :
     * PageCount : 41
     * Title : 能源方案优化与CCER方法学开发技术平台
     * UpDateDate :
     * Id : 0210289
     * PrintPageNumber : 1
     */

    public String FileName;
    public String PageRange;
    public String Date;
    public String Type;
    public String Creator;
    public String PageCount;
    public String Title;
    public String UpDateDate;
    public String Id;
    public String PrintPageNumber;
}
