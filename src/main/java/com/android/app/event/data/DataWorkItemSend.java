/*
 * An EventBus message type: render posts the instance unchanged, so subscribers receive the name
 * and payload passed in.
 */
package com.android.app.event.data;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作申请提交
 */
public class DataWorkItemSend extends BaseData{

    public DataWorkItemSend(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }
}
