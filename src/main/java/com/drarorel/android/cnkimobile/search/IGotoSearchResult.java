package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGotoSearchResult
 * @Description 搜索结果接口
 */

public interface IGotoSearchResult {

    /**
     * Opens the result view for the given search word.
     */
    void gotoSearchResult(String searchWord);
}
