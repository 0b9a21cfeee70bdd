/*
 * Checks the server for a newer app build, prompts the user, downloads the APK and hands it to the
 * installer. checkSoftUpadte sends the request, and upgradeHandler reads the reply. It stores the
 * version and APK URL in fields and posts a one-character update type to softUpdateHandler, which
 * shows UpdateDialog or a toast. The dialog's positive button opens UpdateDownLoadDialog and calls
 * updateSoft, whose download task reports to updateHandler. Progress goes back through
 * softUpdateHandler to the dialog, and completion triggers installation. apkUrl and lastVersion
 * must come from a check reply before updateSoft or the dialog use them.
 */
package com.android.app.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.android.app.global.UrlData;
import com.android.app.ui.fragment.dialog.UpdateDialog;
import com.android.app.ui.fragment.dialog.UpdateDownLoadDialog;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.common.http.task.UpdatedAysncTask;
import com.android.custom.MainApp;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.ui.FragmentHelper;
import com.android.framework.util.IntentUtil;
import com.android.util.IoUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.Map;

/**
 * Desc : 软件更新
 */
public class SoftUpgradeManager {
    private Context mContext;
    /**
     * The errcode value that counts as a successful check reply; any other value is handled as "no
     * update".
     */
    private final String HTTP_OK = "0";
    private String apkPath;
    private BaseHttpHandler upgradeHandler;//软件更新结果
    private UpdatedAysncTask updateTask;//更新任务
    /**
     * When true, optional-update prompts are skipped if executeAction matches, and otherwise shown
     * only while the softUpgrade preference is still true. When false, they are always shown.
     */
    private boolean isFrom = true;
    /**
     * 是否正在下载
     */
    private boolean downLoading = false;
    /**
     * Only controls the up-to-date toast in the no-update branch.
     */
    private final boolean isToast;
    private Intent intent;
    /**
     * Set only by optional or mandatory check replies; updateSoft builds the file name from it, so
     * a check must have run first.
     */
    private String apkUrl;//软件升级地址
    /**
     * These are the what codes handled by softUpdateHandler. TYPE_UPDATE_FAILED is sent by
     * updateSoft when storage is short and dismisses the download dialog.
     */
    public static final int TYPE_DIALOG_UPDATE = 0;//更新的对话框
    public static final int TYPE_DIALOG_SOFTDOAN = 1;//下载的对话框
    public static final int TYPE_DIALOG_FAILED = 2;//更新失败的对话框
    public static final int TYPE_UPDATE_FAILED = 3;//更新失败

    /**
     * Payloads of TYPE_DIALOG_UPDATE messages: handleMessage takes the first character as the type
     * and the rest as the release note.
     */
    public static final String UPDATE_NONEED = "0";//无需更新
    public static final String UPDATE_FREE = "1";//自由更新
    public static final String UPDATE_FORCE = "2";//强制更新

