/*
 * Base for search-result handlers that implement both view interfaces and add a search entry point
 * and a flag query.
 */
package com.drarorel.android.cnkimobile.search.tranass;

/**
 * 搜索结果的翻译助手处理
 */
public abstract class AbsSearchReultTranassHandle implements TranassView, TranassContentView {
    /**
     * 搜索时调用
     */
    public abstract void handleSearch(String keyword);

    public abstract boolean isTranass();
}
