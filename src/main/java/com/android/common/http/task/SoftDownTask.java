/*
 * Downloads a file from a URL into a local path on a worker thread and reports the outcome to a UI
 * Handler. run opens the local file first and then the connection, and copies the stream. It
 * delivers the File on success, or null on any failure, through onReturnData, which posts it after
 * a 300 ms delay. set_uiHandler must be called before execute or run, because every notify method
 * drops messages while the handler is null. saveUrlAs is a separate synchronous copy that returns
 * a boolean instead of messaging.
 */
package com.android.common.http.task;

import android.os.Handler;
import android.os.Message;

import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.util.MyLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class SoftDownTask extends BaseUserTask implements Runnable {

    /**
     * uiHandler:接收UI线程的Handler声明.
     */
    private Handler _uiHandler = null;

    /**
     * totalLength:进度通知中使用的总长度
     */
    private long totalLength = 2 * 1024 * 1024L; // 总长度

    private HttpURLConnection httpConn;

    // 更新软件包地址
    public String url = "";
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

    public SoftDownTask(String softUrl, String filePath) {
        this.url = softUrl;
        this.apkPath = filePath;
    }

    /**
     * 向工作线程传递接收UI线程消息的handler
     *
     * @param _uiHandler 接收UI线程消息的handler
     */
    public void set_uiHandler(Handler _uiHandler) {
        // Every notify method checks this field, so messages sent before it is set are lost.
        this._uiHandler = _uiHandler;
    }

    /**
     * 通知UI主线程，附带数据对象
     */
    public void notifyUIObject(int status, Object obj) {
        // 通知UI
        if (_uiHandler != null)
            _uiHandler.sendMessage(_uiHandler.obtainMessage(status, obj));
    }

    /**
     * 将接收的数据进行后续处理操作，包括更新缓存数据和通知UI线程数据已到来
     *
     * @param respData 接收的网络数据对象
     */
    protected void onReturnData(Object respData) {
        // Success and failure share one message code; receivers tell them apart by obj being the
        // File or null.
        notifyUIObjectDelay(TASK_NOTIFY_DATA_RESPONSE, respData);
    }

    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            MyLog.d("::::::::range:" + url);

            File fl;

            try {
                // A null or empty URL returns before any file is created, so no result message is
                // sent at all.
                if (url == null || "".equals(url))
                    return;
                // 创建文件
                fl = new File(apkPath);
                // The boolean result is ignored; if the file already exists, FileOutputStream
                // truncates it.
                fl.createNewFile();
                fos = new FileOutputStream(fl);

                URLConnection conn = new URL(url).openConnection();
                is = conn.getInputStream();
            } catch (Exception e) {
                // Failures while creating the file, parsing the URL or connecting are all reported
                // as null; the finally block closes whatever was opened.
                onReturnData(null);
                return;
            }

            try {
                // Each chunk of up to 1 MiB is written and flushed before the next read.
                byte[] dt = new byte[1024 * 1024];
                int cnt;
                while ((cnt = is.read(dt, 0, dt.length)) > 0) {
                    fos.write(dt, 0, cnt);
                    fos.flush();
                }
                onReturnData(fl);
            } catch (Exception e) {
                // A failure mid-stream reports null, and bytes already written stay in the file.
                onReturnData(null);
            }

        } finally {
            // Close errors are only logged, so they never change the result already sent.
            try {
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
     * Runs on the caller's thread and never touches the handler: true after a full copy in 4 KB
     * chunks, false on any exception.
     */
    public boolean saveUrlAs(String fileUrl, String destinationFile) {
        try {
            HttpURLConnection hUrlConn = (HttpURLConnection) new URL(fileUrl)
                    .openConnection();
            DataInputStream mDataInput = new DataInputStream(hUrlConn
                    .getInputStream());
            DataOutputStream mDataOut = new DataOutputStream(
                    new FileOutputStream(destinationFile));
            byte[] buffer = new byte[4096];
            int length;
            while ((length = mDataInput.read(buffer)) > 0) {
                mDataOut.write(buffer, 0, length);
            }
            mDataOut.close();
            mDataInput.close();
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
        return true;
    }

    /**
     * 通知更新进度条
     *
     * @param progress 当前进度
     */
    private void publishProgress(long progress) {

        // 通知UI
        if (_uiHandler != null) {
            // Values are stored as strings, e.g. progress "524288" with totalLength "2097152".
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
        if (_uiHandler != null && !_uiHandler.hasMessages(status)) {
            _uiHandler.sendEmptyMessage(status);
        }
    }

    /**
     * 通知UI主线程刷新界面上的数据(延时)
     *
     * @param status  状态
     * @param respObj 返回object
     */
    public void notifyUIObjectDelay(int status, Object respObj) {
        if (_uiHandler != null) {
            Message msg = _uiHandler.obtainMessage(status, respObj);
            _uiHandler.sendMessageDelayed(msg, 300L);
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
        // Only the fixed status 2 is sent; the exception itself is not passed on.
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
