/*
 * Extends ODataTypeEx with author-view display settings: whether the advanced bar, multilingual
 * entry and author code are shown, a display type, a detail string and the Advanced data for the
 * view's id. The flags are raw strings, stored as given and never parsed here, so callers decide
 * what they mean. Accessors read and write fields directly with no checks.
 */
package com.drarorel.android.cnkimoble.util.odatajson.author;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;

public class BaseAuthorEx extends ODataTypeEx {

    /**
     * 是否显示高级栏
     */
    protected String mShowAdvancedExpand;
    /**
     * 是否显示多语种
     */
    protected String mShowAdvancedLanguage;
    /**
     * 是否显示作者学者号
     */
    protected String mShowCreatorCode;
    /**
     *  展示类型
     */
    protected String mType;
    /**
     * 对应id展示的高级搜索的数据
     */
    protected Advanced mAdvanced;
    /**
     * 详细信息
     */
    protected String mDetail;

    /**
     * Uses the inherited mQueryField, so this override and the ShowLineNumber pair behave the same
     * as ODataTypeEx's versions.
     */
    @Override
    public String getQueryField() {
        return mQueryField;
    }

    @Override
    public void setQueryField(String queryField) {
        this.mQueryField = queryField;
    }

    public String getShowAdvancedExpand() {
        return mShowAdvancedExpand;
    }

    public void setShowAdvancedExpand(String showExpand) {
        this.mShowAdvancedExpand = showExpand;
    }

    public String getShowAdvancedLanguage() {
        return mShowAdvancedLanguage;
    }

    public void setShowAdvancedLanguage(String showLanguage) {
        this.mShowAdvancedLanguage = showLanguage;
    }

    @Override
    public String getShowLineNumber() {
        return mShowLineNumber;
    }

    @Override
    public void setShowLineNumber(String showLineNumber) {
        this.mShowLineNumber = showLineNumber;
    }

    public String getShowCreatorCode() {
        return mShowCreatorCode;
    }

    public void setShowCreatorCode(String showCreatorCode) {
        this.mShowCreatorCode = showCreatorCode;
    }

    /**
     * This mType is a separate field from ODataType's private mType; these overrides route getType
     * and setType here, so ODataType's own copy stays unset for this class.
     */
    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String type) {
        this.mType = type;
    }

    public Advanced getAdvanced() {
        return mAdvanced;
    }

    public void setAdvanced(Advanced advanced) {
        this.mAdvanced = advanced;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }
}
