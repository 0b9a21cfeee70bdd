/*
 * Contract for searching within results: a panel that can be shown, hidden and cleared, takes
 * conditions through add, and returns its query and last condition.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IFurtherSearch
 * @Description 在结果中检索接口实现
 */

public interface IFurtherSearch<T> {

    void show();

    void hide();

    //获取该界面对应的检索Query
    String getQuery();

    void clear();

    void add(String indexKey, String field, String word, String group, String relation, String opt);

    T getLastSearchCondition();//获取上一次的搜索条件

}
