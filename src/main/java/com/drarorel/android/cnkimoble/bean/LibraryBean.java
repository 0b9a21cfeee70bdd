package com.drarorel.android.cnkimoble.bean;

/**
 * Public field names match the incoming keys exactly; FileSize and the counts are kept as strings,
 * for example "4664350".
 */
public class LibraryBean {

    /**
     * Date : 2018-01-01
     * FILETYPE : PDF
     * CitedTimes :
     * Title : 一秒记住英语1500单词（2000个印象词记忆湿纸巾）（语音版）
     * Source :
     * PhysicalTableName : EBKBookInf###
     * FileSize : 4664350
     * DownloadedTimes :
     * FileName : iciPaperBook10001844724
     * Contributor :
     * Id : 10001844724
     * Creator :
     * KeyWords :
     * Summary :
     * TableName : EBooks###
     * Subject :
     */
    public String Date;
    public String FILETYPE;
    public String CitedTimes;
    public String Title;
    public String Source;
    /**
     * In the sample this value and TableName carry a trailing "###" as received.
     */
    public String PhysicalTableName;//文件所属数据库
    public String FileSize;
    public String DownloadedTimes;
    public String FileName;
    public String Contributor;
    public String Id;
    public String Creator;
    public String KeyWords;
    public String Summary;
    public String TableName;
    public String Subject;
}
