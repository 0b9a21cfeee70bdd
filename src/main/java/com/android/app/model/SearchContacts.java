/*
 * Mutable bean with the implicit no-argument constructor and a getter and setter for each field,
 * the shape that bean-based JSON mapping fills by property name.
 */
package com.android.app.model;

/**
 * 通讯录搜索结果中的一个联系人（由接口返回的 JSON 解析）。
 */
public class SearchContacts {

    private String id;
    private String memberId;
    private String name;
    private String mobile;
    private String imageUrl;
    /**
     * An integer, not a boolean; when the source omits it, the value stays 0.
     */
    private int isIm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsIm() {
        return isIm;
    }

    public void setIsIm(int isIm) {
        this.isIm = isIm;
    }
}
