/*
 * Only setters exist, so code and usertoken are filled by app code and never read back here; their
 * names must stay the keys the body needs.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Request body for unfollowing a scholar; sent as JSON.
 */
public class DeletCrectorBean implements java.io.Serializable {

    private String code;
    private String usertoken;

    public void setCode(String code) {
        this.code = code;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
