/*
 * Integer event codes: one instance test value and two static event identifiers.
 */
package com.android.app.helper;

public class ZxEventType {
	public final int TEST_1 = 1;// 测试 
	
	/**
	 * 应用从后台切换回前台
	 */
	public static final int APP_BACK_TO_FRONT = 3;
	
	/**
	 * 加入新搜索的联系人
	 */
	public static final int ADD_TOP_CONTACTS=2;
}
