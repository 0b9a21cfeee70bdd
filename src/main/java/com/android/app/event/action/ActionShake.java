package com.android.app.event.action;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.listener.ShakeListener;

/**
 * 手机摇晃的动作
 */
public class ActionShake extends BaseAction {

    private ShakeListener mShakeListener = null;
    private Vibrator mVibrator;

    public ActionShake(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        Protocol.setGlobalContext(mContext);
        menuShake();
    }

    /**
     * 摇动手机事件
     */
    private void menuShake() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(mContext);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // Stopping the listener first means later shakes trigger nothing until render runs
                // again.
                mShakeListener.stop();
                // The pattern alternates off and on times in milliseconds, starting with a wait:
                // off 500, on 200, off 500, on 200, and -1 plays it once. The cancel at 1000 ms
                // below falls in the second pause, so the pulse due at 1200 ms does not play.
                mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mVibrator.cancel();
                        EventProcessor.getEventProcessor().addAction("umsapp://data/shake", errMsg, mContext);
                    }
                }, 1000);
            }
        });
    }
}
