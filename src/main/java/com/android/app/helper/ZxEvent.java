/*
 * Carries one integer event type, fixed at construction; the class itself gives no value a
 * meaning.
 */
package com.android.app.helper;

/**
 * 通讯录相关的 EventBus 事件；type 为 2 时常用联系人有变化。
 */
public class ZxEvent {

    private final int type;

    public ZxEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
