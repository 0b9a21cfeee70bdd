/*
 * Contract for a search taking text, a caller object, and paging.
 */
package com.drarorel.android.cnkimobile.search.tranass;

/**
 * description: 翻译助手搜索接口
 *
 */
public interface ITransAssistSearch {

    void getTranassData(String searchStr, Object obj, int start, int limit);

}
