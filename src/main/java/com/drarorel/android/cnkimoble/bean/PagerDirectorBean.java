/*
 * A mutable holder whose id, issue and year can be set and read. title and yearIssue only have
 * setters, so they are stored but never read through this class. yearIssue is set on its own and
 * is not derived from year and issue.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One year/issue of a journal's contents directory.
 */
public class PagerDirectorBean implements java.io.Serializable {

    private String id;
    private String issue;
    private String year;
    private String title;
    private String yearIssue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYearIssue(String yearIssue) {
        this.yearIssue = yearIssue;
    }
}
