/*
 * Turns the system screen-on, screen-off and user-present broadcasts into calls on one
 * OnScreenListener. startObserver stores the listener, registers the inner receiver for those
 * three actions, and then asks PowerManager whether the device is interactive, so the listener
 * gets the current on or off state at once instead of waiting for the next change. stopObserver
 * unregisters the same receiver instance that the constructor created. The receiver and
 * getScreenState both deliver through the shared mListener field.
 */
package com.drarorel.android.cnkimobile.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenObserver {

    private Context mContext;
    private ScreenBroadcastReciever mScreenReceiver;
    private OnScreenListener mListener;

    public ScreenObserver(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReciever();
        //获取当前屏幕状态
        getScreenState();
    }

    /**
     * The listener is stored before registering and polling because both of those paths deliver
     * only through mListener.
     */
    public void startObserver(OnScreenListener listener) {
        this.mListener = listener;
        registerBroadcast();
        //获取当前屏幕状态
        getScreenState();
    }

    private void registerBroadcast() {
        if (mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example when stop comes before start or is called twice, and the catch absorbs that.
     */
    public void stopObserver(){
        if (mContext == null) {
            return;
        }
        try{
            mContext.unregisterReceiver(mScreenReceiver);
        }catch (Exception e){

        }

    }

    /**
     * isInteractive true maps to onScreenOn and false to onScreenOff; this poll never produces
     * onUserPresent.
     */
    private void getScreenState() {
        if (mContext == null) {
            return;
        }
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager.isInteractive()) {
            if (mListener != null) {
                mListener.onScreenOn();
            }
        } else {
            if (mListener != null) {
                mListener.onScreenOff();
            }
        }
    }

    private class ScreenBroadcastReciever extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            switch (action){
                case Intent.ACTION_SCREEN_ON: {
                    if (mListener != null) {
                        mListener.onScreenOn();
                    }
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: {
                    if (mListener != null) {
                        mListener.onScreenOff();
                    }
                    break;
                }

                case Intent.ACTION_USER_PRESENT: {
                    if (mListener != null) {
                        mListener.onUserPresent();
                    }
                    break;
                }
            }
        }
    }

    public interface OnScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
