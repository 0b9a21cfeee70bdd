package com.android.custom.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.custom.MainApp;
import com.android.logger.manager.LocationManager;

/**
 * 单次定位：结果交给设置的回调，成功的结果同时存入 {@link LocationManager}。
 */
public class LocationHelper {

    public interface OnLocationCallback {
        void onLocationSuccess(AMapLocation location);

        void onLocationFailed(int errorCode, String errorInfo);
    }

    private static LocationHelper instance;

    private AMapLocationClient mClient;
    private OnLocationCallback mCallback;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void setOnLocationCallback(OnLocationCallback callback) {
        mCallback = callback;
    }

    public void startLocation() {
        if (mClient == null) {
            mClient = new AMapLocationClient(MainApp.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            mClient.setLocationOption(option);
            mClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (mCallback == null || location == null) {
                        return;
                    }
                    if (location.getErrorCode() == 0) {
                        LocationManager.getInstance().setLocation(location);
                        mCallback.onLocationSuccess(location);
                    } else {
                        mCallback.onLocationFailed(location.getErrorCode(), location.getErrorInfo());
                    }
                }
            });
        }
        mClient.startLocation();
    }
}
