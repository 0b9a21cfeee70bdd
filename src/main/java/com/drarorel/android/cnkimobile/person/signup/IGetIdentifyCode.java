/*
 * Requests a phone code; GetIdentifyCode passes flag on as the handler message code.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

/**
 * 获取手机验证码服务 
 * 
 *
 */
public interface IGetIdentifyCode {
	void getIdentifyCode(Handler handler,String phoneNum,int flag);
}
