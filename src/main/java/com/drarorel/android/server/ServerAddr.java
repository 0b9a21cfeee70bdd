/*
 * Holds the app's server addresses as static strings. Most are read by key from the map
 * CnkiExpress.getMap() returns, and two are built from CnkiExpress.getBaseUrl(). Static fields are
 * initialized in declaration order, so mMap is assigned before any field that reads it.
 * URL_USER_TOKEN_CLOUD depends on the two server fields declared above it. resetUrl re-reads the
 * map-backed fields in place. Code that copied a value earlier, such as the static final standby
 * address in ReceiveMsgService or the list built in its onCreate, keeps the old string.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.Map;

/**
 * 服务器地址
 */
public class ServerAddr {
    public static final String TAG = "ServerAddr";

    /**
     * Read once during class initialization, and both the field initializers and resetUrl read
     * from this same reference. If getMap returned null, the first mMap.get would throw and class
     * initialization would fail. A key that is absent from the map leaves its field null.
     */
    private static Map<String, String> mMap = CnkiExpress.getMap();
    /**
     * true:连接正式服务器 false:连接测试服务器
     */
    private static boolean IS_OFFICIAL_SERVER = true;
    /**
     * CAJViewer Android地址
     */
    public static String CAJVIEWER_ANDROID = mMap.get("CAJVIEWER_ANDROID");
    /**
     * 正式服务器通讯地址
     */
    public static String URL_OFFICIAL_SERVER = mMap.get("URL_USER_TOKEN_CLOUD");
    /**
     * 测试服务器通讯地址
     */
    public static String URL_TEST_SERVER = CnkiExpress.getBaseUrl() + "/mcnkims";
    /**
     * 当前使用的服务器地址
     */
    public static String URL_USER_TOKEN_CLOUD = IS_OFFICIAL_SERVER ? URL_OFFICIAL_SERVER : URL_TEST_SERVER;
    /**
     * OAUTH安全认证
     */
    public static String URL_OAUTH_TOKEN = mMap.get("URL_OAUTH_TOKEN");
    /*
    *   用户协议
    */
    public static String LICENSE_AGREEMENT = mMap.get("LICENSE_AGREEMENT");

    /*
    *  分词服务
    */
    public static String WORDS_SEGMENTATION = mMap.get("WORDS_SEGMENTATION");

    /**
     * 名词解释查询
     */
    public static String DICTIONARY = mMap.get("DICTIONARY");
    /**
     * Final and built by concatenation, so resetUrl cannot change it; the URL ends in "sword=" so
     * callers append the query value directly.
     */
    public static final String CHKD_GET_CODE
            = CnkiExpress.getBaseUrl() + "/kns/request/GetCHKDMainWord.ashx?sword=";

    //服务器主机root
    public static String URL_ROOT = mMap.get("URL_ROOT");
    //图像查询url
    public static String IMAGE_SEARCH = mMap.get("IMAGE_SEARCH");
    //OCR图像查词url
    public static String OCR_SEVER = mMap.get("OCR_SEVER");
    //充值url
    public static String RECHARGE = mMap.get("RECHARGE");
    /**
     * Like the other map-backed fields, it is read under a key spelled exactly as the field name
     * and refreshed by resetUrl.
     */
    public static String PY_SOURCE_URL_PRE = mMap.get("PY_SOURCE_URL_PRE");
    /**
     * 论文图片loadURL
     */
    public static String IMAGE_URL_PRE = mMap.get("IMAGE_URL_PRE");
    /**
     * 热门内容获取URL
     */
    public static String HOT_URL = mMap.get("HOT_URL");
    /**
     * 网站根地址
     */
    public static String webroot = mMap.get("webroot");
    /**
     * 文献综述网络地址
     */
    public static String litrature = mMap.get("litrature");
    /**
     * 关注
     */
    public static String GuanZhu = mMap.get("GuanZhu");
    /**
     * 用户详情url
     */
    public static String userdetail = mMap.get("userdetail");
    /**
     * 登录url
     */
    public static String login = mMap.get("login");
    /**
     * 忘记密码url
     */
    public static String FORGET_PWD = mMap.get("FORGET_PWD");

