/*
 * Holds two string constants, an app id and a merchant id, for WeChat payment code.
 */
package com.drarorel.android.cnkimoble.pay;

/**
 * 微信支付的时候需要一些常量;
 */
public class WeChatPayConfig {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
}