    private final FragmentHelper mFragmentHelper;
    private UpdateDownLoadDialog updateDownLoadDialog;
    /**
     * Kept after the prompt so onNegative can tell a forced update and exit the app.
     */
    private String updateType;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this manager; all dialog and toast work happens there.
     */
    private Handler softUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_DIALOG_UPDATE:
                    String result = (String) msg.obj;
                    // Example: payload "1" gives type "1" and an empty release note from
                    // substring(1). The payloads posted by upgradeHandler are single characters,
                    // so the note passed to the dialog is empty.
                    updateType = result.substring(0, 1);
                    String lastVersion = getLastVersion();
                    if (updateType.startsWith(UPDATE_FORCE)) {//必须更新
                        showSoftUpdateDialog(updateType, result.substring(1, result.length()), lastVersion);
                    } else if (updateType.startsWith(UPDATE_FREE)) {//可选更新
                        // If the intent targets one of the chat, news or remind actions for the
                        // current corp and isFrom is true, the optional prompt is skipped
                        // entirely.
                        if (executeAction() && isFrom) {
                            return;
                        }
                        boolean isUpdate = true;
                        // The softUpgrade flag defaults to true and is cleared the first time the
                        // optional prompt is shown, so later automatic checks stay silent; nothing
                        // here sets it back to true.
                        isUpdate = MyManager.getMyPreference().read("softUpgrade", true);
                        if (isFrom) {
                            if (isUpdate) {//首次进入程序
                                MyManager.getMyPreference().write("softUpgrade", false);
                                showSoftUpdateDialog(updateType, result.substring(1, result.length()), lastVersion);
                            }
                        } else {
                            showSoftUpdateDialog(updateType, result.substring(1, result.length()), lastVersion);
                        }
                    } else {//无需更新
                        // Same early exit as the optional branch, so the up-to-date toast is
                        // skipped too.
                        if (executeAction() && isFrom) {
                            return;
                        }
                        if (isToast) {
                            String toastMsg = mContext.getResources().getString(R.string.is_new_version);
                            UIUtils.showToast(mContext, toastMsg);
                        }
                    }
                    break;
                case TYPE_DIALOG_SOFTDOAN:
                    Map progressMap = (Map) msg.obj;
                    // Progress is dropped if the download dialog was never created.
                    if (updateDownLoadDialog != null) {
                        updateDownLoadDialog.setProcessInfo(progressMap);
                    }
                    break;
                case TYPE_DIALOG_FAILED:
                    UIUtils.showToast(mContext, "升级失败");
                    break;
                case TYPE_UPDATE_FAILED:
                    updateDownLoadDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Filled from the reply's version field before the TYPE_DIALOG_UPDATE message is posted, so
     * handleMessage reads the value from the same reply.
     */
    private String lastVersion = "";


    public SoftUpgradeManager(Context mContext, Intent intent, boolean isToast, FragmentHelper fragmentHelper, boolean isFrom) {
        super();
        this.mContext = mContext;
        this.intent = intent;
        this.isToast = isToast;
        this.mFragmentHelper = fragmentHelper;
        this.isFrom = isFrom;
    }

    /**
     * 检测软件更新 更新结果
     */
    public void checkSoftUpadte() {
        // The check URL is looked up under APP_UPGRADE_NEW in the URL config map, and the reply is
        // delivered to upgradeHandler.
        Map urlData = UrlData.getUrlData();
        String url = MapUtil.getString(urlData, "APP_UPGRADE_NEW");
        HttpAsyncTask task = TaskFactory.createTask(upgradeHandler, url);
        HttpController.getInstance().execute(task);
    }

