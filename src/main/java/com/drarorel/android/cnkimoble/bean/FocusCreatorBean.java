/*
 * Same shape as the unfollow body: code and usertoken have setters and no getters, so the class is
 * only ever filled by app code.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Request body asking whether a scholar is followed; sent as JSON.
 */
public class FocusCreatorBean implements java.io.Serializable {

    private String code;
    private String usertoken;

    public void setCode(String code) {
        this.code = code;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
