/*
 * Builds on IKey2SearchStringSuper with field, order and group getters, and delivers the query
 * through OnGetQuery's onSuccess or onFailed.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IKey2SearchString
 * @Description 获取字段关键词所对应的query 接口
 */

public interface IKey2SearchString extends IKey2SearchStringSuper {
    String getField();
    String getOrder();
    String getGroup();

    void getQuery(OnGetQuery event);

    public interface OnGetQuery{
        void onSuccess(String query);
        void onFailed();
    }

}
