package com.android.app.boardcast;

import cn.jpush.android.service.JPushMessageReceiver;

/** JPush通用类（消息接收） */
public  class MyJPushMessageReceiver extends JPushMessageReceiver {
}
