/*
 * Single no-argument callback interface; implementers supply the gotoSearch behaviour.
 */
package com.drarorel.android.cnkimoble.view;

public interface OnGotoSearchListener {
    //转移监听者转移到搜索模块
    void gotoSearch();
}
