/*
 * Fetches one font file over HTTP with the shared OkHttp client and stores the body through
 * CopyFileToCache. It reports the outcome as a Message carrying the caller's what code, with arg1
 * set to 1 for success or 0 for failure. OkHttp runs the callbacks off the calling thread, and the
 * handler delivers the result on its own Looper's thread.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 字体下载
 */

public final class FontsDownload implements IFontsDownload {
    /**
     * Directory name passed to CopyFileToCache; every font lands in the same private folder.
     */
    public static final String FONT_NAME = "epub_fonts";
    public String TAG  = getClass().getSimpleName();
    @Override
    public void getFont(final String url, final Handler handler, final int what) {
        OkHttpClient httpClient = MainActivity.getHttpClient();
        Request.Builder builder = new Request.Builder();
        // Each request carries the cloud access token in the CloudAuth header.
        builder.addHeader("CloudAuth", CommonUtils.GetCloudAccessToken());
        Request request = builder.url(url).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    MyLog.v(TAG, "font download failed" + e.getMessage());
                    if(handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = what;
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    InputStream in = response.body().byteStream();
                    response.body().contentLength();
                    CopyFileToCache copyFileToCache = new CopyFileToCache();

                    // The file name is the last path segment, e.g. ".../HGSS_ZW.ttf" gives
                    // "HGSS_ZW.ttf", which is also the key EpubFonts checks.
                    int index = url.lastIndexOf("/");
                    String name = url.substring(index + 1);
                    MyLog.v(TAG, name);
                    // Because of &&, the body is copied only for a successful HTTP status;
                    // otherwise success is false and the cache is left alone.
                    boolean success = response.isSuccessful() && copyFileToCache.toCache(in, CnkiApplication.getInstance(), FONT_NAME, name);

                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = what;
                        message.arg1 = success ? 1 : 0;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.v(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    public void getFont(String url, Handler handler, int what, String name) {

    }
}
