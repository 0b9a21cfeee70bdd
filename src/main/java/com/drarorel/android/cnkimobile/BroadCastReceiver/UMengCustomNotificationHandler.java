package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * Description: 友盟推送消息接收器管理类
 */

public class UMengCustomNotificationHandler {
}
