package com.android.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

/**
 * 提醒到时循环播放系统提醒音，服务停止时停播。
 */
public class PlayAlertMusic extends Service {

    private Ringtone mRingtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mRingtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            mRingtone = RingtoneManager.getRingtone(this, uri);
        }
        if (mRingtone != null && !mRingtone.isPlaying()) {
            mRingtone.play();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
        super.onDestroy();
    }
}
