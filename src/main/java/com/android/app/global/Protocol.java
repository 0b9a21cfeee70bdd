/*
 * Holds process-wide static state for the web container: app version, product id, device name, the
 * fragment and target on show, the fragments already added, and a lazily built object-storage
 * client. Only getOss locks; the other fields are plain public statics with no locking. appId is
 * read from MainApp when the class loads, so the application must exist before Protocol is first
 * used.
 */
package com.android.app.global;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.android.custom.MainApp;
import com.android.custom.util.AssetsConfigHelper;
import com.jalravel.umsapp.aphone.appid98.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局的协议信息：版本、产品 id、设备名，以及 web 容器当前显示的页面。
 */
public class Protocol {

    /** 最近一次处理事件的页面。 */
    public static Context globalContext;

    public static String appVersion = BuildConfig.VERSION_NAME;

    /** 产品 id，取自 assets/umsapp.json 或包名中 appid 之后的部分。 */
    public static String appId = AssetsConfigHelper.getInstance(MainApp.getApp()).getProductId();

    /**
     * Brand and model joined by one space.
     */
    public static String deviceName = Build.BRAND + " " + Build.MODEL;

    /** 当前显示的 fragment 的标识及其协议 target，未显示任何页面时为空串。 */
    public static String currentFragment = "";
    public static String currentTarget = "";

    /** 已添加过的 fragment，按标识保存。 */
    public static Map<String, Fragment> fragmentList = new HashMap<String, Fragment>();

    private static OSS oss;

    /**
     * 对象存储中 bucket 的地址（对象地址为此地址加 key）：系统属性 umsapp.oss，未设置时为
     * http://sample-bucket.oss-cn-shanghai.aliyuncs.com。
     */
    public static String getOssHost() {
        // Read on every call. However, getOss keeps the first client it builds, so a later change
        // here does not reach uploads.
        return System.getProperty("umsapp.oss", "http://sample-bucket.oss-cn-shanghai.aliyuncs.com");
    }

    /**
     * 上传文件用的对象存储客户端：服务地址为 {@link #getOssHost()}，临时凭证取自本应用服务器
     * （{@link UrlData#getServerHost()}）。
     */
    public static synchronized OSS getOss() {
        // Built once. Later changes to umsapp.oss or umsapp.server do not reach the cached client.
        if (oss == null) {
            oss = new OSSClient(MainApp.getContext(), getOssHost(),
                    new OSSAuthCredentialsProvider(UrlData.getServerHost() + "/oss/sts-token"));
        }
        return oss;
    }

    public static void setGlobalContext(Context context) {
        // Keeps a strong reference to the context; ActionTimePick passes its own context here.
        globalContext = context;
    }

    public static String getAppId() {
        return appId;
    }

    /** 登录、切换企业时清空已显示的页面。 */
    public static void clearFragmentTag() {
        currentFragment = "";
        currentTarget = "";
        // Clears the map too, so fragments shown before login or before switching enterprise are
        // not reused.
        fragmentList.clear();
    }
}
