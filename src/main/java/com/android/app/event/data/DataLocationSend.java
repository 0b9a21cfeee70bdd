/*
 * Does no work of its own: render posts the whole object to the default EventBus, where
 * subscribers read its data.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 人员选择位置发送
 */
public class DataLocationSend extends BaseData{

    public DataLocationSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
