/*
 * Holds one search hit: id, type, name, province and logo, all as strings.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 博硕搜索
 */
public class BoShuoSearchBean {

    public String Id;
    public String Type;
    public String NAME;
    public String PROVINCE;
    public String LOGO;
}
