/*
 * Downloads a file over HTTP or HTTPS into a local path, following at most one redirect, and
 * streams progress to a UI Handler. run creates the target through IoUtil.createFile and issues a
 * GET with 10 s timeouts. It takes totalLength from the response's Content-Length and copies the
 * body in 40 KB chunks. Progress maps go out at once under TASK_NOTIFY_TASK_PUBLIC_PROGRESS, and
 * the finished File goes out 300 ms later under TASK_NOTIFY_DATA_RESPONSE. Caught exceptions go to
 * exceptionHandle, which sends status 2 instead of data. The handler must be set before execute
 * for anything to be delivered.
 */
package com.android.common.http.task;

import android.os.Handler;
import android.os.Message;

import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.util.IoUtil;
import com.android.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class UpdatedAysncTask extends BaseUserTask implements Runnable {

    /**
     * 接收UI线程的Handler声明.
     */
    private Handler uiHandler = null;

    /**
     * 进度通知中使用的总长度
     */
    private long totalLength = 0L; // 总长度
    private boolean isSetLength = false;
    // 更新软件包地址
    public String urlStr = "";
    // 软件包本地存储地址
    private String apkPath = "";
    /**
     * TOTALLENGTH:常量字段
     */
    public static final String TOTALLENGTH = "totalLength";

    /**
     * PROGRESS:常量字段
     */
    public static final String PROGRESS = "progress";

    public UpdatedAysncTask(String softUrl, String filePath) {
        this.urlStr = softUrl;
        this.apkPath = filePath;
    }

    /**
     * 向工作线程传递接收UI线程消息的handler
     *
     * @param uiHandler 接收UI线程消息的handler
     */
    public void set_uiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * run overwrites totalLength with the response's Content-Length before any progress is
     * published, so progress maps always carry the server's value.
     */
    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
        this.isSetLength = true;
    }

    /**
     * 通知UI主线程，附带数据对象
     */
    public void notifyUIObject(int status, Object obj) {
        // 通知UI
        if (uiHandler != null)
            uiHandler.sendMessage(uiHandler.obtainMessage(status, obj));
    }

    /**
     * 将接收的数据进行后续处理操作，包括更新缓存数据和通知UI线程数据已到来
     *
     * @param respData 接收的网络数据对象
     */
    protected void onReturnData(Object respData) {
        notifyUIObjectDelay(TASK_NOTIFY_DATA_RESPONSE, respData);
    }

    public void run() {
        HttpURLConnection httpconn = null;
        URL url = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // A null or empty URL returns with no message and without creating the file.
            if (urlStr == null || "".equals(urlStr))
                return;
            long loadLength = 0;
            File fl;
            // If the file cannot be created, run returns silently and no result message is sent.
            if (IoUtil.createFile(apkPath)) {
                // 创建文件
                fl = new File(apkPath);
                fos = new FileOutputStream(fl);
            } else {
                return;
            }
            // 仅在输入流为空时重新请求
            while (true) {
                url = new URL(urlStr);
                // 支持https
                if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                    httpconn = (HttpsURLConnection) url.openConnection();
                } else {
                    httpconn = (HttpURLConnection) url.openConnection();
                }
                httpconn.setInstanceFollowRedirects(true);
                // This static setter changes the default for every HttpURLConnection created
                // afterwards in the process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                httpconn.setRequestMethod("GET");
                httpconn.setDoOutput(false);
                httpconn.setConnectTimeout(10 * 1000);
                httpconn.setReadTimeout(10 * 1000);
                httpconn.setRequestProperty("Connection", "Keep-Alive");
                httpconn.setRequestProperty("Charset", "UTF-8");
                // getResponseCode sends the request. Only 301, 302 and 303 trigger the manual
                // redirect. Other non-200 codes fall through, and for 4xx or 5xx codes
                // getInputStream throws an IOException that ends in exceptionHandle.
                int code = httpconn.getResponseCode();
                boolean isRedirect = false;
                if (code != 200) {
                    if (code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_MOVED_PERM
                            || code == HttpURLConnection.HTTP_SEE_OTHER)
                        isRedirect = true;
                }
                if (isRedirect) {
                    // HttpURLConnection does not follow redirects between http and https by
                    // itself, so the Location target is opened here, with the first response's
                    // Set-Cookie value sent back as Cookie. A missing Location makes new URL(null)
                    // throw MalformedURLException, an IOException.
                    String redUrl = httpconn.getHeaderField("Location");
                    String cookies = httpconn.getHeaderField("Set-Cookie");
                    // re-send
                    httpconn = (HttpURLConnection) new URL(redUrl)
                            .openConnection();
                    httpconn.setRequestProperty("Cookie", cookies);
                }

                is = httpconn.getInputStream();
                // getContentLength returns -1 when the length is unknown; then loadLength <
                // totalLength never holds and only the final report is sent.
                totalLength = httpconn.getContentLength();

                if (is != null) {
                    byte[] dt = new byte[1024 * 40];
                    while (true) {
                        int cnt = is.read(dt);
                        if (cnt == -1)
                            break;
                        fos.write(dt, 0, cnt);

                        fos.flush();
                        loadLength += cnt;
                        // Progress equal to the total is held back so it is reported once after
                        // the loop. Example: with Content-Length 100000, reads bring loadLength to
                        // 40960 and 81920, which are published; the last read reaches 100000,
                        // which is skipped here and sent once by the call after the loop.
                        if (loadLength < totalLength) {
                            publishProgress(loadLength);
                        }
                    }
                    publishProgress(loadLength);
                    MyLog.i("update is completed!");
                    // The File is posted 300 ms after the progress messages, which were sent
                    // without delay.
                    onReturnData(fl);
                    break;
                }
                onReturnData(null);
            }
        } catch (HttpResponseException e) {
            exceptionHandle("HttpResponseException", e);
        } catch (ClientProtocolException e) {
            exceptionHandle("ClientProtocolException", e);
        } catch (IOException e) {
            exceptionHandle("IOException", e);
        } catch (NullPointerException e) {
            exceptionHandle("NullPointerException", e);
        } finally {
            // The connection is disconnected before the streams are closed; close errors are only
            // logged.
            try {
                if (httpconn != null)
                    httpconn.disconnect();
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                MyLog.e(e);
            }
        }
    }

    /**
     * Captured once when the class loads, so later changes to the default verifier are not seen.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates every hostname check to the verifier captured at class load.
     */
    public final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    public static void trustAllHosts() {
        // Install a TLS context that uses the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and trust managers make the context use the platform defaults.
            // Setting the default factory affects every HttpsURLConnection created afterwards in
            // the process. A failure is only printed.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知更新进度条
     *
     * @param progress 当前进度
     */
    private void publishProgress(long progress) {

        // 通知UI
        if (uiHandler != null) {
            // Both values are strings, e.g. progress "81920" with totalLength "100000".
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(PROGRESS, progress + "");
            map.put(TOTALLENGTH, totalLength + "");
            notifyUIObject(TASK_NOTIFY_TASK_PUBLIC_PROGRESS, map);
        }
    }

    /**
     * 通知UI主线程刷新界面上的数据
     */
    public void notifyUIStatus(int status) {
        MyLog.d("Task END...----....---....---->>>>notifyUI Status" + status);
        // Skipped while a message with the same code is still queued, so repeated calls collapse
        // into one.
        if (uiHandler != null && !uiHandler.hasMessages(status)) {
            uiHandler.sendEmptyMessage(status);
        }
    }

    /**
     * 通知UI主线程刷新界面上的数据(延时)
     *
     * @param status  状态
     * @param respObj 返回object
     */
    public void notifyUIObjectDelay(int status, Object respObj) {
        if (uiHandler != null) {
            Message msg = uiHandler.obtainMessage(status, respObj);
            // Posts after a fixed 300 ms delay.
            uiHandler.sendMessageDelayed(msg, 300L);
        }
    }

    /**
     * 异常处理
     *
     * @param what String
     * @param e    Exception
     */
    protected void exceptionHandle(String what, Exception e) {
        MyLog.e("...---...--->>>>EXCEPTION catch : what = " + what);
        // Only the fixed status 2 is sent; the exception and its label are not passed to the UI.
        notifyUIStatus(2);
    }

    /**
     * executeTask时检查本地缓存
     **/
    protected boolean onPreExecuteCheckCache() {
        // Always reports no cached result.
        return false;
    }

    public void execute() {
        // Scheduling and threading are left to the shared HttpController instance.
        HttpController.getInstance().executeTask(this);
    }

    /**
     * 保存缓存，存文件等
     *
     * @param respObj respObj
     */
    @Override
    protected void onSaveCacheAndReturnData(Object respObj) {
    }

    /**
     * 更新缓存，更新cache对象中缓存的数据
     *
     * @param respObj respObj
     */
    @Override
    protected void onUpdateCache(Object respObj) {
    }

}
