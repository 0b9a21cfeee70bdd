/*
 * Public String fields with no logic; UpdateDate is plain text, not a parsed date.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One article of a newspaper issue list.
 */
public class NewsPaperListBean implements java.io.Serializable {

    public String Id;
    public String Type;
    public String Title;
    public String Creator;
    public String UpdateDate;
    public String NewsPaperTitle;
    public String FileName;
}
