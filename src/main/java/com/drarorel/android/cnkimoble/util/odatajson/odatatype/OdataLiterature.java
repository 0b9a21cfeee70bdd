/*
 * Adds English-side and name values to the advanced-filter view. These are an English filter list,
 * four name strings for Chinese and foreign names in cn and en forms, an English query field,
 * multilingual and author-code display flags, an English sort list and a search-box type marker.
 * They sit beside the inherited mFilterList, mSortList and mQueryField as separate fields. Every
 * accessor reads or writes one field without checks, and lists are kept by reference.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter.BaseFilter;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

public class OdataLiterature extends ODataTypeExEx {

    /**
     * 英文
     */
    protected List<BaseFilter> mFilterEnList;

    /**
     * 中文姓名_cn, 中文姓名_en,英文姓名_cn,英文姓名_en,
     */
    protected String mNameChineseCn;
    protected String mNameChineseEn;
    protected String mNameForeignCn;
    protected String mNameForeignEn;
    protected String mQueryFieldEn;
    /**
     * 是否显示多语种
     */
    protected String mShowAdvancedLanguage;


    /**
     * 是否显示作者学者号
     */
    protected String mShowCreatorCode;

    /**
     * 排序list
     */
    protected List<BaseSort> mSortEn;

    /**
     * 搜索框提示标识
     */
    protected String mTypeEn;

    /**
     * Returns the English filter list, held apart from the inherited getFilterList; setting one
     * never changes the other.
     */
    public List<BaseFilter> getFilterEnList() {
        return mFilterEnList;
    }

    public void setFilterEnList(List<BaseFilter> mFilterEnList) {
        this.mFilterEnList = mFilterEnList;
    }

    public String getNameChineseCn() {
        return mNameChineseCn;
    }

    public void setNameChineseCn(String mChineseCn) {
        this.mNameChineseCn = mChineseCn;
    }

    public String getNameChineseEn() {
        return mNameChineseEn;
    }

    public void setNameChineseEn(String mChineseEn) {
        this.mNameChineseEn = mChineseEn;
    }

    public String getNameForeignCn() {
        return mNameForeignCn;
    }

    public void setNameForeignCn(String mForeignCn) {
        this.mNameForeignCn = mForeignCn;
    }

    public String getNameForeignEn() {
        return mNameForeignEn;
    }

    public void setNameForeignEn(String mForeignEn) {
        this.mNameForeignEn = mForeignEn;
    }

    /**
     * The accessor is spelled Queryfield with a lower-case f while the field is mQueryFieldEn; it
     * is separate from the inherited mQueryField.
     */
    public String getQueryfieldEn() {
        return mQueryFieldEn;
    }

    public void setQueryfieldEn(String mQueryfieldEn) {
        this.mQueryFieldEn = mQueryfieldEn;
    }

    public String getShowAdvancedLanguage() {
        return mShowAdvancedLanguage;
    }

    public void setShowAdvancedLanguage(String mShowLanguage) {
        this.mShowAdvancedLanguage = mShowLanguage;
    }

    public String getShowCreatorCode() {
        return mShowCreatorCode;
    }

    public void setShowCreatorCode(String mShowCreatorCode) {
        this.mShowCreatorCode = mShowCreatorCode;
    }

    /**
     * English sort list, separate from the inherited getSortList, stored and returned as the same
     * reference.
     */
    public List<BaseSort> getSortEn() {
        return mSortEn;
    }

    public void setSortEn(List<BaseSort> mSortEn) {
        this.mSortEn = mSortEn;
    }

    public String getTypeEn() {
        return mTypeEn;
    }

    public void setTypeEn(String mTypeEn) {
        this.mTypeEn = mTypeEn;
    }
}
