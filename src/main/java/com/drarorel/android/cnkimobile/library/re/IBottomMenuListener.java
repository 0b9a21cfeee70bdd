/*
 * Callbacks for the delete and move-to-group buttons in the shelf management bottom menu.
 */
package com.drarorel.android.cnkimobile.library.re;

/**
 * 书架管理  - 底部菜单栏移动移除按钮
 */
public interface IBottomMenuListener {
    void onDelete();
    void onMoveToGroup();
}
