/*
 * Same behavior as BaseData: rendering publishes this instance on the default EventBus with its
 * payload as given.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 人员选择图片发送
 */
public class DataPhotoSend extends BaseData {

    public DataPhotoSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
