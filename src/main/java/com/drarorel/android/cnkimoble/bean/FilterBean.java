/*
 * A mutable holder with getters and setters for all three fields. num is kept as a String, so any
 * arithmetic on the hit count needs parsing first and may meet null.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One group-by entry of a search result (code, name and hit count).
 */
public class FilterBean implements java.io.Serializable {

    private String code;
    private String name;
    private String num;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
