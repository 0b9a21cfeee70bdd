/*
 * Collects the signed-in user's identity and profile fields and sends them to the web page as the
 * get-user-info event. Member id, sp id, name and avatar come from the UserInfoManager map, while
 * the token is read separately from stored preferences under Access-Token, with an empty string as
 * the default when nothing is stored.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MyManager;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetUserInfo extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionGetUserInfo.java", ActionGetUserInfo.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetUserInfo", "", "", "",
				"void"), 27);
	}
	
	public ActionGetUserInfo(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		// Tracing runs before any user data is read, so a trace entry exists even if a later step
		// in render throws.
		TraceAspect.aspectOf().handleAction(joinPoint);

		Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String memberId = MapUtil.getString(userInfo, "memberId");
		String spId = MapUtil.getString(userInfo, "spId");
		String token = MyManager.getMyPreference().read("Access-Token","");
		String name = MapUtil.getString(userInfo, "name");
		String avatar = MapUtil.getString(userInfo, "avatar");
		// All five keys are always put, whatever their values, and these key names are what the
		// page reads.
		Map<String, String> dataMap = ObjectFactory.newHashMap();
		dataMap.put("memberId", memberId);
		dataMap.put("spId", spId);
		dataMap.put("token", token);
		dataMap.put("name", name);
		dataMap.put("avatar", avatar);

		EventProcessor.getEventProcessor().addAction("umsapp://data/get-user-info", dataMap, mContext);
	}

}
