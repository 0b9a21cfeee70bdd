/*
 * Uploads collected events: a lazily created shared instance posts a gzip-compressed UTF-8 body
 * with a CloudAuth header taken from CollectAgent's token provider, handing the work to BaseHelper
 * as a Job.
 */
package com.drarorel.android.uoicagent;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class DataUpload extends BaseHelper{

    private static final String TAG = "DataUpload";
    private static DataUpload dataUpload;

    public DataUpload() {
        super(CnkiApplication.getApp().newOkHttpClient(15L, 15L));
    }

    public static DataUpload getInstance() {
        if (null == dataUpload) {
            dataUpload = new DataUpload();
        }
        return dataUpload;
    }


    /**
     * Requires CollectAgent.init to have set the token provider; a null or empty token is sent as
     * an empty header, and the method returns true whatever becomes of the request.
     */
    public boolean post(String url, String postData, Object tag, OnDataListener onDataListener) {
        String CloudAuths = CollectAgent.ongetTouken.getToken();
        Map<String,String> map = new HashMap<>();
        CollectAgent.LOG("CloudAuth:"+CloudAuths);
        map.put("CloudAuth",TextUtils.isEmpty(CloudAuths)?"":CloudAuths);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(postData.getBytes(Charset.forName("UTF-8")));
            gzip.close();
        } catch (IOException e) {
        }
        CollectAgent.LOG("postData:"+postData);
        Job job = new Job(url, map, baos.toByteArray(), onDataListener, tag);
       dozipJob(job);
        return true;
    }
}
