/*
 * Minimal show and hide contract shared by bottom menus.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface BottomMenuSuper {
    /**显示*/
    void show();
    /**隐藏*/
    void dimiss();
}
