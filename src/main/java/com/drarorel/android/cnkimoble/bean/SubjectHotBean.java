/*
 * name can be set and read, but num has only a setter, so the hit count is stored yet never read
 * through this class.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A hot subject word with its hit count.
 */
public class SubjectHotBean implements java.io.Serializable {

    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
