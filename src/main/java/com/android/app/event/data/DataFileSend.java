/*
 * Carries a name and payload unchanged; render hands the object itself to the default EventBus for
 * subscribers.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 人员选择文件发送
 */
public class DataFileSend extends BaseData{

    public DataFileSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
