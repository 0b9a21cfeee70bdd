/*
 * Holds one recommended theme with every field kept as a String, including flags such as istop and
 * linktype, two image ids, a subject id and a query; toString prints all ten fields.
 */
package com.drarorel.android.cnkimoble.bean;

public class ThemeRecommendBean {

    public String bimageid;
    public String istop;
    public String keyword;
    public String simageid;
    public String summary;
    public String title;
    public String type;
    public String linktype;
    public String subjectid;
    public String query;

    @Override
    public String toString() {
        return "ThemeRecommendBean{" + "bimageid='" + bimageid + '\'' + ", istop='" + istop + '\'' + ", keyword='" + keyword + '\'' + ", simageid='" + simageid + '\'' + ", summary='" + summary + '\'' + ", title='" + title + '\'' + ", type='" + type + '\'' + ", linktype='" + linktype + '\'' + ", subjectid='" + subjectid + '\'' + ", query='" + query + '\'' + '}';
    }
}
