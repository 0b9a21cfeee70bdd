/*
 * Holds the detail fields of a reference-book item as public fields, all text except count.
 * Nothing is validated or derived here, so values stay exactly as whoever fills the object set
 * them.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * 出版社的详情bean
 */

public class ReferBook_Pub_DetailBean {
    public String mainResponsibility;
    public String language;
    public String publicationPlace;
    public String ISBN;
    public String publishDate;
    public String publisher;
    public String size;
    public String price;
    /**
     * count is the only int field and reads 0 when never assigned.
     */
    public int count;
    public String responsibilityWay;
    public String pageNo;
    public String itemColumn;
    public String itemColumnCode;
    public String itemWordNumber;
    public String annotations;
    public String coverPhoto;
    public String firstLetter;
    public String itemCode;
    public String firstStroke;
    public String catalogCode;
    public String introduction;
    public String title;
    public String wordCount;
    public String content;
    public String itemTitle;
}
