package com.android.app.event.data;

import android.content.Context;
import android.os.Message;

import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Map;

public class ShareAppRequestData extends BaseData {
    public ShareAppRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
    }

    @Override
    public void render() {
        String installQr = MapUtil.getString(UrlData.getUrlData(), "INSTALL_QR_PATH");
        HashMap<String, String> params = ObjectFactory.newHashMap();
        HttpAsyncTask task = TaskFactory.createTask(installQrHandler, installQr, params);//创建任务
        HttpController.getInstance().execute(task);//执行任务
    }

    /**
     * The handler is built as a field initializer, which runs after the BaseData constructor has
     * set mContext, the value read here for the context and the login_now string.
     */
    private BaseHttpHandler installQrHandler = new BaseHttpHandler(mContext, true, mContext.getString(R.string.login_now)) {

        @Override
        protected void onMessageHandle(Message msg) {
            Map mData = (Map) msg.obj;
            String errCode = MapUtil.getString(mData, "errcode");
            Map<String, String> dataMap = MapUtil.getMap(mData, "data");
            // Replies with any other errcode are ignored and nothing is emitted.
            if ("0".equals(errCode)) {
                EventProcessor.getEventProcessor().addAction("umsapp://data/share-app", dataMap, mContext);
            }
        }

    };

}
