package com.drarorel.android.cnkimobile.BroadCastReceiver;

/**
 * 友盟push点击处理
 */

public class UMengMessageCustomHandler {
}
