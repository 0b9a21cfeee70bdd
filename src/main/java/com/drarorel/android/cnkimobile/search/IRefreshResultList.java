package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IRefreshResultList
 * @Description 分页刷新结果列表
 */

public interface IRefreshResultList {
    /**
     * Delivers one page of results to be merged into the list.
     */
    void refreshResultList(SearchCondition searchCondition);
}