    /**
     * Read from the map under its own key, separate from ROOT_URL below; the two are never derived
     * from each other.
     */
    public static String ROOT_URL1 = mMap.get("ROOT_URL1");

    /**
     * 根地址
     */
    public static String ROOT_URL = mMap.get("ROOT_URL");


    /**
     * Read from the map under its own key, separate from HOME_URL below.
     */
    public static String HOME_URL1 = mMap.get("HOME_URL1");
    /**
     * 首页地址
     */
    public static String HOME_URL = mMap.get("HOME_URL");
    /**
     * 热门推荐
     */
    public static String HOME_RECOMMEND_URL = mMap.get("HOME_RECOMMEND_URL");

    /**
     * 主题推荐
     */
    public static String HOME_THEME_RECOMMEND_URL = mMap.get("HOME_THEME_RECOMMEND_URL");
    /**
     * 期刊图片
     */
    public static String IMAGE_URL_JOURNAL = mMap.get("IMAGE_URL_JOURNAL");
    /**
     * 博士图片
     */
    public static String IMAGE_URL_BOSHI = mMap.get("IMAGE_URL_BOSHI");
    /**
     * 会议图片
     */
    public static String IMAGE_URL_HUIYI = mMap.get("IMAGE_URL_HUIYI");
    /**
     * 报纸图片
     */
    public static String IMAGE_URL_BAOZHI = mMap.get("IMAGE_URL_BAOZHI");
    /**
     * 年鉴图片
     */
    public static String IMAGE_URL_NIANJIAN = mMap.get("IMAGE_URL_NIANJIAN");

    /**
     * Map-backed like its neighbours and refreshed by resetUrl.
     */
    public static String HOME_URL_HUIYI = mMap.get("HOME_URL_HUIYI");

    /**
     * 帮助
     */
    public static String HELP = mMap.get("HELP");
    /**
     * EPUB是否存在
     */
    public static String EPUBEXIST = mMap.get("EPUBEXIST");
    /**
     * 获取配置文件版本号路径
     */
    public static String CONFIG_VERSION = mMap.get("CONFIG_VERSION");
    /**
     * 下载配置文件路径
     */
    public static String CONFIG_FILE = mMap.get("CONFIG_FILE");
    /**
     * 获取基础地址
     */
    public static String BASE_URL = mMap.get("BASE_URL");
    /**
     * 获取用户信息
     */
    public static String USER_INFO = mMap.get("USER_INFO");
    /**
     * 更新用户信息
     */
    public static String UPDATE_USER_INFO = mMap.get("UPDATE_USER_INFO");
    /**
     * 外文链接
     */
    public static String FOREIGN_LIKN = mMap.get("FOREIGN_LIKN");
    /**
     * 充值接口
     */
    public static String URL_RECHARGE = mMap.get("URL_RECHARGE");
    /**
     * 获取用户余额
     */
    public static String URL_GET_ACCOUNT_BALANCE = mMap.get("URL_GET_ACCOUNT_BALANCE");
    /**
     * 验证是否具有下载权限
     */
    public static String URL_CHECK_DOWNLOAD_AUTH = mMap.get("URL_CHECK_DOWNLOAD_AUTH");
    /**
     * 获取设备UUID
     */
    public static String GET_UUID = mMap.get("GET_UUID");
    /**
     * 获取服务器时间接口
     */
    public static String SYSTEM_TIME = mMap.get("SYSTEM_TIME");
    /**
     * 获取用户已收藏的所有收藏夹信息
     */
    public static String URL_COLLECTED = mMap.get("URL_COLLECTED");
    /**
     * 添加收藏
     */
    public static String URL_ADD_COLLECTION = mMap.get("URL_ADD_COLLECTION");
    /**
     * 取消收藏
     */
    public static String URL_CANCEL_COLLECTION = mMap.get("URL_CANCEL_COLLECTION");
    /**
     * 获取文章已收藏的收藏数
     */
    public static String URL_COLLECTION_COUNT = mMap.get("URL_COLLECTION_COUNT");
    /**
     * 获取文章被各个收藏夹收藏的数量
     */
    public static String URL_COLLECTION = mMap.get("URL_COLLECTION");
    /**
     * 获取文章已加赞数量
     */
    public static String URL_PRAISE_COUNT = mMap.get("URL_PRAISE_COUNT");
    /**
     * 用户是否已经点过赞
     */
    public static String URL_HAS_PRAISE = mMap.get("URL_HAS_PRAISE");
    /**
     * 添加点赞
     */
    public static String URL_PRAISE = mMap.get("URL_PRAISE");
    /**
     * 获取所有评论
     */
    public static String URL_COMMENT = mMap.get("URL_COMMENT");
    /**
     * 添加评论
     */
    public static String URL_ADD_COMMENT = mMap.get("URL_ADD_COMMENT");
    /**
     * Both of these map-backed fields are also refreshed by resetUrl.
     */
    public static String URL_GRTSIGN = mMap.get("URL_GRTSIGN");
    public static String URL_ADDSIGN = mMap.get("URL_ADDSIGN");
    /**
     * 首页（今日导读）推荐内容二维码
     */
    public static String URL_QR = mMap.get("URL_QR");
    /**
     * 文章阅读页二维码--下载APP
     */
    public static String URL_QR2 = mMap.get("URL_QR2");
    /**
     * 开放获取二维码--下载APP
     */
    public static String URL_QR3 = mMap.get("URL_QR3");
    /**
     * 引文网络二维码--下载APP
     */
    public static String URL_QR4 = mMap.get("URL_QR4");
    /**
     * 搜索统计接口
     */
    public static String URL_SEARCH_LOG = mMap.get("URL_SEARCH_LOG");
    /**
     * 下载本地字库
     */
    public static String URL_EPUBFONT = mMap.get("URL_EPUBFONT");

