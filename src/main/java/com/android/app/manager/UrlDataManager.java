/*
 * Keeps the app's URL configuration map, cached in a private urldata.txt file and fetched from the
 * server when the file is missing or empty. getUrlInfo reloads from the file when the in-memory
 * map is empty. If it is still empty, it starts a request whose reply is written back through
 * resetUrlInfo. A reset writes the file, drops the singleton and clears the current map, so the
 * next read rebuilds from the file.
 */
package com.android.app.manager;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Desc :  urldata 配置信息获取
 */
public class UrlDataManager {

    /**
     * Created lazily without locking; resetUrlInfo sets it back to null.
     */
    private static UrlDataManager instance;
    protected final String HTTP_OK = "0";
    private BaseHttpHandler urlConfighandler;
    private Map<String, Object> urlData = ObjectFactory.newHashMap();

    private UrlDataManager() {
        // Replaces the map from the field initializer with the file contents, or with an empty
        // map.
        urlData = initUrlInfo();
    }

    public static UrlDataManager getInstance() {
        if (null == instance) {
            instance = new UrlDataManager();
        }
        return instance;
    }

    /**
     * 在urldata.txt文件中更新url数据
     */
    private boolean resetUrlInfo(Context context, String urlDataString) {
        Log.d("UrlDataResetUrlInfo", "resetUrlInfo:------------------" + urlDataString);
        FileOutputStream outputStream = null;
        boolean success = true;
        try {
            outputStream = context.openFileOutput("urldata.txt", Context.MODE_PRIVATE);
            outputStream.write(urlDataString.getBytes());
            // Reached only after the write succeeds. A later getInstance builds a new manager that
            // reads the new file, and the old instance's emptied map makes its getUrlInfo reread
            // as well.
            instance = null;
            urlData.clear();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // false means the file could not be opened or written, and the in-memory data is then left
        // as it was.
        return success;
    }

    /**
     * 在urldata.txt文件中更新url数据
     */
    public boolean resetUrlInfo(Context context, Map<String, Object> urlMap) {
        JSONObject jsonUrlData = new JSONObject();
        // Entries are copied into a fastjson JSONObject so the map is stored as a single JSON
        // object; any serialisation error gives false.
        for (String key : urlMap.keySet()) {
            jsonUrlData.put(key, urlMap.get(key));
        }
        try {
            return resetUrlInfo(context, jsonUrlData.toJSONString());
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 读取url工厂地址
     */
    private Map<String, Object> initUrlInfo() {
        FileInputStream fileInputStream = null;
        try {
            // openFileOutput writes into the app's files directory, so this is the same file
            // resetUrlInfo produces.
            String urlInfo_path = MainApp.getApp().getFilesDir().getAbsolutePath() + "/urldata.txt";
            if (!IoUtil.isFileExist(urlInfo_path)) {
                return ObjectFactory.newHashMap();
            }
            fileInputStream = new FileInputStream(urlInfo_path);
            // The whole file is read in one call sized by available(). A missing file or any read
            // or parse error gives an empty map rather than null.
            byte[] b = new byte[fileInputStream.available()];
            fileInputStream.read(b);
            fileInputStream.close();
            return JSON.parseObject(b, Map.class);
        } catch (Exception e) {
            return ObjectFactory.newHashMap();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public Map<String, Object> getUrlInfo() {
        if (urlData == null || urlData.isEmpty()) {
            urlData = initUrlInfo();
            if (urlData.isEmpty()) {
                // The request is asynchronous, so this call still returns the empty map; the data
                // appears on a later call after the reply has been written.
                requestUrlConfig();
            }
        }
        return urlData;
    }

    {
        urlConfighandler = new BaseHttpHandler() {

            @Override
            protected void onMessageHandle(Message msg) {
                Map result = (Map) msg.obj;
                // Only a reply with errcode "0" is stored. It goes through getInstance, which may
                // return a newer instance than this one.
                if ("0".equals(MapUtil.getString(result, "errcode"))) {
                    Map netData = MapUtil.getMap(result, "data");
                    UrlDataManager.getInstance().resetUrlInfo(MainApp.getApp(), netData);
                }
            }

            @Override
            protected void onExceptionHandle(Message msg) {
                super.onExceptionHandle(msg);
            }
        };
    }

    private void requestUrlConfig() {
        // The config URL comes from UrlData.getInitConfigURL, and the reply is handled by
        // urlConfighandler.
        String url = UrlData.getInitConfigURL();
        HttpAsyncTask urlConfigTask = TaskFactory.createTask(urlConfighandler, url);
        HttpController.getInstance().execute(urlConfigTask);
    }
}
