/*
 * Turns storage-media broadcasts into two listener callbacks: mounted, or any kind of removal. It
 * registers itself on the given Context in the constructor, and release unregisters it from that
 * same stored Context.
 */
package com.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听存储卡的插入与拔出，注册于构造时，{@link #release()} 时注销。
 */
public class ExternalStorageReceiver extends BroadcastReceiver {

    public interface ExternalStorageListener {
        void onMediaMounted();

        void onMediaRemoved();
    }

    private final Context mContext;
    private final ExternalStorageListener mListener;

    public ExternalStorageReceiver(Context context, ExternalStorageListener listener) {
        mContext = context;
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file URI for the volume, so without this data scheme the filter
        // would match none of them.
        filter.addDataScheme("file");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            mListener.onMediaMounted();
        } else {
            mListener.onMediaRemoved();
        }
    }

    public void release() {
        mContext.unregisterReceiver(this);
    }
}
