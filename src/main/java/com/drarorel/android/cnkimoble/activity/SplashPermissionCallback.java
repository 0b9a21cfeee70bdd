/*
 * Passes a permission request result back to the splash screen. A grant resumes routing through
 * performGoToNext with the stored delay, and a single denial shows the forbidden message and
 * closes the splash. A never-ask-again denial only opens the settings dialog and leaves the splash
 * open.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.R;
import com.tbruyelle.rxpermissions.RxPermissionManager;

class SplashPermissionCallback implements RxPermissionManager.RxPermissionRequestCallback {

    final SplashActivity activity;
    final long time;

    SplashPermissionCallback(SplashActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void granted(String permission) {
        activity.performGoToNext(time);
    }

    @Override
    public void deniedOnce(String permission) {
        activity.showToast(R.string.forbidden);
        activity.finish();
    }

    @Override
    public void deniedWithNeverAskAgain(String permission) {
        RxPermissionManager.showPermissionSettingDialog(activity.mContext, activity.mContext.getString(R.string.permission_write_denied));
    }

}
