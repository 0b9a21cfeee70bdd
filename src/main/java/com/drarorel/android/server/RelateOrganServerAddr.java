package com.drarorel.android.server;

/**
 * 	关联机构服务器地址
 */
public class RelateOrganServerAddr {
	
	/*
	 * 	IP自动登陆
	 */
	public static final String part_ip_login = "/users/iplogin";
	
	/*
	 * 	关联机构
	 */
	public static final String part_relate_organ = "/users/relevanceorg";
	
	/*
	 * 	lbs定位登陆
	 */
	public static final String part_lbs_login = "/users/lbslogin";
	
	/*
	 * 	绑定机构
	 */
	@Deprecated
	public static final String part_bind_organ = "/users/bindorg";
	
	
	/*
	 * 	切换机构
	 */
	public static final String part_switch_organ = "/users/switchorg";
	
}
