package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.jmessage.utils.SharePreferenceManager;
import com.android.logger.aspectj.TraceAspect;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetLocalStorage extends BaseAction {
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private String data;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ActionGetLocalStorage.java", ActionGetLocalStorage.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetLocalStorage", "", "", "",
						"void"), 26);
	}

	public ActionGetLocalStorage(String actionString, Context context) {
		super(actionString, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
		TraceAspect.aspectOf().handleAction(point);
		// The base render runs before the storage lookup.
		super.render();
		Protocol.setGlobalContext(mContext);
		BasicProtocol basicProtocol = new BasicProtocol(actionString);
		Map<String, String> params = basicProtocol.getParams();
		// With null or empty parameters, no read happens and data keeps its previous value. On a
		// fresh instance that value is null.
		if (params != null && params.size() > 0) {
			// Each key is read from SharePreferenceManager, and each pass overwrites data. What is
			// posted is the value of whichever key the iteration reaches last.
			for (String key : params.keySet()) {
				data = SharePreferenceManager.getStringData(mContext, key);
			}
		}
		EventProcessor.getEventProcessor().addAction("umsapp://data/get-local-storage", data, mContext);
	}
}
