/*
 * Holds the message service endpoints as static final strings, built once at class load from
 * getBaseUrl() and ServerAddr.URL_USER_TOKEN_CLOUD. A base URL changed after that is not seen.
 * URL_DOWNLOAD_PIC ends in "href=", so callers append the href value directly.
 */
package com.drarorel.android.cnkimoble.message;

import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class MessageServerUrl {

    /**
     * 文件上传
     */
    public static final String URL_UPLOAD_PIC = CnkiExpress.getBaseUrl() + "/FileUpload/doupload.ashx";

    /**
     * 图片下载
     */
    public static final String URL_DOWNLOAD_PIC = CnkiExpress.getBaseUrl() + "/FileUpload/download.ashx?href=";

    /**
     * 检查用户名
     */
    public static final String URL_CHECK_USERNAME = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/chkusername";

    /**
     * 获取个人头像、个人介绍
     */
    public static final String URL_USER_INFO = ServerAddr.URL_USER_TOKEN_CLOUD + "/users/userpubinfo";

    /**
     * 消息接收地址
     */
    public static final String URL_SERVER = CnkiExpress.getBaseUrl();

    /**
     * 集线器名称
     */
    public static final String HUB_NAME = "ChatHub";

}
