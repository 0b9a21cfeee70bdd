/*
 * Holds five profile strings for one person: nickname, real name, sx, address and phone. They can
 * be filled all at once through the five-argument constructor, or one at a time through the
 * setters, and are read back through the matching getters.
 */
package com.drarorel.android.cnkimobile.person;

public class PersonInfo {
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setRealName(String realName) {
        this.mRealName = realName;
    }

    public void setSx(String sx) {
        this.mSx = sx;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getSx() {
        return mSx;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public PersonInfo(String nickName, String realName, String sx, String address, String phone) {
        this.mNickName = nickName;
        this.mRealName = realName;
        this.mSx = sx;
        this.mAddress = address;
        this.mPhone = phone;
    }

    /**
     * Leaves all five fields null until the setters fill them, so callers reading a getter first
     * must expect null.
     */
    public PersonInfo() {}

    private String mNickName;
    private String mRealName;
    private String mSx;
    private String mAddress;
    private String mPhone;


}
