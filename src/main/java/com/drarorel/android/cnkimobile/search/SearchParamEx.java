/*
 * Holds the Chinese and English names of a selected search type and of its top-level field, plus
 * the field key, as plain settable values with no checks; each getter returns null until its
 * setter has run.
 */
package com.drarorel.android.cnkimobile.search;

//检索的一些参数扩展
public class SearchParamEx {
    //保存分类名称
    private String sTypeCnName;
    private String sTypeEnName;

    //保存一级类名称
    private String sFieldCnName;
    private String sFieldEnName;
    /**
     * Key of the selected field, kept apart from its display names.
     */
    private String sFieldKey;

    public void setTypeCnName(String cn) {
        sTypeCnName = cn;
    }

    public String getTypeCnName() {
        return sTypeCnName;
    }

    public void setTypeEnName(String en) {
        sTypeEnName = en;
    }

    public String getTypeEnName() {
        return sTypeEnName;
    }

    public void setFieldCnName(String cn) {
        sFieldCnName = cn;
    }

    public String getFieldCnName() {
        return sFieldCnName;
    }

    public void setFieldEnName(String en) {
        sFieldEnName = en;
    }

    public String getFieldEnName() {
        return sFieldEnName;
    }

    public void setFieldKey(String field) {
        sFieldKey = field;
    }

    public String getFieldKey() {
        return sFieldKey;
    }
}
