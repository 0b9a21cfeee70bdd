package com.android.framework.manager;

import android.content.Context;

import com.android.framework.global.GlobalData;

/**
 * 登记各应用共用的服务（全局数据），销毁时清空服务表。
 */
public class CommonBaseManager extends BaseManager {

    @Override
    protected void onCreate(Context context) {
        addService(new GlobalData());
    }

    @Override
    protected void onDestroy() {
        clearServices();
    }
}
