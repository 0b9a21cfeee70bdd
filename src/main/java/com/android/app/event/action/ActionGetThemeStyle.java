package com.android.app.event.action;

import android.content.Context;
import android.util.Log;

import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/*
* "data" -> {
  "themeStyle" -> ""
  "themeColor" -> "#ffffff"
}*/
public class ActionGetThemeStyle extends BaseAction {
    private static final String TAG = "MetadataColor";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetThemeStyle.java", ActionGetThemeStyle.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetThemeStyle", "", "", "",
                        "void"), 31);
    }

    public ActionGetThemeStyle(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        // The config map comes from UrlData, and the color sits two levels down, under header and
        // then bgColor.
        Map<String, Object> configData = UrlData.getConfigData();
        Map header = MapUtil.getMap(configData, "header");
        final Map bgColorMap = MapUtil.getMap(header, "bgColor");
        final int r = MapUtil.getInt(bgColorMap, "r");
        final int g = MapUtil.getInt(bgColorMap, "g");
        final int b = MapUtil.getInt(bgColorMap, "b");
        String appColor = getHexColor(r, g, b);

        Map<String, String> data = ObjectFactory.newHashMap();
        // themeStyle is always sent as an empty string. Only themeColor carries a value.
        data.put("themeStyle","");
        data.put("themeColor",appColor);
        Log.d(TAG, "render: appcolor = " + appColor);
        EventProcessor.getEventProcessor().addAction("umsapp://data/get-theme-style",data,mContext);
    }

    /**
     * Each channel is written in hex and padded to two digits. For example, r=255, g=8, b=0 gives
     * "ff", "08" and "00", which makes "#ff0800". Channels from 0 to 255 always give seven
     * characters. A larger value adds digits, and a negative one becomes eight hex digits, because
     * toHexString treats it as unsigned.
     */
    private String getHexColor(int r, int g, int b) {
        String red = Integer.toHexString(r);
        String green = Integer.toHexString(g);
        String blue = Integer.toHexString(b);
        return "#" + (red.length() >= 2 ? red : "0" + red)
                + (green.length() >= 2 ? green : "0" + green)
                + (blue.length() >= 2 ? blue : "0" + blue);
    }
}
