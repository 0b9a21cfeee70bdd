package com.drarorel.android.cnkimobile.data;

/**
 * 搜索接口，实现类按传入内容执行搜索
 */
interface Search {
    /**
     * 搜索方法
     *
     * @param search 被搜索的内容
     */
    void search(String search);
}
