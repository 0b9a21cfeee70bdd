/*
 * Publishes itself on the default EventBus when rendered, leaving its name and payload exactly as
 * constructed.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫数据发送
 */
public class DataQrScanSend extends BaseData {

    public DataQrScanSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
