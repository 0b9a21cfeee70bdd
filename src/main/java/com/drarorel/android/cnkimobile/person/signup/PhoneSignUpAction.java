/*
 * Sends a phone-number registration by packing the number, password, verification code, reply
 * handler and message code into a map passed to PersonPhoneNumber.getData with mode 1.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Handler;

import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;

import java.util.HashMap;

public class PhoneSignUpAction implements ISignUpAction{

	@Override
	public void regitster(Handler handler, int what, String name, String pwd, String code) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("phonenum", name);
		param.put("handler", handler);
		param.put("what", what);
		param.put("code",  code);
		param.put("password", pwd);
		PersonPhoneNumber.getData(param, 1);
	}

}
