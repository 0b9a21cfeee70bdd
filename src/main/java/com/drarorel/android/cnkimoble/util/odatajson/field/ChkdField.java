/*
 * Adds one foreign-language status string to BaseField; its getter is named getmFilterSpecial
 * while the setter is setFilterSpecial.
 */
package com.drarorel.android.cnkimoble.util.odatajson.field;

public class ChkdField extends BaseField {
    /**
     * 外文状态，零翻译英语，英语
     */
    private String mFilterSpecial;

    public void setFilterSpecial(String filterSpecial) {
        this.mFilterSpecial = filterSpecial;
    }

    public String getmFilterSpecial() {
        return mFilterSpecial;
    }
}
