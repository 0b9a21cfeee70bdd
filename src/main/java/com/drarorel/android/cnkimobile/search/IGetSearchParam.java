/*
 * Supplies the query, type, field, group, order and name that make up one search's parameters.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSearchParam
 * @Description 根据key获取检索参数
 */

public interface IGetSearchParam {
    String  getQuery();
    String  getType();
    String  getFiled();
    String  getGroup();
    String  getOrder();
    String  getName();
}
