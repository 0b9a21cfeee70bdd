/*
 * Singleton that sends Apache HttpClient GET, POST, HEAD, JSON and multipart requests and turns
 * answers into byte arrays plus headers. Every request goes through send, which adds the
 * configured global headers and runs it on a fresh client built by newClient. Form, JSON and
 * upload calls then pass the answer to read, which accepts only status 200. The image and HEAD
 * calls return the raw answer or its headers without that check. No state is shared between
 * requests apart from the instance itself and HttpConfig.
 */
package com.android.common.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 框架的 HTTP 连接：每个请求带上 {@link HttpConfig#getHeaderMap()} 中的请求头，
 * 非 200 的应答以 {@link HttpResponseException} 抛出。
 */
public class HttpConnection {

    /**
     * Created lazily by getHttpConnection; the class keeps no per-request fields, so one instance
     * serves every caller.
     */
    private static HttpConnection sInstance;

    /**
     * 一次请求的应答：正文与应答头。
     */
    public static class HttpData {
        /**
         * Full body read into memory by read; null when the answer has no entity.
         */
        public byte[] responseData;
        /**
         * Every header of the answer, in the order the response lists them.
         */
        public Header[] headers;
    }

    public static synchronized HttpConnection getHttpConnection() {
        if (sInstance == null) {
            sInstance = new HttpConnection();
        }
        return sInstance;
    }

    /**
     * A new client is built for every request, so connections and the client's cookie store are
     * not carried from one call to the next. Connect and read timeouts and the socket buffer size
     * come from HttpConfig.
     */
    private DefaultHttpClient newClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpConfig.CONNECTIONTIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HttpConfig.READTIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, HttpConfig.DEFAULT_SOCKET_BUFFER_SIZE);
        return new DefaultHttpClient(params);
    }

    /**
     * Entries with a null value are skipped. addHeader appends rather than replaces, so a name the
     * request already carries would be sent twice.
     */
    private static void addHeaders(HttpRequestBase request) {
        for (Map.Entry<String, String> entry : HttpConfig.getHeaderMap().entrySet()) {
            if (entry.getValue() != null) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adding the headers here, just before execute, is what puts the global headers on every
     * request type.
     */
    private HttpResponse send(HttpRequestBase request) throws IOException {
        addHeaders(request);
        return newClient().execute(request);
    }

    /**
     * Only exactly 200 counts as success; 204, 304 or any 3xx or 4xx code ends in an exception.
     */
    private HttpData read(HttpResponse response) throws IOException {
        int code = response.getStatusLine().getStatusCode();
        if (code != 200) {
            // The body is consumed before throwing so the connection is released. For example, a
            // 404 answer becomes HttpResponseException(404, reason phrase).
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
        }
        HttpData data = new HttpData();
        HttpEntity entity = response.getEntity();
        // On success the entity is drained into memory, so large downloads should not go through
        // this path.
        data.responseData = entity == null ? null : EntityUtils.toByteArray(entity);
        data.headers = response.getAllHeaders();
        return data;
    }

    /**
     * method 为 {@link BaseUserTask#GET} 时参数拼在地址后，为 POST 时作为表单提交。
     */
    public HttpData doHttpRequest(int method, String uri, Map<String, String> params)
            throws ClientProtocolException, IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HttpRequestBase request;
        // Any method value other than POST is sent as GET.
        if (method == BaseUserTask.POST) {
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            request = post;
        } else {
            String query = pairs.isEmpty() ? "" : org.apache.http.client.utils.URLEncodedUtils.format(pairs, "UTF-8");
            request = new HttpGet(query.length() == 0 ? uri : uri + (uri.contains("?") ? "&" : "?") + query);
        }
        return read(send(request));
    }

    /**
     * 以 JSON 正文提交。
     */
    public HttpData doHttpRequest(int method, String uri, String json) throws ClientProtocolException, IOException {
        // The method argument is ignored; this overload always POSTs the JSON string as
        // application/json in UTF-8.
        HttpPost post = new HttpPost(uri);
        StringEntity entity = new StringEntity(json, "UTF-8");
        entity.setContentType("application/json");
        post.setEntity(entity);
        return read(send(post));
    }

    /**
     * 取图片；lastModified 为本地文件的修改时间（毫秒），非 0 时作为 If-Modified-Since 发出。
     */
    public HttpResponse doGetImge(String uri, String lastModified) throws ClientProtocolException, IOException {
        HttpGet get = new HttpGet(uri);
        // lastModified must be a decimal string; null or non-numeric text makes parseLong throw
        // NumberFormatException before any request is sent.
        long time = Long.parseLong(lastModified);
        if (time > 0) {
            get.addHeader("If-Modified-Since", DateUtils.formatDate(new Date(time)));
        }
        // The raw response is returned without read's status check, so the caller must handle 304
        // and other codes and consume the entity itself.
        return send(get);
    }

    /**
     * 以 multipart 表单（字段 file）上传文件，返回应答正文。
     */
    public byte[] doUpload(String uri, FileBody file) throws ClientProtocolException, IOException {
        HttpPost post = new HttpPost(uri);
        post.setEntity(MultipartEntityBuilder.create().addPart("file", file).build());
        // Goes through read, so a non-200 answer throws and only the body of a 200 answer is
        // returned.
        return read(send(post)).responseData;
    }

    /**
     * HEAD 请求所得的应答头，名字到值；请求失败时为空表。
     */
    public Map<String, Object> getFileHeader(String uri) {
        Map<String, Object> headers = new java.util.HashMap<String, Object>();
        try {
            // The status code is not checked, so the headers of an error answer are returned as
            // well.
            HttpResponse response = send(new HttpHead(uri));
            for (Header header : response.getAllHeaders()) {
                // If a header name repeats, the later value overwrites the earlier one in the map.
                headers.put(header.getName(), header.getValue());
            }
        } catch (IOException e) {
            // Only IOException is caught; in that case the map stays empty or holds only the
            // headers already copied.
            e.printStackTrace();
        }
        return headers;
    }
}
