/*
 * Uploads one file plus optional string fields as a multipart POST on a background AsyncTask.
 * Progress goes to an optional ProgressBar and TextView, and the outcome goes to a Handler as a
 * message with what = WHAT_UPLOAD_DONE, arg1 a result code and obj a string. Callers take the
 * shared instance from getInstance and must call setHandler before any upload, because both the
 * early checks and the task report through mHandler. The path overload checks for null and for
 * connectivity, the File overload checks that the file exists and starts the task, and the task
 * builds a client, adds global headers, names the file part from the request URL and posts.
 */
package com.android.custom.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.global.UrlData;
import com.android.common.http.HttpConfig;
import com.android.custom.MainApp;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.net.NetworkUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadUtil {


    /**
     * These three codes are carried in Message.arg1; obj carries the server body on success and a
     * localized message otherwise.
     */
    public static final int UPLOAD_SUCCESS_CODE = 1; //上传成功标识
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;//文件不存在
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;//服务器出错
    private static UploadUtil uploadUtil;
    public static String photopaths = "";
    protected static final int WHAT_TO_UPLOAD = 1;
    /**
     * Every message sent by sendMessage uses this what value.
     */
    protected static final int WHAT_UPLOAD_DONE = 2;
    private Handler mHandler;
    private ProgressBar fileProgress;
    private TextView percentProgress;
    private int readTimeOut = 10 * 1000; // 读取超时
    private int connectTimeout = 10 * 1000; // 超时时间
    /**
     * Both texts are resolved from resources when the single instance is constructed, so
     * MainApp.getApp() must already be available.
     */
    private String fileNotExist = MainApp.getApp().getResources().getString(R.string.file_not_exist);
    private String uploadFail = MainApp.getApp().getResources().getString(R.string.upload_fail);

    /***
     * 上传进度监听
     */
    public interface uploadProcessListener{
    }


    /**
     * The instance is created lazily on first use and then shared, so handler and progress views
     * set by one caller are seen by all.
     */
    public static UploadUtil getInstance() {
        if (null == uploadUtil) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    /**
     * The views are stored on the shared instance and stay attached for later uploads made through
     * the three-argument overloads.
     */
    public void uploadFile(String filePath, String requestURL, Map<String, String> param, ProgressBar fileProgress, TextView percentProgress) {
        this.fileProgress = fileProgress;
        this.percentProgress = percentProgress;
        uploadFile(filePath, requestURL, param);
    }

    public void uploadFile(String filePath, String requestURL, Map<String, String> param) {
        if (filePath == null) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, fileNotExist);
            return;
        }

        //没有连接网络的时候 提示网络异常
        if (!NetworkUtil.isConnected(MainApp.getApp())) {
            // When offline, this is reported with the server-error code and the upload-fail text,
            // not as a missing file.
            sendMessage(UPLOAD_SERVER_ERROR_CODE, uploadFail);
            return;
        }

        // Any exception here is reported as a missing file.
        try {
            File file = new File(filePath);
            uploadFile(file, requestURL, param);
        } catch (Exception e) {

            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, fileNotExist);
            e.printStackTrace();
        }

    }

    public void uploadFile(File file, String requestURL, Map<String, String> param) {
        // A null or absent file is reported synchronously on the caller's thread, and no task is
        // started.
        if (file == null || !file.exists()) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, fileNotExist);
            return;
        }
        UploadFileTask task = new UploadUtil.UploadFileTask(file, requestURL, param);
        task.execute();
    }



    /**
     * Builds a new client for each upload, with a 10 s connect timeout, a 15 s read timeout, and
     * plain and TLS schemes on ports 80 and 443.
     */
    private DefaultHttpClient getClient(){
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 *1000); // 请求超时
        HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);  // 读取超时

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conn = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new DefaultHttpClient(conn, httpParams);
    }


    /**
     * Takes no parameters, publishes integer percentages and returns nothing; the result is
     * delivered only through the handler.
     */
    private class UploadFileTask extends AsyncTask<Void, Integer, Void>{
        private File file;
        private String requestURL;
        private Map<String, String> param;
        /**
         * This is set from the finished entity before sending, so progress callbacks divide by the
         * final body length.
         */
        private long totalSize;
        public UploadFileTask(File file, String requestURL, Map<String, String> param){
            this.file = file;
            this.requestURL = requestURL;
            this.param = param;
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            DefaultHttpClient httpclient = getClient();

            // Every request from this client receives each entry of HttpConfig.clientHeaderMap as
            // an added header.
            HttpRequestInterceptor requestInterceptor = new HttpRequestInterceptor() {

                @Override
                public void process(HttpRequest request, HttpContext context) {
                    // Iterate over the request headers
                    for (String header : HttpConfig.clientHeaderMap.keySet()) {
                        request.addHeader(header, HttpConfig.clientHeaderMap.get(header));
                    }
                }

            };

            httpclient.addRequestInterceptor(requestInterceptor);
            try {
                HttpPost httppost = new HttpPost(requestURL);
                CustomMultipartEntity reqEntity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"), new CustomMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Bytes written so far are turned into a percentage; for example, 512 of
                        // 2048 bytes gives 0.25 × 100 = 25.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                // The part name defaults to "file" and is changed only when requestURL exactly
                // equals one of the configured chat-image, chat-voice or avatar endpoints, giving
                // "image", "voice" or "avatar".
                String key = "file";
                if(file!=null&&file.exists()){
                    String IMAGE_SEND = MapUtil.getString(UrlData.getUrlData(),"CHAT_MESSAGE_SEND_IMAGE");
                    String VOICE_SEND = MapUtil.getString(UrlData.getUrlData(),"CHAT_MESSAGE_SEND_VOICE");
                    String AVATAR_UPLOAD = MapUtil.getString(UrlData.getUrlData(),"MEMBER_UPLOAD_AVATAR");
                    if(IMAGE_SEND.equals(requestURL)){
                        key = "image";
                    }else if(VOICE_SEND.equals(requestURL)){
                        key = "voice";
                    }else if(AVATAR_UPLOAD.equals(requestURL)){
                        key = "avatar";
                    }
                    reqEntity.addPart(key, new FileBody(file));
                }
                if (param != null && !param.isEmpty()) {
                    Iterator<Entry<String, String>> it = param.entrySet().iterator();
                    while (it.hasNext()) {
                        Entry<String, String> entry = it.next();
                        // Null, empty or whitespace-only values are left out, so a value of "  "
                        // adds no part.
                        if (entry.getValue() != null && entry.getValue().trim().length() > 0){
                            reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                }
                // This must run after all parts are added, so the length covers the whole body.
                totalSize = reqEntity.getContentLength();
                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only HTTP 200 counts as success, and the raw response body is handed to the
                // handler.
                if (statusCode == HttpStatus.SC_OK) {

                    String serverResponse = EntityUtils.toString(response.getEntity());
                    sendMessage(UPLOAD_SUCCESS_CODE, serverResponse);
                } else {
                    // Any other status logs the body and is reported to the caller only as the
                    // generic upload failure.
                    MyLog.d("Upload error code:" + statusCode + "  " + EntityUtils.toString(response.getEntity()));
                    sendMessage(UPLOAD_SERVER_ERROR_CODE, uploadFail);
                }
            } catch (Exception e) {
                // Network errors, timeouts and failures in building parts all end here as the
                // server-error code.
                MyLog.d("Upload error:" + e);
                sendMessage(UPLOAD_SERVER_ERROR_CODE, uploadFail);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            MyLog.d("WWW==更新进度条:"+values[0]);
            if(fileProgress!=null){fileProgress.setProgress(values[0]);}
            if(percentProgress!=null){percentProgress.setText(""+values[0]+"%");}

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is done here, since the outcome was already posted from doInBackground.
            super.onPostExecute(aVoid);
        }
    }




    private void sendMessage(int resultCode, String msg) {
        // Obtains a pooled message and may be called from the background thread; the Handler
        // delivers it on its own looper, and mHandler must be non-null.
        Message message = Message.obtain();
        message.arg1 = resultCode;
        message.obj = msg;
        message.what = WHAT_UPLOAD_DONE;
        mHandler.sendMessage(message);
    }

    /**
     * 上传的回调handle
     *
     * @param mHandler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
