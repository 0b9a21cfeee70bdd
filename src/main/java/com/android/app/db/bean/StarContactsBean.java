/*
 * Plain holder for a starred contact's id, name and mobile number. Values are set only through the
 * constructor and read through getters.
 */
package com.android.app.db.bean;

/**
 * 星标联系人：tb 中的一行（联系人 id、名称、手机）。
 */
public class StarContactsBean {

    private String contactsId; //联系人id
    private String name;//联系人名称
    private String mobile;//联系人手机

    /**
     * Leaves all three fields null.
     */
    public StarContactsBean() {
    }

    public StarContactsBean(String contactsId, String name, String mobile) {
        this.contactsId = contactsId;
        this.name = name;
        this.mobile = mobile;
    }

    public String getContactsId() {
        return contactsId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
