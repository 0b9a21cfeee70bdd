/*
 * Holds one subject entry's identifiers, catalog code, type and display title as public fields.
 */
package com.drarorel.android.cnkimoble.bean;

public class SubjectBean {

    /**
     * ItemColumnCode : yzznkzhinang
     * ItemTitle: 孕足月

     */

    public String id;
    public String itemColumnCode;
    public String catalogCode;
    public String type;
    public String itemTitle;
}
