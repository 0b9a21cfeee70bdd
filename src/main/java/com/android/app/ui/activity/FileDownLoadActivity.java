/*
 * Downloads a file from a URL passed in the intent into CURRENT_PATH/<app name>/ and shows its
 * progress. requestFileMsg shows the save directory and starts run() on a worker thread. run()
 * reads the response headers to get the length and a file name, then posts REQUESTDOWN. On the
 * handler's thread, REQUESTDOWN picks an icon, appends the name to localPath, and either shows the
 * finished view if that file exists or starts an UpdatedAysncTask. That task reports progress and
 * completion through the same updateHandler. fileLength, mFileName and localPath are written on
 * the worker thread and read by the handler.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpConnection;
import com.android.common.http.HttpController;
import com.android.common.http.task.UpdatedAysncTask;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Function:下载文件
 */
public class FileDownLoadActivity extends MyBaseActivity implements Runnable{
    private TextView txtFileName;// 文件名
    private TextView fileDownPath;// 文件保存路径
    private TextView fileDowningPath;// 文件保存路径

    private RelativeLayout fileIsDowning;// 下载进行中
    private RelativeLayout fileHasDown;// 下载完成

    private ProgressBar fileDownProgress;// 下载进度
    private TextView fileSize;// 文件大小

    private ImageView fileIcon;// 文件图标

    // 文件大小
    private long fileLength = -1;
    private String fileUrl;

    /**
     * Message code the worker thread posts once mFileName is known, telling the handler to prepare
     * the download.
     */
    private final int REQUESTDOWN = 20;
    /**
     * Holds the save directory (ending in "/") until REQUESTDOWN appends the file name; after
     * that, open and cancel act on the full file path.
     */
    private String localPath;

    private String mFileName;

    private Context mContext;

    @Override
    public int getRootViewId() {
        return R.layout.p_file_download;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        LinearLayout backBtn = (LinearLayout) rootView.findViewById(R.id.title_back);
        TextView title = (TextView) rootView.findViewById(R.id.file_download_title);
        fileDownProgress = (ProgressBar) rootView.findViewById(R.id.file_down_progress);
        Button openBtn = (Button) rootView.findViewById(R.id.open_file_btn);

        fileIsDowning = (RelativeLayout) rootView.findViewById(R.id.file_is_downing);// 下载进行中
        txtFileName = (TextView) rootView.findViewById(R.id.file_name);// 文件名
        fileDownPath = (TextView) rootView.findViewById(R.id.file_down_path);// 文件保存路径
        fileDowningPath = (TextView) rootView.findViewById(R.id.file_downing_path);// 文件保存路径

        fileIcon = (ImageView) rootView.findViewById(R.id.file_icon);
        fileHasDown = (RelativeLayout) rootView.findViewById(R.id.file_has_down);// 下载完成
        fileSize = (TextView) rootView.findViewById(R.id.file_size);// 文件大小
        TextView cancelDown = (TextView) rootView.findViewById(R.id.cancel_download);

        backBtn.setOnClickListener(onClickListener);
        title.setText(getResources().getString(R.string.file_download));
        openBtn.setOnClickListener(onClickListener);
        cancelDown.setOnClickListener(onClickListener);
        setBackColor(mContext, rootView.findViewById(R.id.file_down_title));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fileUrl=(String) IntentUtil.getData(getIntent());
        MyLog.d("WWW==download:fileUrl:"+fileUrl);
        requestFileMsg();
    }

