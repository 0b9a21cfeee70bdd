/*
 * Sends locally stored tracker log entries to a server from a background IntentService. start
 * queues an intent, and onHandleIntent reads every stored TrackerContent row and adds a JSON
 * snapshot of the app info from TrackerDataManager. It then turns all contents into a JSON string
 * array, gzips that array with GzipUtils and posts it as the "content" form parameter to the
 * APP_LOG URL. Stored rows are deleted when the response errcode is 0 and also when any exception
 * is thrown.
 */
package com.android.logger.tracker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.android.app.global.UrlData;
import com.android.custom.util.GzipUtils;
import com.android.logger.activeandroid.query.Select;
import com.android.logger.bean.BaseBean;
import com.android.logger.db.TrackerContent;
import com.android.logger.db.TrackerDataManager;
import com.android.util.MapUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class TrackerUploadService extends IntentService {

    private static final String TAG = "TrackerUploadService";

    public TrackerUploadService() {
        super("TrackerUploadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call sends a new intent, and IntentService handles them one at a time on its worker
     * thread, so repeated calls queue separate uploads.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TrackerUploadService.class);
        context.startService(intent);
    }

    //获取本地存储的日志数据
    private List<TrackerContent> getTrackerContent() {
        return new Select().from(TrackerContent.class).execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<TrackerContent> trackerContents = getTrackerContent();
        // A null query result becomes an empty list, so the app info entry is still sent on its
        // own.
        if (trackerContents == null) {
            trackerContents = new ArrayList<>();
        }
        //加入全局参数信息
        BaseBean baseBean = TrackerDataManager.getInstance().getAppInfo();
        Gson gson = new Gson();
        String str = gson.toJson(baseBean);
        // The app info entry exists only in memory and is never stored, and it always goes last in
        // the uploaded array.
        trackerContents.add(new TrackerContent(str));
        List<String> contentStr = new ArrayList<>();
        for (TrackerContent content : trackerContents) {
            contentStr.add(content.getContent());
        }
        try {
            //数据压缩
            String uploadContent = new Gson().toJson(contentStr);
            String cryptedContent = GzipUtils.compress(uploadContent, "UTF-8");
            Log.e("debugdebug", "uploadContent = "+uploadContent);
            Log.e("debugdebug", "zipContent = "+cryptedContent);
            //发送数据
            Response response = OkHttpUtils.post()
                    .url(MapUtil.getString(UrlData.getUrlData(), "APP_LOG"))
                    .addParams("content", cryptedContent)
                    .build().execute();
            // A non-zero errcode leaves the stored rows in place for a later run.
            if (response != null) {
                Map<String, Object> result = JSON.parseObject(response.body().string(), Map.class);
                int status = MapUtil.getInt(result, "errcode");
                if (status == 0) {
                    //上传成功后删除本地数据
                    TrackerDataManager.getInstance().deleteAll();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            //即使发送失败，也删除
            TrackerDataManager.getInstance().deleteAll();
            Log.e(TAG, "onHandleIntent: "+e.getMessage());
        } catch (Exception e) {
            // Any other exception also clears the stored rows, so that batch is not sent again.
            TrackerDataManager.getInstance().deleteAll();
            Log.e(TAG, "onHandleIntent: "+e.getMessage());
        }
    }
}
