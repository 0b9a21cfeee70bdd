/*
 * Holds one list row: id, type, date, file name, title and creator, all as strings.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 博硕列表
 */
public class BoShuoListBean {

    public String Id;
    public String Type;
    public String Date;
    public String FileName;
    public String Title;
    public String Creator;
}
