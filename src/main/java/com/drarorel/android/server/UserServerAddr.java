/*
 * Holds the user-service endpoint URLs for fetching an unbind code and unbinding a device, both
 * built on ServerAddr.URL_USER_TOKEN_CLOUD.
 */
package com.drarorel.android.server;

public class UserServerAddr {
    public static final String url_get_unbind_code= ServerAddr.URL_USER_TOKEN_CLOUD+ "/users/unbindcode";
    public static final String url_unbind_device=ServerAddr.URL_USER_TOKEN_CLOUD+"/users/unbinddevice";
}
