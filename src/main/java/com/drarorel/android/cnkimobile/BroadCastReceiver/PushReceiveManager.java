package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * Description:推送消息接收器管理类
 */

public class PushReceiveManager {
}
