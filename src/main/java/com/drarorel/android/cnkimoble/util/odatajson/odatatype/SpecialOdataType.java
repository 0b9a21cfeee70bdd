/*
 * Adds a special marker string and an advanced-filter-hidden flag to ODataType, both stored as
 * given with no parsing, so callers decide what their values mean.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

/**
 * 含特殊标识的数据库域view
 */
public class SpecialOdataType extends ODataType {
    /**
     * 特殊标识
     */
    private String mSpecial;
    /**
     * 是否隐藏高级筛选
     */
    private String mAdvancedHidden;


    public String getAdvancedHidden() {
        return mAdvancedHidden;
    }

    public void setAdvancedHidden(String advancedHidden) {
        this.mAdvancedHidden = advancedHidden;
    }

    public String getSpecial() {
        return mSpecial;
    }

    public void setSpecial(String special) {
        this.mSpecial = special;
    }


}
