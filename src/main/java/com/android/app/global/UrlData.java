/*
 * Builds server addresses. The base host comes from a system property with a build-time default,
 * and named addresses come from UrlDataManager. getUrlData and getConfigData return the same
 * getUrlInfo map.
 */
package com.android.app.global;

import com.android.app.manager.UrlDataManager;
import com.jalravel.umsapp.aphone.appid98.BuildConfig;

import java.util.Map;

/**
 * 服务地址：初始配置地址由 {@link #getServerHost()} 得出，其余地址按名字取自配置接口返回并存于
 * urldata.txt 的数据（见 {@link UrlDataManager}）。
 */
public class UrlData {

    /** 本应用服务器的地址：系统属性 umsapp.server，未设置时为 BuildConfig.API_HOST。 */
    public static String getServerHost() {
        // Read on every call, so setting umsapp.server at runtime changes every address built
        // afterwards.
        return System.getProperty("umsapp.server", BuildConfig.API_HOST);
    }

    /** 应用初始配置接口，返回地址表（data）与界面配置。 */
    public static String getInitConfigURL() {
        // For a host H, this gives H/app/config/init.
        return getServerHost() + "/app/config/init";
    }

    /** 按名字保存的接口地址，如 "BIZ_ROOM_LIST"。 */
    public static Map<String, Object> getUrlData() {
        return UrlDataManager.getInstance().getUrlInfo();
    }

    /** 配置接口返回的界面配置（header、theme、style、loginType），与地址存在同一份数据里。 */
    public static Map<String, Object> getConfigData() {
        return UrlDataManager.getInstance().getUrlInfo();
    }
}
