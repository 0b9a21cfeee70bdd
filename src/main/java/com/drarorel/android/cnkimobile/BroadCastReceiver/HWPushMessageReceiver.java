package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * Description:华为推送消息接收接收器管理类
 */

public class HWPushMessageReceiver {
}
