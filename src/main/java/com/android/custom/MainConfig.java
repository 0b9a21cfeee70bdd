/*
 * Fills in the app configuration hooks. It registers three table bean classes with the database
 * config, builds the default HTTP headers and passes them to HttpConfig, sets DEBUG logging and
 * turns crash reporting off. The access token is read from preferences once, when the headers are
 * built, so the headers carry whatever token was stored at that moment.
 */
package com.android.custom;

import android.os.Build;

import com.android.app.db.bean.UserBean;
import com.android.app.global.Protocol;
import com.android.common.cache.fi.bean.CacheBean;
import com.android.common.cache.fi.bean.CacheImageBean;
import com.android.common.db.DatabaseConfig;
import com.android.common.http.HttpConfig;
import com.android.custom.util.AssetsConfigHelper;
import com.android.util.EnvironmentInfo;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MainConfig extends AppConfig {
    
    @Override
    protected void initTables() {
        DatabaseConfig.initTable(CacheImageBean.class);
        DatabaseConfig.initTable(CacheBean.class);
        DatabaseConfig.initTable(UserBean.class);
    }

    @Override
    protected void initHttpConfig() {
        // Defaults to an empty string when no token is saved, so both token headers are still
        // sent, but empty.
        String token = MyManager.getMyPreference().read("Access-Token", "");
        // ------以下是自定义部分 ---------------------------------------------
        Map<String, String> headerMap = ObjectFactory.newHashMap();
        // Device id and type, OS and OS version identify the client on each request; SDK is the
        // API level as a string.
        headerMap.put("X-DEVICE-ID", EnvironmentInfo.getAndroidId(MainApp.getApp()));
        headerMap.put("X-DEVICE-TYPE", "PHONE");
        headerMap.put("X-OS", "ANDROID");
        headerMap.put("X-OS-VERSION", android.os.Build.VERSION.SDK);
        headerMap.put("X-APP-ID",
                MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(), "umsapp.app.id"));
        // 组织隔离策略id
        String isolationId = MapUtil.getString(AssetsConfigHelper.getInstance(BaseApp.getApp()).getMap(), "umsapp.isolation.id");
        headerMap.put("isolationId", isolationId);
        headerMap.put("ISOLATION", isolationId);
        headerMap.put("X-APP-Agent", "corp_zx_app");
        // The token is likewise sent under two names.
        headerMap.put("Access-Token", token);
        headerMap.put("token", token);
        headerMap.put("X-APP-VERSION", Protocol.appVersion);
        Protocol.getAppId();
        String deviceName = Protocol.deviceName;
        try {
            deviceName = URLEncoder.encode(deviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Brand and model joined by a space, sent without URL encoding.
        headerMap.put("X-DEVICE-NAME", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        // The finished map is handed over as one unit; MyServiceManager.onDestroy later empties
        // the shared header map.
        HttpConfig.resetHeaderMap(headerMap);
    }
    
    @Override
    protected MyLog.MyLogManager.Level initLogLevel() {
        return MyLog.MyLogManager.Level.DEBUG;
    }
    
    @Override
    protected boolean initCrashReportFlag() {
        return false;
    }
    
}
