/*
 * Data request hooks for a view: fetch, further fetch, prepare, abort, and checks for whether each
 * kind of search can run.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IViewGet
 * @Description 获取数据的接口
 */

public interface IViewGet {
    void getData();
    void furtherGetData();
    void beforeGetData();
    void abortGetData();

    boolean canSearch();
    boolean canFurtherSearch();
}
