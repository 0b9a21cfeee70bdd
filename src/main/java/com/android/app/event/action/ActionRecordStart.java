/*
 * Starts recording through the shared AudioRecord4wav instance once both audio-recording and
 * storage-write permissions are granted. Missing permissions are requested, and the listener
 * reruns render after a grant; a refusal leaves nothing started.
 */
package com.android.app.event.action;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.app.global.Protocol;
import com.android.app.manager.audio.AudioRecord4wav;
import com.android.app.ui.activity.MyBaseActivity;

public class ActionRecordStart extends BaseAction {
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ActionRecordStart(String url, Context context) {
        super(url, context);
    }

    @Override
    public void render() {
        // Either failing check requests both permissions. With &&, storage is checked only after
        // recording permission is held, and recording starts only when both are granted.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) && checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
            Protocol.setGlobalContext(mContext);
            AudioRecord4wav.getInstance().startRecord();
        }

    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            ((MyBaseActivity)mContext).setPermissionsListener(permissionsListener);
            ActivityCompat.requestPermissions((MyBaseActivity) mContext, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    private MyBaseActivity.PermissionsListener permissionsListener = new MyBaseActivity.PermissionsListener() {

        @Override
        public void permission(boolean isPermission) {
            //授权后重新执行
            if(isPermission){
                render();
            }
        }
    };
}
