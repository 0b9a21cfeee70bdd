package com.drarorel.android.cnkimoble.bean;

/**
 * 微信登录后检测返回的JSON数据
 */


public class RelateSuccessBean {
}
