/*
 * Downloads one URL to a file on a new thread and reports the result to a Handler. A wrong status
 * or content type ends as MSG_DONE with RESULT_FAIL, and completion ends as MSG_DONE with
 * RESULT_OK. Any exception, including failing to open the output file, ends as MSG_ERROR.
 * setHandler must be called before downloadFile, because every outcome posts to mHandler.
 */
package com.android.custom.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载文件，结果发给设置的 Handler：
 * what 为 {@link #MSG_DONE} 时 arg1 为 {@link #RESULT_OK}（obj 为保存路径）或 {@link #RESULT_FAIL}（obj 为原因）；
 * 出现异常时 what 为 {@link #MSG_ERROR}，obj 为异常描述。
 */
public class DownloadUtil {

    /**
     * Message codes sent to the Handler; callers compare against these.
     */
    public static final int MSG_DONE = 3;
    public static final int MSG_ERROR = 4;
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 2;

    private Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 下载 url 到 savePath；应答类型不是 contentType 时视为失败。下载中更新进度框（可为 null）。
     */
    public void downloadFile(final String savePath, final String url, final ProgressDialog dialog, final String contentType) {
        // Each call starts its own thread, so parallel downloads are not limited or queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Reading the content type opens the connection; the later getResponseCode
                    // uses the same answer.
                    String type = conn.getContentType();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
                            || (contentType != null && (type == null || !type.startsWith(contentType)))) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, RESULT_FAIL, 0,
                                "HTTP " + conn.getResponseCode() + " " + type));
                        return;
                    }
                    int total = conn.getContentLength();
                    // An unknown length comes back as -1, so the maximum is left unset and only
                    // the progress count moves.
                    if (dialog != null && total > 0) {
                        dialog.setMax(total);
                    }
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(savePath);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        int done = 0;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (dialog != null) {
                                // Progress is the running byte count, so it matches the maximum
                                // set above when the length is known.
                                dialog.setProgress(done);
                            }
                        }
                    } finally {
                        // out is closed before in. If an exception occurs, the bytes already
                        // written stay in the file at savePath.
                        out.close();
                        in.close();
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DONE, RESULT_OK, 0, savePath));
                } catch (Exception e) {
                    // The exception text goes in obj; arg1 is not set.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, String.valueOf(e)));
                } finally {
                    if (conn != null) {
                        // Disconnecting in the outer finally covers the success, failure and
                        // exception paths.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
