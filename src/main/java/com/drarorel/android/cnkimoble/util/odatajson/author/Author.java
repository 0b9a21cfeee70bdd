/*
 * Holds the settings of an author search view as plain string properties on top of BaseAuthorEx.
 * These are display names in four Chinese/foreign and cn/en forms, a foreign-language value, a
 * search-box type marker, a filter linkage value and hide/select field and sort settings. Every
 * member is a getter or setter over one field, with no conversion or validation, so each value is
 * null until its setter runs.
 */
package com.drarorel.android.cnkimoble.util.odatajson.author;

public class Author extends BaseAuthorEx {
    /**
     * 外文字段
     */
    protected String mForeign;
    /**
     * 中文姓名_cn, 中文姓名_en,英文姓名_cn,英文姓名_en,
     */
    protected String mNameChineseCn;
    protected String mNameChineseEn;
    protected String mNameForeignCn;
    protected String mNameForeignEn;
    /**
     * 搜索框提示标识
     */
    protected String mTypeEn;
    /**
     * 文言搜索筛选联动显示
     */
    protected String mFilterLinkageScreen;
    /**
     * 隐藏/选中字段
     */
    protected String mHideSelectField;
    /**
     * 隐藏/选中排序
     */
    protected String mHideSelectSort;

    /**
     * Named FilterLinkageScreen here, while ODataTypeExEx keeps its own separate field under the
     * name FilterLinkageScreening.
     */
    public String getFilterLinkageScreen() {
        return mFilterLinkageScreen;
    }

    public void setFilterLinkageScreen(String mFilterLinkageScreen) {
        this.mFilterLinkageScreen = mFilterLinkageScreen;
    }

    /**
     * Author declares its own mForeign, which hides the one inherited from ODataTypeEx; this
     * override and setForeign both use Author's field, so code that reads ODataTypeEx's field
     * directly on an Author sees a separate value.
     */
    @Override
    public String getForeign() {
        return mForeign;
    }

    @Override
    public void setForeign(String foreign) {
        this.mForeign = foreign;
    }

    public String getNameChineseCn() {
        return mNameChineseCn;
    }

    public void setNameChineseCn(String chineseCn) {
        this.mNameChineseCn = chineseCn;
    }

    public String getNameChineseEn() {
        return mNameChineseEn;
    }

    public void setNameChineseEn(String chineseEn) {
        this.mNameChineseEn = chineseEn;
    }

    public String getNameForeignCn() {
        return mNameForeignCn;
    }

    public void setNameForeignCn(String foreignCn) {
        this.mNameForeignCn = foreignCn;
    }

    public String getNameForeignEn() {
        return mNameForeignEn;
    }

    public void setNameForeignEn(String foreignEn) {
        this.mNameForeignEn = foreignEn;
    }

    public String getTypeEn() {
        return mTypeEn;
    }

    public void setTypeEn(String typeEn) {
        this.mTypeEn = typeEn;
    }

    public void setHideSelectField(String hideSelectField) {
        this.mHideSelectField = hideSelectField;
    }

    public String getHideSelectField() {
        return mHideSelectField;
    }

    public String getHideSelectSort() {
        return mHideSelectSort;
    }

    public void setHideSelectSort(String hideSelectSort) {
        this.mHideSelectSort = hideSelectSort;
    }
}
