/*
 * Render only posts this instance to the default EventBus, so subscribers get its name and payload
 * untouched.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择联系人
 */
public class DataContactSend extends BaseData {

    public DataContactSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
