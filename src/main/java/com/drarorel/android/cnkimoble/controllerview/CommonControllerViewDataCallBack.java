/*
 * Lets a controller view report when loading starts and ends.
 */
package com.drarorel.android.cnkimoble.controllerview;

public interface CommonControllerViewDataCallBack {
    void onRequest(); //正在请求数据
    void onResponse(); //结束请求数据
}