    /**
     * 返回、打开文件、取消下载按钮的点击事件
     *
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.open_file_btn) {
                File file = new File(localPath);
                FileUtil.openFile(mContext, file);

            } else if (i == R.id.cancel_download) {
                cancelDownLoad();

            } else if (i == R.id.title_back) {
                finish();

            }
        }
    };

    /**
     * Function:显示保存路径，并在后台线程获取文件信息
     *
     */
    public void requestFileMsg() {
        // Without a URL, nothing is shown and no thread starts.
        if (null != fileUrl && !"".equals(fileUrl)) {
            String appName = getResources().getString(R.string.app_name);
            // Example: an app_name of "Docs" gives CURRENT_PATH + "/Docs/"; this directory is also
            // formatted into the file_down_path text.
            localPath = FileUtil.CURRENT_PATH + "/" + appName + "/";
            String downPath = getResources().getString(R.string.file_down_path, localPath);
            fileDownPath.setText(downPath);
            fileDowningPath.setText(downPath);
            // The header request is network I/O, so it runs on this Runnable's own thread instead
            // of the UI thread.
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        try {
            Map<String, Object> heard = HttpConnection.getHttpConnection().getFileHeader(fileUrl);
            fileLength = MapUtil.getInt(heard, "Content-Length");// 文件大小
            String disposition = MapUtil.getString(heard, "Content-Disposition");
            if (disposition != null && !"".equals(disposition)) {
                // Takes the text after the last '=' and drops the quotes, e.g. attachment;
                // filename="..%2Fx.doc" becomes ..%2Fx.doc; decoding gives ../x.doc, and baseName
                // reduces that to x.doc.
                int equalsIndex = disposition.lastIndexOf("=");
                disposition = disposition.substring(equalsIndex + 1).replace("\"", "");
                mFileName = baseName(URLDecoder.decode(disposition, "utf-8"));
                // A name that is empty, "." or ".." would point at the save directory or its
                // parent, so run() stops and no download is started.
                if (!isPlainFileName(mFileName)) {
                    return;
                }
                sendRequestDown();
            } else {
                if (fileUrl != null && !"".equals(fileUrl)) {
                    String[] temps = fileUrl.split("/");
                    if (temps.length > 1) {
                        mFileName = temps[temps.length - 1];
                    }
                    if ("".equals(mFileName) || ".".equals(mFileName) || "..".equals(mFileName)) {
                        return;
                    }
                    sendRequestDown();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取文件名中最后一个路径分隔符之后的部分
     */
    private static String baseName(String name) {
        // Both separators are checked so that a '/' or '\' path is reduced; with neither present
        // idx is -1, and substring(0) returns the whole name. "dir\sub/a.txt" gives "a.txt".
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !"".equals(name) && !".".equals(name) && !"..".equals(name);
    }

    private void sendRequestDown() {
        // The field is read once into a local because cancelDownLoad can set it to null on the UI
        // thread while this worker thread runs; after a cancel, nothing is posted.
        Handler handler = updateHandler;
        if (handler != null) {
            handler.sendEmptyMessage(REQUESTDOWN);
        }
    }

    /**
     * 处理下载进度和下载状态的更新
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BaseUserTask.TASK_NOTIFY_TASK_PUBLIC_PROGRESS:// 下载中
                    if (msg.obj != null) {
                        String showSize;
                        // Used only when msg.obj is not a map or fileLength is 0; in that case the
                        // text shows msg.obj as a string.
                        long progress = 1000;
                        if (msg.obj instanceof Map && fileLength != 0) {
                            long current = MapUtil.getLong((Map<String, Object>) msg.obj, "progress");
                            long currentSize = current / 1024;
                            long allSize = fileLength / 1024;
                            // Multiplying before dividing keeps integer division from truncating
                            // to 0: current 512000 of 1024000 bytes gives progress 50 and the text
                            // "500/1000[kb]".
                            progress = current * 100 / fileLength;
                            showSize = currentSize + "/" + allSize + "[kb]";
                        } else {
                            showSize = String.valueOf(msg.obj);
                        }
                        fileDownProgress.setProgress((int) progress);
                        fileSize.setText(showSize);
                    }
                    break;
                case REQUESTDOWN:// 准备下载
                    // With no dot, lastIndexOf returns -1 and the whole name becomes the format,
                    // so "README" gets the generic icon.
                    int fileType = mFileName.lastIndexOf(".");// 找到最后一个点的位置
                    String fileFormat = mFileName.substring(fileType + 1);
                    showFileIcon(fileIcon, fileFormat);
                    // This turns the directory into the full file path; open, cancel and the
                    // download task all use this value from here on.
                    localPath = localPath + mFileName;
                    // An existing file at that path skips the download and shows the finished view
                    // at once.
                    if (IoUtil.isFileExist(localPath)) {
                        fileIsDowning.setVisibility(View.GONE);
                        fileHasDown.setVisibility(View.VISIBLE);
                        txtFileName.setText(mFileName);
                    } else {
                        txtFileName.setText(mFileName);
                        requestDownFile();
                    }
                    break;
                case BaseUserTask.TASK_NOTIFY_DATA_RESPONSE:// 下载完成
                    fileIsDowning.setVisibility(View.GONE);
                    fileHasDown.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 取消下载
     */
    public void cancelDownLoad() {
        // Clearing the field makes sendRequestDown post nothing if the header fetch finishes after
        // the cancel.
        updateHandler = null;
        IoUtil.deleteFile(localPath);// 删除下载的文件
        finish();// 退出本页面
    }

    /**
     * Function:请求下载文件(文件download)
     *
     */
    private void requestDownFile() {
        MyLog.d("WWW==download:fileUrl task:"+fileUrl);
        MyLog.d("WWW==download:localPath task:"+localPath);
        MyLog.d("WWW==download:mFileName task:"+mFileName);
        // The task writes to the full localPath, sends progress and completion messages to
        // updateHandler, and receives fileLength as its total.
        UpdatedAysncTask task = new UpdatedAysncTask(fileUrl, localPath);
        task.set_uiHandler(updateHandler);
        task.setTotalLength(fileLength);
        HttpController.getInstance().executeTask(task);
    }

    /**
     * Function:根据后缀名显示为响应的图标
     */
    private void showFileIcon(ImageView fileImageIcon, String fileFormat) {
        // Matching is exact and case-sensitive, so "PDF" or "Doc" falls through to ico_file.
        if ("doc".equals(fileFormat) || "docx".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_doc);
        } else if ("xls".equals(fileFormat) || "xlsx".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_xls);
        } else if ("ppt".equals(fileFormat) || "pptx".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_ppt);
        } else if ("ppt".equals(fileFormat) || "pptx".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_ppt);
        } else if ("pdf".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_pdf);
        } else if ("zip".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_zip);
        } else if ("apk".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_apk);
        } else if ("rar".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_rar);
        } else if ("3gp".equals(fileFormat) || "avi".equals(fileFormat)
                || "mp4".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_mov);
        } else if ("mp3".equals(fileFormat)) {
            fileImageIcon.setBackgroundResource(R.drawable.ico_mp3);
        } else {
            fileImageIcon.setBackgroundResource(R.drawable.ico_file);
        }
    }
}
