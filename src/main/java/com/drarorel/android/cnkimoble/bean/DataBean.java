/*
 * A mutable holder for one classification node. code, name and pathname have getters and setters,
 * while parentcode can only be set.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One node of the local subject / project classification tree (code, name, parent code and the path name of its parents).
 */
public class DataBean implements java.io.Serializable {

    private String code;
    private String name;
    private String pathname;
    /**
     * There is no getter, so the parent link is stored but never read through this class.
     */
    private String parentcode;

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

    public void setParentcode(String parentcode) {
        this.parentcode = parentcode;
    }
}
