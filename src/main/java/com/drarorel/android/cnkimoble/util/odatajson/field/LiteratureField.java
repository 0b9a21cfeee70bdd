/*
 * Adds an auto-translation setting, an order prefix and an English keyword filter to BaseField as
 * plain strings. The prefix and filter accessors use underscore names such as getOrder_prior,
 * unlike the camel-case getOrderPrior in AuthorField and TranslateField.
 */
package com.drarorel.android.cnkimoble.util.odatajson.field;

public class LiteratureField extends BaseField {
    /**
     * 自动翻译
     */
    private String mAutoTranslation;
    /**
     * 前缀
     */
    private String mOrder_prior;
    /**
     * 英文关键字过滤
     */
    private String mFilter_en;

    public void setAutoTranslation(String autoTranslation) {
        this.mAutoTranslation = autoTranslation;
    }

    public String getAutoTranslation() {
        return mAutoTranslation;
    }

    public String getOrder_prior() {
        return mOrder_prior;
    }

    public void setOrder_prior(String orderPrior) {
        this.mOrder_prior = orderPrior;
    }

    public String getFilter_en() {
        return mFilter_en;
    }

    public void setFilter_en(String filterEn) {
        this.mFilter_en = filterEn;
    }
}
