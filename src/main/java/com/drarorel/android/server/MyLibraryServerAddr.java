/*
 * Endpoint URLs for the user's library features, each built by appending a path to
 * ServerAddr.URL_USER_TOKEN_CLOUD when the class initializes. Theme endpoints come in two sets,
 * and the v2 set uses advancedsearch paths. The remaining entries cover scholars and hotspots.
 */
package com.drarorel.android.server;

public class MyLibraryServerAddr {
    //我的关注
    public static final String url_subject = ServerAddr.URL_USER_TOKEN_CLOUD + "/zjcls/gets";
    public static final String url_get_theme = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/gets";
    public static final String url_add_theme = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/add";
    public static final String url_update_theme = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/update";

    //我的关注v2
    public static final String url_get_theme_v2 = ServerAddr.URL_USER_TOKEN_CLOUD + "/advancedsearch/gets";
    public static final String url_add_theme_v2 = ServerAddr.URL_USER_TOKEN_CLOUD + "/advancedsearch/add";
    /**
     * Scholar list, search and cancel endpoints share the /scholar path prefix.
     */
    public static final String url_my_scholar = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/gets";
    public static final String url_hotspot = ServerAddr.URL_USER_TOKEN_CLOUD + "/hotspot/myhotspot";
    public static final String url_cancel_attent_creator = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/cancel";
    public static final String url_scholar_info = ServerAddr.URL_USER_TOKEN_CLOUD + "/scholar/search";
}
