/*
 * There is only a getter, so code stays null unless the reply parser fills the field directly.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Answer of the follow-scholar request, read from JSON.
 */
public class InterCrectorBean implements java.io.Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
