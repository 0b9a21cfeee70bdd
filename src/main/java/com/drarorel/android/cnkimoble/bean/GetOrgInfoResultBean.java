package com.drarorel.android.cnkimoble.bean;

/**
 * 文件描述 : 获取机构用户信息
 */
@Deprecated//已废弃
public class GetOrgInfoResultBean {

}
