/*
 * Holds only usertoken, which can be set but has no getter in this class.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Request body that names the user by token; sent as JSON.
 */
public class UserBean implements java.io.Serializable {

    private String usertoken;

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
