package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName ISearchWithParam
 * @Description 带参数的搜索接口
 */

public interface ISearchWithParam {
    /**
     * Runs a search with an explicit word, field and order.
     */
    void search(String word, String field, String order);
}
