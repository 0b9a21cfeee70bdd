package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.custom.util.AppUtils;
import com.android.custom.util.AssetsConfigHelper;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.ObjectFactory;
import com.android.util.Utils;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetAppInfo extends BaseAction {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ActionGetAppInfo.java", ActionGetAppInfo.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetAppInfo", "", "", "",
						"void"), 24);
	}

	public ActionGetAppInfo(String actionString, Context context) {
		super(actionString, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
		TraceAspect.aspectOf().handleAction(point);
		String id = AssetsConfigHelper.getInstance(mContext).getAppId();
		String appName = AppUtils.getAppName(mContext);
		String version = Utils.getVersionName(mContext);
		// The package name comes straight from the Context, so it does not depend on any
		// configuration file.
		String packageId = mContext.getPackageName();

		Map<String, String> param = ObjectFactory.newHashMap();
		param.put("appId", id);
		param.put("appName", appName);
		param.put("version", version);
		param.put("packageId", packageId);
		// This value is a constant. It is sent as "release" no matter how the app was built.
		param.put("environment", "release");
		EventProcessor.getEventProcessor().addAction("umsapp://data/get-app-info", param, mContext);
	}
}
