/*
 * Detects shakes by sampling the accelerometer, and listening starts as soon as an instance is
 * constructed. onSensorChanged drops samples that arrive too soon after the last kept one. It
 * compares each kept sample with the previous one and calls the registered callback when the
 * scaled change rate reaches the threshold. stop and start unregister and re-register this same
 * listener, so they can be paired around pauses.
 */
package com.android.app.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：创建后即监听加速度，两次采样间的速度超过阈值时回调 {@link OnShakeListener#onShake()}。
 */
public class ShakeListener implements SensorEventListener {

    /**
     * Compared against the change rate computed in onSensorChanged, not against raw acceleration
     * values.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Minimum milliseconds between evaluated samples; samples arriving sooner are ignored and
     * leave the stored values untouched.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registration happens here, so callers must call stop when finished or sensor events keep
        // arriving.
        start();
    }

    public void start() {
        // If the sensor service or the accelerometer is missing, nothing is registered and no
        // shake is ever reported.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - mLastUpdateTime;
        if (interval < UPTATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Change per millisecond scaled by 10000. Example: a total change of 6 over 100 ms gives 6
        // / 100 * 10000 = 600, below the threshold. The first sample compares against zeros over
        // an interval measured from time 0, so its rate is tiny.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
