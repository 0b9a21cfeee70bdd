/*
 * A plain mutable holder with a getter and setter for each field; both fields start null until
 * set, so callers that show them must allow for null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * An author (creator) found by a search: its code and name.
 */
public class CreatorBean implements java.io.Serializable {

    private String code;
    private String name;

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
}
