/*
 * Holds the settings of one search field entry on top of Field: default-search and default-select
 * markers, the field and filter strings, and fuzzy and precise support flags. All six are strings
 * stored as given, with no parsing or checks, and each is null until its setter is called.
 * AuthorField, ChkdField, LiteratureField and TranslateField extend it with their own extra
 * values.
 */
package com.drarorel.android.cnkimoble.util.odatajson.field;

import com.drarorel.android.cnkimoble.util.odatajson.Field;

public class BaseField extends Field {
    private String mDefaultSearch;
    private String mDefaultSelect;
    private String mField;
    private String mFilter;
    /**
     * 外加字段
     */
    private String mSupportFuzzy;
    /**
     * 外加字段
     */
    private String mSupportPrecise;

    public String getDefaultSearch() {
        return mDefaultSearch;
    }

    public void setDefaultSearch(String defaultSearch) {
        this.mDefaultSearch = defaultSearch;
    }

    public String getDefaultSelect() {
        return mDefaultSelect;
    }

    public void setDefaultSelect(String defaultSelect) {
        this.mDefaultSelect = defaultSelect;
    }

    public String getField() {
        return mField;
    }

    public void setField(String field) {
        this.mField = field;
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(String filter) {
        this.mFilter = filter;
    }

    public String getSupportFuzzy() {
        return mSupportFuzzy;
    }

    public void setSupportFuzzy(String supportFuzzy) {
        this.mSupportFuzzy = supportFuzzy;
    }

    public String getSupportPrecise() {
        return mSupportPrecise;
    }

    public void setSupportPrecise(String supportPrecise) {
        this.mSupportPrecise = supportPrecise;
    }

}
