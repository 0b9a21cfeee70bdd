/*
 * A short view of a newspaper: five public String fields with no logic, all null until filled.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A newspaper found by a publication search.
 */
public class NewspaperSearchBean implements java.io.Serializable {

    public String Id;
    public String Type;
    public String NewspaperName;
    public String NewspaperTitle;
    public String Province;
}
