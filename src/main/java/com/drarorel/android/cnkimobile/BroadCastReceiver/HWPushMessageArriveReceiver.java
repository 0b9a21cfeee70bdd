package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * Description:华为推送消息回执接受器管理类
 */

public class HWPushMessageArriveReceiver {
}
