/*
 * A BaseData event that keeps the base behavior: render posts this instance, name and payload
 * included, to the default EventBus.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统输入框发送头像
 */
public class DataAvatarSend extends BaseData {

    public DataAvatarSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
