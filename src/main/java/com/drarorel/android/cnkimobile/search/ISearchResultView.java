package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName ISearchResultView
 * @Description 刷新界面布局
 */

public interface ISearchResultView {
    /**
     * Rebuilds the result layout for a search condition.
     */
    void refreshSearchResultList(SearchCondition searchCondition);
}
