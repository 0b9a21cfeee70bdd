package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.custom.util.DeviceUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetConfig extends BaseAction {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private Map<String, String> cacheData;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetConfig.java", ActionGetConfig.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetConfig", "", "", "", "void"),
                46);
    }

    public ActionGetConfig(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        cacheData = ObjectFactory.newHashMap();
        // The global context is registered before BasicProtocol parses actionString.
        Protocol.setGlobalContext(mContext);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> param = basicProtocol.getParams();
        // This writes into the map returned by getParams, so that map has to be non-null and
        // mutable. Any "deviceId" the page sent is replaced by the device's own value.
        param.put("deviceId", DeviceUtil.getAndroidId(mContext));
        EventProcessor.getEventProcessor().addAction("umsapp://data/get-config", param, mContext);
    }
}
