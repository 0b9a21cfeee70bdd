package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * Description:小米推送消息接收器管理类
 */

public class XiaoMiPushMessageReceiver {
}
