/*
 * Read access to one id and its integer subscription value.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

/**
 * 是否订阅结果接口
 */
public interface IsubscribeResult {
    String getId();
    int getSubscribe();
}
