/*
 * Bottom menu with three action callbacks and a delegate setter, plus inherited show and hide.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * 底部各个菜单的额外操作
 */
public interface BottomMenu extends BottomMenuSuper{
    void onFirst();
    void onSecond();
    void onThird();
    void setBottomMenu(BottomMenu bottomMenu);
}
