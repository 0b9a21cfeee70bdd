// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: sends HTTP requests and downloads files
// over HttpURLConnection (see HttpHandler); GET answers are kept 60 s unless another cache time
// is set for the next request.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;

    private long currentRequestExpiry = DEFAULT_CACHE_EXPIRY;

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentRequestExpiry = currRequestExpiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        long expiry = currentRequestExpiry;
        currentRequestExpiry = DEFAULT_CACHE_EXPIRY;
        return new HttpHandler<>(method, url, params, callBack).sendForText(expiry);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, callback)
                .sendForFile(target, autoResume, autoRename);
    }
}
