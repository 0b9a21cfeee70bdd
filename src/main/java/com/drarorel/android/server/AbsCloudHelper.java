package com.drarorel.android.server;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.server.requestbody.ProgressBody;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * <p>类描述：云端Helper</p>
 */
public abstract class  AbsCloudHelper extends BaseHelper {
    /**
     * 服务器地址，由派生类指定。
     */
    protected String serverAddr;

    /**
     * 构造函数
     * @param client OkHttpClient实例对象
     */
    public AbsCloudHelper(OkHttpClient client) {
        super(client);
    }

    /**
     * 上传文件
     * @param url 文件上传地址
     * @param header 请求头
     * @param localFile 上传的文件
     * @param opaque 附加对象
     * @param listener 数据回调
     * @param listener1 上传百分比回调接口
     * @return true 启动成功, false 启动失败。
     */
    public boolean postFile(String url, Map<String, String> header, String localFile, Object opaque, OnDataListener listener,
                            ProgressBody.ProgressListener listener1) {

        if (TextUtils.isEmpty(url))
            return false;

        // A URL that does not start with "http" is treated as a path and prefixed with serverAddr,
        // so serverAddr must be set by the subclass before relative uploads; for example "/upload"
        // becomes serverAddr + "/upload".
        if (!url.startsWith("http"))
            url = String.format("%s%s", serverAddr, url);

        // A fresh map is built so the caller's header map is never modified; null header is
        // allowed.
        Map<String, String> headers = new HashMap<>();
        if (header != null)
            headers.putAll(header);
        // CloudAuth is put after the caller's headers, so it always overrides any CloudAuth the
        // caller passed.
        headers.put("CloudAuth", CommonUtils.GetCloudAccessToken());

        FileOctetStreamJob job = new FileOctetStreamJob(url, headers, localFile, listener, opaque, listener1);
        doJob(job);
        // True only means the job was handed to doJob; the result arrives through listener.
        return true;
    }

    /**
     * 上传图像
     * @param url 图像上传地址
     * @param header 请求头
     * @param buffer 图像数据
     * @param opaque 附加对象
     * @param listener 数据回调
     * @return true 启动成功, false 启动失败。
     */
    public boolean postFile(String url, Map<String, String> header, byte[] buffer, Object opaque, OnDataListener listener) {

        if (TextUtils.isEmpty(url))
            return false;

        // Same rule as the streaming upload: only URLs not starting with "http" get serverAddr in
        // front.
        if (!url.startsWith("http"))
            url = String.format("%s%s", serverAddr, url);

        Map<String, String> headers = new HashMap<>();
        if (header != null)
            headers.putAll(header);
        headers.put("CloudAuth", CommonUtils.GetCloudAccessToken());

        FileBlockJob job = new FileBlockJob(url, headers, buffer, listener, opaque);
        doJob(job);
        return true;
    }

    /**
     * 下载文件
     * @param url 文件下载地址
     * @param header 请求头
     * @param opaque 附加对象
     * @param listener 数据回调
     * @return true 启动成功, false 启动失败。
     */
    public boolean getFile(String url, Map<String, String> header, Object opaque, OnDataListener listener) {

        if (TextUtils.isEmpty(url))
            return false;

        // Unlike the uploads, the download always prefixes serverAddr, even when url already
        // starts with "http".
        url = String.format("%s%s", serverAddr, url);

        Map<String, String> headers = new HashMap<>();
        if (header != null)
            headers.putAll(header);
        headers.put("CloudAuth", CommonUtils.GetCloudAccessToken());

        StreamJob job = new StreamJob(url, headers, listener, opaque);
        doJob(job);
        return true;
    }
}
