/*
 * Adds an order prefix and a filter string to BaseField, the same shape as AuthorField but a
 * separate type, so an instance of one is not an instance of the other.
 */
package com.drarorel.android.cnkimoble.util.odatajson.field;

public class TranslateField extends BaseField {
    /**
     * 前缀
     */
    private String mOrderPrior;
    /**
     * 必填原文？
     */
    private String mFilterEn;

    public String getOrderPrior() {
        return mOrderPrior;
    }

    public void setOrderPrior(String orderPrior) {
        this.mOrderPrior = orderPrior;
    }

    public String getFilterEn() {
        return mFilterEn;
    }

    public void setFilterEn(String filterEn) {
        this.mFilterEn = filterEn;
    }
}
