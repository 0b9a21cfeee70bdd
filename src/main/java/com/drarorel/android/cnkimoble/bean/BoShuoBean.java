/*
 * Holds one entry with name code, logo, name, province, website and statistical range, plus
 * citation, download and document counts, all kept as strings.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 博硕实体类
 */
public class BoShuoBean {

    public String Id;
    public String Type;
    public String NAME_CODE;
    public String LOGO;
    public String NAME;
    public String CY_NAME;
    public String DM;
    public String PROVINCE;
    public String Website;
    public String StatisticalRange;
    public String CitedTimes;
    public String DownloadedTimes;
    public String DocCount;
}
