/*
 * Mixes private fields behind getters and setters (code, name, pathname) with public ones set
 * directly (child, time, totalCount, updateCount). The two counts are ints, so they read 0 rather
 * than null when never set.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A subscribed subject: code, name, path of its parents, and the counts and time shown in the list.
 */
public class SubjectDataBean implements java.io.Serializable {

    private String code;
    private String name;
    private String pathname;
    public String child;
    public String time;
    public int totalCount;
    public int updateCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }
}
