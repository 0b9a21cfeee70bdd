/*
 * Sends the header section of the global configuration to the web page as the header-detail event.
 * The section is taken from UrlData.getConfigData() under the header key and handed to the page
 * unchanged through the hosting activity.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.global.UrlData;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionHeaderDetail extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionHeaderDetail.java", ActionHeaderDetail.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionHeaderDetail", "", "", "",
				"void"), 24);
	}

	public ActionHeaderDetail(String action, Context context, Object body) {
		super(action, context);
	}

	@Override
	public void render(){
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// The cast on the next line requires mContext to be a MyBaseActivity.
		Map<String, Object> headDetail = MapUtil.getMap(UrlData.getConfigData(), "header");
		((MyBaseActivity)mContext).requestTOJs("umsapp://data/header-detail", headDetail);
	}

}
