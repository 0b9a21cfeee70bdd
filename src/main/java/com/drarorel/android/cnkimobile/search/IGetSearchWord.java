package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSearchWord
 * @Description 获取当前搜索词
 */

public interface IGetSearchWord {
    /**
     * Returns the word currently entered for searching.
     */
    String getSearchWord();
}
