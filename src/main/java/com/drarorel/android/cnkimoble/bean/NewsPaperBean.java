/*
 * Every field, counts included, is a public String with no logic. Values stay as text, so
 * CitedTimes, DocCount and DownloadedTimes need parsing before any arithmetic.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * The details of one newspaper.
 */
public class NewsPaperBean implements java.io.Serializable {

    public String Id;
    public String Type;
    public String NewspaperName;
    public String NewspaperTitle;
    public String HostUnit;
    public String CompetentUnit;
    public String Address;
    public String CN;
    public String CitedTimes;
    public String DocCount;
    public String DownloadedTimes;
    public String Email;
    public String Page;
    public String Period;
    public String Province;
    public String PublicationPlace;
    public String Tel;
    public String Website;
    public String Zipcode;
}
