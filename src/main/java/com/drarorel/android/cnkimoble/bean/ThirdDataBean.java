/*
 * A mutable holder with a getter and setter for each field. allcount and updatecount are Strings,
 * so they can be shown without conversion but need parsing for any sum or comparison, and they are
 * null until set.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A third-level subject with its total and updated literature counts.
 */
public class ThirdDataBean implements java.io.Serializable {

    private String allcount;
    private String code;
    private String name;
    private String updatecount;

    public String getAllcount() {
        return allcount;
    }

    public void setAllcount(String allcount) {
        this.allcount = allcount;
    }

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

    public String getUpdatecount() {
        return updatecount;
    }

    public void setUpdatecount(String updatecount) {
        this.updatecount = updatecount;
    }
}
