/*
 * Adds two strings to BaseField, an order prefix and a filter value, each held as given and
 * exposed through a plain getter and setter.
 */
package com.drarorel.android.cnkimoble.util.odatajson.field;

public class AuthorField extends BaseField {
    /**
     * 前缀
     */
    private String mOrderPrior;
    /**
     * 域值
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
