package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSelectedFilter
 * @Description 获取当前选中过滤方式
 */

public interface IGetSelectedFilter {
    /**
     * Returns the filter currently chosen.
     */
    String getFilter();
}
