/*
 * Extends ODataType with search view settings: a foreign-language value, the query field, a
 * line-number flag, the default selection, a sort list and the list of search-box field tabs.
 * Accessors read and write fields directly. The lists are kept by reference, not copied, so
 * changes made through a caller's list show up here and in every getter result.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

/**
 * 扩展数据库域view
 */
public class ODataTypeEx extends ODataType {

    /**
     * 外文字段
     */
    protected String mForeign;

    /**
     * 查询字段
     */
    protected String mQueryField;

    /**
     * 是否显示序号
     */
    protected String mShowLineNumber;
    /**
     * 默认选中字段
     */
    protected String mDefualtSelected;
    /**
     * 排序list
     */
    protected List<BaseSort> mSortList;
    /**
     * 搜索框tab
     */
    protected List<BaseField> mFieldList;

    /**
     * Named getFields and setFields while the field is mFieldList; entries are declared as
     * BaseField, so reaching subclass-specific values needs a cast by the caller.
     */
    public List<BaseField> getFields() {
        return mFieldList;
    }

    public void setFields(List<BaseField> fieldList) {
        this.mFieldList = fieldList;
    }

    public String getQueryField() {
        return mQueryField;
    }

    public void setQueryField(String queryField) {
        this.mQueryField = queryField;
    }

    public List<BaseSort> getSortList() {
        return mSortList;
    }

    public void setSortList(List<BaseSort> sortList) {
        this.mSortList = sortList;
    }

    public String getDefualtSelected() {
        return mDefualtSelected;
    }

    public void setDefualtSelected(String defualtSelected) {
        this.mDefualtSelected = defualtSelected;
    }

    public String getShowLineNumber() {
        return mShowLineNumber;
    }

    public void setShowLineNumber(String showLineNumber) {
        this.mShowLineNumber = showLineNumber;
    }

    public String getForeign() {
        return mForeign;
    }

    public void setForeign(String foreign) {
        this.mForeign = foreign;
    }
}
