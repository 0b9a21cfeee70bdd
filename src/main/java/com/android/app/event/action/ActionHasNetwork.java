/*
 * Reports the current network type to the web page as the has-network event, passing the value
 * from NetWorkUtils.getAPNType through unchanged.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.NetWorkUtils;
import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionHasNetwork extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionHasNetwork.java", ActionHasNetwork.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionHasNetwork", "", "", "",
				"void"), 23);
	}

	public ActionHasNetwork(String action, Context context, Object body) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// The reply goes back through requestTOJs on the activity, not through EventProcessor, so
		// mContext must be a MyBaseActivity or the cast below throws ClassCastException.
		int val = NetWorkUtils.getAPNType(mContext);
		((MyBaseActivity)mContext).requestTOJs("umsapp://data/has-network", val);
	}

}
