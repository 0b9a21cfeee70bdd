/*
 * Entry point for phone-number requests: getData starts a MyThread that runs the request chosen by
 * type. The constants here are both the map keys MyThread reads and the type values it switches
 * on. Before calling, the caller puts the Handler under HANDLER and the reply code under MESSAGE.
 */
package com.drarorel.android.cnkimobile.person.net;

import java.util.Map;

/**
 * 手机绑定.
 */
public class PersonPhoneNumber {

	public static String TAG = "PersonPhoneNumber";
	public static final int GETRESCODE = 0;// 获取验证码
	public static final int REGISTE = 1;// 手机注册
	public static final int BANDCODE = 2;// 绑定手机获取验证码.
	public static final int PHONEBIND = 3;// 手机绑定.
	public static final int GETPHONENUM = 4;// 获取手机号.

	public static final String HANDLER = "handler";
	/**
	 * The reply code is stored under the key "what", matching Message.what.
	 */
	public static final String MESSAGE = "what";
	public static final String CODETYPE = "codetype";
	public static final String PHONENUM = "phonenum";
	public static final String PASSWORD = "password";
	public static final String CODE = "code";
	public static final String IDENTID = "identid";
	public static final String USERTOKEN = "usertoken";
	public static final String MOBILE = "mobile";
	public static final String RESULT = "result";

	/**
	 * Returns at once; the reply arrives on the handler taken from the map.
	 */
	public static void getData(Map<String, Object> map, int type) {
		new MyThread(map, type).start();
	}

}
