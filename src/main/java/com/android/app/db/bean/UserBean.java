/*
 * Mutable holder for one user name, which is the only field kept for a user.
 */
package com.android.app.db.bean;

/**
 * 本地保存的用户，以 name 为键。
 */
public class UserBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
