package com.drarorel.android.cnkimoble;

/**
 * Query pieces for the auth url. A full url is hostAddr plus puid, then fid, timestamp and token,
 * with page added last. The law site's address is a setting: the system property
 * "cnki.server.law", else "cnki.server", else this machine's loopback server.
 */
public class LawServerAddr {
    private static final String SERVER = System.getProperty("cnki.server.law",
            System.getProperty("cnki.server", "http://127.0.0.1:8080"));
    /**
     * 服务器地址
     */
    public static  final String hostAddr = SERVER + "/lawsite/zgf/auth?puid=";
    /**
     * 链接参数
     */
    public static final String fid = "&fid=";
    public static final String timestamp = "&timestamp=";
    public static final String token = "&token=";
    /**
     * 页面参数
     */
    public static final String page = "&page=";
    /**
     * A complete url with literal fid, timestamp and token values, built in the order shown by
     * hostAddr and the parameter prefixes.
     */
    public static final String url_cnki_home = SERVER + "/lawsite/zgf/auth?puid=YOUR_PUID&fid=5333&timestamp=1539596499656&token=YOUR_TOKEN";
    public static final String url_collection = SERVER + "/lawsite/zgf/auth?puid=YOUR_PUID&fid=5333&timestamp=1539596499656&token=YOUR_TOKEN&page=lib";
    public static final String url_my_account = SERVER + "/lawsite/zgf/auth?puid=YOUR_PUID&fid=5333&timestamp=1539596499656&token=YOUR_TOKEN&page=my";
}