    {
        // The instance initializer runs before the constructor body on every construction, so
        // upgradeHandler exists before checkSoftUpadte can pass it to a task.
        upgradeHandler = new BaseHttpHandler() {

            @Override
            public void onMessageHandle(Message msg) {
                Map result = (Map) msg.obj;
                // A non-"0" errcode is reported as no update, so a failed check looks the same as
                // being current.
                if (HTTP_OK.equals(MapUtil.getString(result, "errcode"))) {
                    Map info = MapUtil.getMap(result, "data");
                    String type = MapUtil.getString(info, "type");
                    lastVersion = MapUtil.getString(info, "version");
                    // Maps the server type to a payload: none to 0, optional to 1, mandatory to 2,
                    // anything else to 0. Only the two update branches store apkUrl.
                    if ("none".equals(type)) {//无需更新
                        softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_UPDATE, UPDATE_NONEED));
                    } else if ("optional".equals(type)) {//自由更新
                        apkUrl = MapUtil.getString(info, "url");
                        softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_UPDATE, UPDATE_FREE));
                    } else if ("mandatory".equals(type)) {//强制更新
                        apkUrl = MapUtil.getString(info, "url");
                        softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_UPDATE, UPDATE_FORCE));
                    } else {//无需更新
                        softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_UPDATE, UPDATE_NONEED));
                    }
                } else {
                    softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_UPDATE, UPDATE_NONEED));
                }
            }
        };
    }

    public String getApkUrl() {
        return apkUrl;
    }

    /**
     * Needs apkUrl from an earlier check reply. If storage is short, it shows a toast, sends
     * TYPE_UPDATE_FAILED and returns before any download starts.
     */
    public void updateSoft() {
        if (!hasEnoughSpace()) {
            UIUtils.showToast(mContext, R.string.has_no_space_tips);
            softUpdateHandler.sendEmptyMessage(TYPE_UPDATE_FAILED);
            return;
        }
        // The file name is the text after the last slash plus .apk; a URL ending in /app gives
        // app.apk.
        String nameApk = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        nameApk += ".apk";
        File dirData = MyManager.getDirData().getDir("");
        File dirUpdate = new File(dirData, "update_apk/");
        apkPath = dirUpdate.getAbsolutePath() + nameApk;
        Log.i("222222","updateSoft: ====>"+apkPath);
        // Any file already at the target path is deleted, so the download starts from nothing.
        if (IoUtil.isFileExist(apkPath)) {
            IoUtil.deleteFile(apkPath);
        }
        // The task is created once and reused by later calls, keeping the URL and path of the
        // first call; only its UI handler is set again each time.
        if (updateTask == null) {
            updateTask = new UpdatedAysncTask(apkUrl, apkPath);
        }
        updateTask.set_uiHandler(updateHandler);
        HttpController.getInstance().executeTask(updateTask);
    }

    private void installAPK(String apkUrl, Context context) {
        if (apkUrl != null) {
            File file = new File(apkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (apkUrl.endsWith(".apk"))
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
            MainApp.getApp().exitApp();
        }
    }

    /**
     * 判断存储空间是否大于5M是个够用释放容量
     */
    private boolean hasEnoughSpace() {
        // Creates the update_apk directory first so StatFs is given an existing path to query.
        File dirData = MyManager.getDirData().getDir("");
        File dirUpdate = new File(dirData, "update_apk/");
        if (!dirUpdate.exists()) {
            dirUpdate.mkdirs();
        }
        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, and the comparison is strict.
        return checkLastSpacePrivate(dirUpdate) > 5 * 1024 * 1024;
    }

    /**
     * 检测 空间容量
     *
     * @param path 路径
     */
    private long checkLastSpacePrivate(File path) {
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Four blocks are held back from the count. With 4096-byte blocks and 1284 available
        // blocks this gives 4096 * 1280 = 5,242,880, which does not exceed hasEnoughSpace's
        // threshold.
        return blockSize * (availableBlocks - 4);
    }

    /**
     * Receives the download task's messages. Every branch sets downLoading before anything else,
     * and any code not listed counts as failure.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下载进度
                case BaseUserTask.TASK_NOTIFY_TASK_PUBLIC_PROGRESS:
                    downLoading = true;
                    if (msg.obj == null) {
                        return;
                    }
                    String process = null;
                    long progress;
                    long totalLength;
                    // ss carries the percent; it stays 1000 when progress arrives as plain text
                    // instead of a map.
                    long ss = 1000;
                    if (msg.obj instanceof Map) {
                        Map info = (Map) msg.obj;
                        progress = MapUtil.getLong(info, "progress");
                        totalLength = MapUtil.getLong(info, "totalLength");
                        // Example: progress 512000 and totalLength 2048000 bytes give
                        // "500/2000[kb]" and, by integer division, percent 25.
                        process = progress / 1024 + "/" + totalLength / 1024 + "[kb]";
                        ss = progress * 100 / totalLength;
                    } else {
                        process = (String) msg.obj;
                        progress = 0;
                        totalLength = 0;
                    }
                    // The keys process, dldlength, totalLength and percent form the map the
                    // download dialog receives through softUpdateHandler.
                    Map progressMap = ObjectFactory.newHashMap();
                    progressMap.put("process", process);
                    progressMap.put("dldlength", progress);
                    progressMap.put("totalLength", totalLength);
                    progressMap.put("percent", ss + "");
                    softUpdateHandler.sendMessage(softUpdateHandler.obtainMessage(TYPE_DIALOG_SOFTDOAN, progressMap));
                    break;
                //下载完成
                case BaseUserTask.TASK_NOTIFY_DATA_RESPONSE:
                    downLoading = false;
                    if (msg.obj == null) {
                        return;
                    } else {
                        //校验下载文件的完整性
                        File apkFile = new File(apkPath);
                        Log.i("222222","updateHandler: ====>"+msg.obj);
                        // A file longer than 10 bytes is taken as complete. Otherwise no install
                        // is attempted and no failure message is sent.
                        if (apkFile.exists() && apkFile.length() > 10) {
                            try {
                                // Install errors are only logged.
                                PackageUtils.installAPK(mContext, apkFile.getAbsolutePath());
                            } catch (Exception e) {
                                MyLog.e(e);
                            }
                        }
                    }
                    break;
                //退出应用
                case 100:
                    downLoading = false;
                    MainApp.getApp().exitApp();
                    break;
                default:
                    downLoading = false;
                    // Any other message code is treated as a download failure and shown as a toast
                    // through TYPE_DIALOG_FAILED.
                    softUpdateHandler.sendEmptyMessage(TYPE_DIALOG_FAILED);
            }
        }

    };

    public String getLastVersion() {
        return lastVersion;
    }

    /**
     * The dialog receives the type under key, plus releaseNote and version. Exceptions from
     * showing it are caught and discarded, so a failed show is silent.
     */
    private void showSoftUpdateDialog(String updateType, String releaseNote, String version) {
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.onCallBackListener(mOnButtonClickListener);
        Bundle bundle = new Bundle();
        bundle.putString("key", updateType);
        bundle.putString("releaseNote", releaseNote);
        bundle.putString("version", version);
        try {
            mFragmentHelper.showDialog(bundle, updateDialog);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * On positive, the download dialog is shown first so progress messages have a target, and a
     * download starts only if none is running. On negative, only a forced update exits the app; an
     * optional one is just dismissed.
     */
    private UpdateDialog.OnButtonClickListener mOnButtonClickListener = new UpdateDialog.OnButtonClickListener() {
        @Override
        public void onPositive() {
            showSoftDownloadDialog();
            if (!downLoading) {
                updateSoft();
            }
        }

        @Override
        public void onNegative() {
            if (UPDATE_FORCE.equals(updateType)) {//强制更新时点击不更新按钮直接退出应用
                MainApp.getApp().exitApp();
            }
        }
    };

    /**
     * Returns true only when the intent's data carries the current user's corpId and its action is
     * one of four chat, news or remind targets. A null intent, another corp or any other action
     * gives false.
     */
    private boolean executeAction() {
        if (intent != null) {
            String action = intent.getAction();
            Map data = (Map) IntentUtil.getData(intent);
            String corpId = MapUtil.getString(data, "corpId");
            Map userInfo = UserInfoManager.getInstance().getUserInfo();
            // The corp check runs before the action check, so a different corp returns false
            // whatever the action.
            if (!MapUtil.getString(userInfo, "corpId").equals(corpId)) {
                return false;
            }
            if (!"".equals(action) && action != null) {
                if ("com.android.app.ui.activity.SingleChatActivity".equals(action)) {
                    return true;
                } else if ("com.android.app.ui.activity.GroupChatActivity".equals(action)) {
                    return true;
                } else if ("com.android.app.ui.activity.NewsMessageActivity".equals(action)) {
                    return true;
                } else if ("com.android.ui.fragment.RemindFragment".equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The download dialog is created once and shown again on later calls, keeping any progress
     * already set on it.
     */
    private void showSoftDownloadDialog() {
        if (updateDownLoadDialog == null) {
            updateDownLoadDialog = new UpdateDownLoadDialog();
        }
        mFragmentHelper.showDialog(null, updateDownLoadDialog);
    }
}
