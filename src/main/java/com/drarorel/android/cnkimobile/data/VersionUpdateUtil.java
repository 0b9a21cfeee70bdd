/*
 * Checks for an app update on a background thread and reports the outcome on mHandler's thread
 * through a callback, from one lazily created instance. getVersionInfo runs the check against this
 * instance's mUpdateInfo, encodes the outcome as what_succ or what_fail, and sends the callback as
 * the message object. handleMessage turns what back into a boolean and passes it to onResult with
 * the same mUpdateInfo.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

public class VersionUpdateUtil {


    private static final int what_succ = 17;
    private static final int what_fail = 18;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            boolean result = msg.what == what_succ;
                if (msg.obj != null) {
                    ((VersionUpdateUtilCallBack)msg.obj).onResult(result,mUpdateInfo);
                }

        }
    };
    private UpdateInfo mUpdateInfo = new UpdateInfo();

    private VersionUpdateUtil() {
    }

    /**
     * Double-checked locking on the volatile mInstance means at most one instance is created, even
     * under concurrent first calls.
     */
    public static VersionUpdateUtil getInstance(){
        if (null == mInstance){
            synchronized (VersionUpdateUtil.class){
                if (null == mInstance){
                    mInstance = new VersionUpdateUtil();
                }
            }
        }
        return mInstance;
    }

    public void getVersionInfo(final VersionUpdateUtilCallBack callBack){
        new Thread(){
            @Override public void run() {
                // Every call shares the same mUpdateInfo, and the callback later receives that
                // object whatever the check stored in it.
                boolean result = com.drarorel.android.cnkimobile.person.UserData.mUpdateInfo.checkUpdateDownLoad(mUpdateInfo);
                    Message message = mHandler.obtainMessage();
                    message.what = (result ? what_succ : what_fail);
                    message.obj = callBack;
                    mHandler.sendMessage(message);
            }
        }.start();
    }

    private static volatile VersionUpdateUtil mInstance ;

    public interface VersionUpdateUtilCallBack{
        void onResult(boolean result,UpdateInfo info);
    }
}
