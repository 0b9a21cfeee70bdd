/*
 * Requests a phone verification code by packing the number, the reply handler and the message code
 * into a map handed to PersonPhoneNumber.getData with a second argument of 0.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取手机验证码 
 * 
 *
 */
public class GetIdentifyCode implements IGetIdentifyCode {

	@Override
	public void getIdentifyCode(Handler handler,String phoneNum,int flag) {
		Map<String, Object> mobileRegisterInfo = new HashMap<String, Object>();
		mobileRegisterInfo.put("phonenum", phoneNum);
		mobileRegisterInfo.put("handler", handler);
		mobileRegisterInfo.put("what", flag);
		PersonPhoneNumber.getData(mobileRegisterInfo, 0);
	}
}
