/*
 * Plain holder for a contact's avatar address and sex code.
 */
package com.android.app.model;

/**
 * 联系人的头像信息：头像地址与性别代码（1 男，0 女）。
 */
public class ContactBean {

    private String avatar = "";
    /**
     * Starts at -1, which matches neither code, and stays there until set.
     */
    private int sex = -1;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