    /**
     *第三方免登陆地址
     */
    public static String THIRDDIRCTLOGIN = mMap.get("THIRDDIRCTLOGIN");
    /**
     *第三方账号绑定地址
     */
    public static String THIRDBIND = mMap.get("THIRDBIND");

    /**
     *第三方账号登录
     */
    public static String THIRDLOGIN = mMap.get("THIRDLOGIN");

    /**
     * 机构状态
     */
    public static String ORGSTATUS = mMap.get("ORGSTATUS");
    /**
     * 封面地址
     */
    public static String URL_COVER = mMap.get("URL_COVER");

    /**
     * 从配置重新读取所有地址
     */
    public static void resetUrl() {
        // The assignments here mirror the map-backed field initializers one by one. A new
        // map-backed field must also be added here, or it keeps its class-initialization value
        // after a reset.
        CAJVIEWER_ANDROID = mMap.get("CAJVIEWER_ANDROID");
        // Must come before the next line, because URL_USER_TOKEN_CLOUD is recomputed from
        // URL_OFFICIAL_SERVER; in the reverse order it would keep the previous server address.
        URL_OFFICIAL_SERVER = mMap.get("URL_USER_TOKEN_CLOUD");
        // Nothing in this class assigns IS_OFFICIAL_SERVER, so this always picks
        // URL_OFFICIAL_SERVER. URL_TEST_SERVER is not re-read here and keeps the value built from
        // getBaseUrl at class initialization.
        URL_USER_TOKEN_CLOUD = IS_OFFICIAL_SERVER ? URL_OFFICIAL_SERVER : URL_TEST_SERVER;
        URL_OAUTH_TOKEN = mMap.get("URL_OAUTH_TOKEN");
        LICENSE_AGREEMENT = mMap.get("LICENSE_AGREEMENT");
        WORDS_SEGMENTATION = mMap.get("WORDS_SEGMENTATION");
        DICTIONARY = mMap.get("DICTIONARY");
        URL_ROOT = mMap.get("URL_ROOT");
        IMAGE_SEARCH = mMap.get("IMAGE_SEARCH");
        OCR_SEVER = mMap.get("OCR_SEVER");
        RECHARGE = mMap.get("RECHARGE");
        PY_SOURCE_URL_PRE = mMap.get("PY_SOURCE_URL_PRE");
        IMAGE_URL_PRE = mMap.get("IMAGE_URL_PRE");
        HOT_URL = mMap.get("HOT_URL");
        webroot = mMap.get("webroot");
        litrature = mMap.get("litrature");
        GuanZhu = mMap.get("GuanZhu");
        userdetail = mMap.get("userdetail");
        login = mMap.get("login");
        FORGET_PWD = mMap.get("FORGET_PWD");
        ROOT_URL1 = mMap.get("ROOT_URL1");
        ROOT_URL = mMap.get("ROOT_URL");
        HOME_URL1 = mMap.get("HOME_URL1");
        HOME_URL = mMap.get("HOME_URL");
        HOME_RECOMMEND_URL = mMap.get("HOME_RECOMMEND_URL");
        HOME_THEME_RECOMMEND_URL = mMap.get("HOME_THEME_RECOMMEND_URL");
        IMAGE_URL_JOURNAL = mMap.get("IMAGE_URL_JOURNAL");
        IMAGE_URL_BOSHI = mMap.get("IMAGE_URL_BOSHI");
        IMAGE_URL_HUIYI = mMap.get("IMAGE_URL_HUIYI");
        IMAGE_URL_BAOZHI = mMap.get("IMAGE_URL_BAOZHI");
        IMAGE_URL_NIANJIAN = mMap.get("IMAGE_URL_NIANJIAN");
        HOME_URL_HUIYI = mMap.get("HOME_URL_HUIYI");
        HELP = mMap.get("HELP");
        EPUBEXIST = mMap.get("EPUBEXIST");
        CONFIG_VERSION = mMap.get("CONFIG_VERSION");
        CONFIG_FILE = mMap.get("CONFIG_FILE");
        // This BASE_URL comes from the map, unlike CnkiExpress.getBaseUrl(), which URL_TEST_SERVER
        // and CHKD_GET_CODE use; resetting this field does not touch those two.
        BASE_URL = mMap.get("BASE_URL");
        USER_INFO = mMap.get("USER_INFO");
        UPDATE_USER_INFO = mMap.get("UPDATE_USER_INFO");
        FOREIGN_LIKN = mMap.get("FOREIGN_LIKN");
        URL_RECHARGE = mMap.get("URL_RECHARGE");
        URL_GET_ACCOUNT_BALANCE = mMap.get("URL_GET_ACCOUNT_BALANCE");
        URL_CHECK_DOWNLOAD_AUTH = mMap.get("URL_CHECK_DOWNLOAD_AUTH");
        GET_UUID = mMap.get("GET_UUID");
        SYSTEM_TIME = mMap.get("SYSTEM_TIME");
        URL_COLLECTED = mMap.get("URL_COLLECTED");
        URL_ADD_COLLECTION = mMap.get("URL_ADD_COLLECTION");
        URL_CANCEL_COLLECTION = mMap.get("URL_CANCEL_COLLECTION");
        URL_COLLECTION_COUNT = mMap.get("URL_COLLECTION_COUNT");
        URL_COLLECTION = mMap.get("URL_COLLECTION");
        URL_PRAISE_COUNT = mMap.get("URL_PRAISE_COUNT");
        URL_HAS_PRAISE = mMap.get("URL_HAS_PRAISE");
        URL_PRAISE = mMap.get("URL_PRAISE");
        URL_COMMENT = mMap.get("URL_COMMENT");
        URL_ADD_COMMENT = mMap.get("URL_ADD_COMMENT");
        URL_GRTSIGN = mMap.get("URL_GRTSIGN");
        URL_ADDSIGN = mMap.get("URL_ADDSIGN");
        URL_QR = mMap.get("URL_QR");
        URL_QR2 = mMap.get("URL_QR2");
        URL_QR3 = mMap.get("URL_QR3");
        URL_QR4 = mMap.get("URL_QR4");
        URL_SEARCH_LOG = mMap.get("URL_SEARCH_LOG");
        URL_EPUBFONT = mMap.get("URL_EPUBFONT");
        THIRDDIRCTLOGIN = mMap.get("THIRDDIRCTLOGIN");
        THIRDBIND = mMap.get("THIRDBIND");
        THIRDLOGIN = mMap.get("THIRDLOGIN");
        ORGSTATUS = mMap.get("ORGSTATUS");
        // Fields changed by this method are plain static writes with no synchronization, so a
        // thread reading them during a reset may see some old and some new values.
        URL_COVER = mMap.get("URL_COVER");
    }

}
