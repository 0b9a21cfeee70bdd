/*
 * Shows the app's version, app id and package name and asks SoftUpgradeManager to check for a
 * newer version, once when the view is built and again on each tap of the check button.
 * CheckUpgradeHandler turns messages into UI: what 0 carries the update type, 1 download progress,
 * 2 failure, 3 closing the download dialog. Types "1" and "2" open UpdateDialog, whose buttons act
 * on the stored updateType: "1" hands the APK URL to DownloadService, "2" shows a progress dialog
 * and updates through the manager, and declining "2" exits the app.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.global.Protocol;
import com.android.app.manager.SoftUpgradeManager;
import com.android.app.manager.updatamanager.DownloadService;
import com.android.app.ui.fragment.dialog.UpdateDialog;
import com.android.app.ui.fragment.dialog.SoftUpdateDialog;
import com.android.custom.MainApp;
import com.android.framework.util.IntentUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 描述：版本升级管理
 *
 */
public class CheckUpgradeActivity extends MyBaseActivity {
    private Context mContext;
    private SoftUpgradeManager upgradeManager;
    private TextView version;
    private SoftUpdateDialog mSoftDownloadDialog = null;
    private int touchTimes = 0;
    /**
     * Created as a field so it exists before initView; it holds the activity only through a
     * WeakReference.
     */
    private CheckUpgradeHandler softUpdateHandler = new CheckUpgradeHandler(this);
    private boolean isToast;
    private String updateType;
    private TextView appidText;
    private TextView packageText;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        LinearLayout titleBackLayout = (LinearLayout) rootView.findViewById(R.id.title_back);
        version = (TextView) rootView.findViewById(R.id.version);
        titleBackLayout.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.upgrade_check_btn).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.debug_mode).setOnClickListener(onClickListener);
        appidText = (TextView) rootView.findViewById(R.id.appId);
        packageText = (TextView) rootView.findViewById(R.id.package_name);
        // The update check starts as soon as the view is built. SoftUpgradeManager shows its result
        // itself: the update dialog, or the toast that the version is the newest.
        upgradeManager = new SoftUpgradeManager(this, getIntent(), true, mFragmentHelper, false);
        checkSoftUpdate(false);
        setBackColor(mContext, rootView.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String versionNum = getResources().getString(com.drarorel.android.cnkimobile.R.string.current_version, getVersion());
        version.setText(versionNum);
        appidText.setText(Protocol.appId);
        packageText.setText("com.jalravel.umsapp.aphone.appid98");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.upgrade_check_btn) {
                checkSoftUpdate(false);
            } else if (id == R.id.title_back) {
                finish();
            } else if (id == R.id.debug_mode) {
                // The post-increment compares the old count, so the ninth tap opens DebugActivity;
                // taps after that pass 8 and open nothing.
                if (touchTimes++ == 8) {
                    IntentUtil.startActivity(mContext, DebugActivity.class, null);
                }

            }
        }
    };

    /**
     * 版本升级
     */
    public void checkSoftUpdate(boolean isToast) {
        this.isToast = isToast;
        upgradeManager.checkSoftUpadte();
    }

    /**
     * 升级提示框弹出
     *
     * @param key 升级类型
     */
    private void showSoftUpdateDialog(final String key) {
        UpdateDialog mUpdateDialog = null;
        mUpdateDialog = new UpdateDialog();
        mUpdateDialog.onCallBackListener(mOnButtonClickListener);

        Bundle mBundle = new Bundle();
        mBundle.putString("key", key);
        mFragmentHelper.showDialog(mBundle, mUpdateDialog);
    }

    private UpdateDialog.OnButtonClickListener mOnButtonClickListener = new UpdateDialog.OnButtonClickListener() {
        @Override
        public void onPositive() {
            // updateType is the value last stored by CheckUpgradeHandler for message 0, so the
            // dialog's buttons act on the most recent check.
            if ("1".equals(updateType)) {
                Intent intent = new Intent(mContext.getApplicationContext(), DownloadService.class);
                intent.putExtra("url", upgradeManager.getApkUrl());
                mContext.startService(intent);
                Log.i("TAG", "onPositive: ---->" + upgradeManager.getApkUrl());
            } else if ("2".equals(updateType)) {
                //显示下载对话框
                showSoftDownloadDialog();
                //更新软件
                upgradeManager.updateSoft();
            }
        }

        @Override
        public void onNegative() {
            if ("2".equals(updateType)) {
                MainApp.getApp().exitApp();
            }
        }
    };

    /**
     * 获取版本号，版本名
     *
     * @return 当前应用的版本号，版本名
     */
    public String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            // A versionName of "2.1" gives "v2.1"; if the package lookup throws, the empty string
            // is shown instead.
            return "v" + version; //返回版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static class CheckUpgradeHandler extends Handler {

        WeakReference<CheckUpgradeActivity> mActivity = null;

        public CheckUpgradeHandler(CheckUpgradeActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CheckUpgradeActivity activity = mActivity.get();
            switch (msg.what) {
                case 0://检查更新结果
                    // For message 0, obj is the update type: "1" or "2" opens the update dialog,
                    // "0" shows the newest-version toast, and any other value is stored with
                    // nothing shown.
                    activity.updateType = (String) msg.obj;
                    if ("2".equals(activity.updateType) || "1".equals(activity.updateType)) {
                        activity.showSoftUpdateDialog(activity.updateType);
                    } else if ("0".equals(activity.updateType)) {
                        UIUtils.showToast(activity, activity.getResources().getString(R.string.is_new_version));
                    }
                    break;
                case 1://下载进度
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (activity.mSoftDownloadDialog != null) {
                        activity.mSoftDownloadDialog.setProcessInfo(map);
                    }
                    break;
                case 2://升级失败
                    UIUtils.showToast(activity, "升级失败");
                    break;
                default:
                    break;
                case 3://关闭下载对话框
                    activity.mSoftDownloadDialog.dismiss();
                    break;
            }
        }

    }

    private void showSoftDownloadDialog() {
        // One dialog instance is reused for every download so progress messages reach the one on
        // screen; until the first type "2" download it is null and message 1 is ignored.
        if (mSoftDownloadDialog == null) {
            mSoftDownloadDialog = new SoftUpdateDialog();
        }
        mFragmentHelper.showDialog(null, mSoftDownloadDialog);
    }

    @Override
    public int getRootViewId() {
        return R.layout.p_checkupgrade;
    }
}
