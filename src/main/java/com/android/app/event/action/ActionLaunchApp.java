/*
 * Opens another installed application named by the androidPackage parameter of the action string,
 * using the package manager's launch intent for that package. When no launch intent exists nothing
 * happens and the page receives no reply.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;

import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionLaunchApp extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionLaunchApp.java", ActionLaunchApp.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionLaunchApp", "", "", "", "void"),
				27);
	}

	public ActionLaunchApp(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		
		//得到所有请求相关参数
		BasicProtocol protocol = new BasicProtocol(actionString);
		Map<String, String> params = protocol.getParams();
		String androidPackage = MapUtil.getString(params, "androidPackage");
		
		// getLaunchIntentForPackage also returns null for an installed package that has no
		// launcher activity, so that case is skipped silently too.
		Intent launchIntent = this.mContext.getPackageManager().getLaunchIntentForPackage(androidPackage);
		//未安装该应用时没有启动Intent
		if (launchIntent != null) {
			this.mContext.startActivity(launchIntent);
		}
	}

}
