/*
 * Requests one page of the MEMBER_LIST_FAVORITE list and, when the response errcode is "0", posts
 * the whole response map through the load action. The request is asynchronous: render returns at
 * once, and favoriteListHandler delivers the result later.
 */
package com.android.app.event.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

public class FavoritesRequestData extends BaseData {

    private static final String TAG = "FavoritesRequestData";

    /**
     * Not changed anywhere in this class, so every render asks for page 1 with 10 items.
     */
    private int curPage = 1;
    private int pageNum = 10;

    public FavoritesRequestData(String name, Object data, Context context) {
        super(name, data, context);
    }

    @Override
    public void render() {
        String url = (String) UrlData.getUrlData().get("MEMBER_LIST_FAVORITE");
        Map<String, String> params = ObjectFactory.newHashMap();
        // Paging values are sent as strings because the parameter map holds strings.
        params.put("curPage", String.valueOf(curPage));
        params.put("pageNum", String.valueOf(pageNum));
        HttpAsyncTask task = TaskFactory.createTask(favoriteListHandler, url, params);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler favoriteListHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            Log.d(TAG, "onMessageHandle: map = " + map);

            // Other errcodes post nothing.
            if (HTTP_OK.equals(MapUtil.getString(map, "errcode"))) {
                EventProcessor.getEventProcessor().addAction("umsapp://data/load", map, mContext);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };
}
