/*
 * Immutable event object carrying one integer menu index set at construction.
 */
package com.android.app.model.event;

/**
 * 切换首页底部菜单的事件，index 为菜单位置。
 */
public class HomeMenuEvent {

    private final int index;

    public HomeMenuEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
