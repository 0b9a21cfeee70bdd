/*
 * Holds the push-related tokens in one shared instance and registers this device's token with the
 * user server. sendDeviceInfo will not send without a device token: it raises mIsTaskDelay
 * instead, and setDeviceToken replays the send once a non-empty token arrives. Because the pending
 * state is a single boolean, several deferred calls collapse into one send. getExtraParams
 * separately builds a query-string fragment of device details for other requests.
 */
package com.drarorel.android.cnkimoble.manager;

import android.os.Build;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.BroadCastReceiver.PushMessageHandleHelper;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.drarorel.android.cnkimoble.util.SystemTypeUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.ServerAddr;

/**
 * 描述：向服务器发送设备信息时，只保存1个token
 */
public class PushDeviceInfoManager {
    private String mDeviceToken; //设备token
    private String mUMengToken; //友盟token备份
    private String mChannelId; //推送的channelId
    private static PushDeviceInfoManager mInstance;
    /**
     * Only ever set by sendDeviceInfo and checked in setDeviceToken.
     */
    private boolean mIsTaskDelay = false; //上次的发送任务是否被延迟了没有执行,主要时在deviceToken没有获取到的时候

    private PushDeviceInfoManager() {
    }

    public static synchronized PushDeviceInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushDeviceInfoManager();
        }
        return mInstance;
    }

    /**
     * 保存设备token
     *
     * @param deviceToken
     */
    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        // An empty token leaves the flag raised, so the send waits for a later non-empty token.
        if (mIsTaskDelay && !TextUtils.isEmpty(mDeviceToken)) {
            LogSuperUtil.d("commonpush", "上次的发送请求被保留,现在补发");
            sendDeviceInfo();
        }
    }

    /**
     * 向服务器发送本机的deviceToken
     */
    public void sendDeviceInfo() {
        //如果本次请求的时候没有获取到token,就不执行
        if (TextUtils.isEmpty(mDeviceToken)) {
            mIsTaskDelay = true;
            LogSuperUtil.e("commonpush", "发送请求被保留,deviceToken还没有拿到,mDeviceToken=" + mDeviceToken);
            return;
        }
        // Cleared before sending so that a later setDeviceToken call does not send a second time.
        mIsTaskDelay = false;
        String userToken = UserInfoUtil.getUserToken();
        // The device number comes from the main activity's client id and may be empty; unlike
        // getExtraParams, no serial-number fallback is applied here.
        String deviceNum = MainActivity.mClientId;
        String manu = android.os.Build.MANUFACTURER.toLowerCase(); //手机制造商
        String jsonParams = JsonUtil.toJson("usertoken", userToken,
                "devicenum", deviceNum,
                "devicetoken", mDeviceToken,
                "manu", manu
        );
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/userdevice";
        LogSuperUtil.i("commonpush","url=" + url);
        // Both callbacks only log, so a failed registration is not retried by this class.
        OkHttpUtil.getInstance().post(url, jsonParams, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("commonpush","result="+result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("commonpush","msg="+msg);
            }
        });
        //发送完设备信息就开始刷新通知
        new PushMessageHandleHelper().flushRefresh(CnkiApplication.getInstance(),"splash");
    }
    /**
     * 获取设备token
     *
     * @return
     */
    public String getDeviceToken() {
        return mDeviceToken;
    }

    /**
     * 保存友盟的tokan
     * @param UMengToken
     */
    public void setUMengToken(String UMengToken) {
        mUMengToken = UMengToken;
    }

    public String getUMengToken() {
        return mUMengToken;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 获取设备信息的拼接
     */
    public String getExtraParams(){
        String deviceId = MainActivity.mClientId;
        // Falls back to the hardware serial number from GeneralUtil when no client id is present.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = GeneralUtil.GetSerialNumber(CnkiApplication.getInstance());
        }
        String systemType = SystemTypeUtil.getSystem();
        String manufacturer = Build.MANUFACTURER;
        String deviceToken = PushDeviceInfoManager.getInstance().getDeviceToken();
        String version = android.os.Build.VERSION.RELEASE;//Android 系统版本号
        String model = android.os.Build.MODEL; //手机型号
        String versionName = PackageInfoUtil.getVersionName();
        String channelId = getChannelId();
        String uMeng = getUMengToken();
        // Each pair begins with "&", so the result is meant to be appended after existing query
        // parameters; values are added without URL encoding, and a null field appears as the text
        // "null", for example "&channelid=null".
        StringBuilder sb = new StringBuilder();
        sb.append("&device=").append(deviceId)
                .append("&system=").append(systemType)
                .append("&manu=").append(manufacturer)
                .append("&token=").append(deviceToken)
                .append("&lon=").append(MainActivity.mLongitude)
                .append("&lat=").append(MainActivity.mLatitude)
                .append("&version=").append(version)
                .append("&model=").append(model)
                .append("&versioncode=").append(PackageInfoUtil.getVersionCode())
                .append("&versionname=").append(versionName)
                .append("&channelid=").append(channelId)
                .append("&umengtoken=").append(uMeng);
        return sb.toString();
    }
}
