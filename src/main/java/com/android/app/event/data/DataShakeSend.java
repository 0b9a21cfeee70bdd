/*
 * Render posts this event object to the default EventBus; no loading, fetching or change of data
 * happens here.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 查找附近的人发送
 */

public class DataShakeSend extends BaseData {

    public DataShakeSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
