/*
 * Answers the web page's request for title bar metrics by gathering a fixed title bar height and
 * text size plus the device status bar height, then posting them as a map under the
 * get-title-bar-attrs event through EventProcessor. The status bar height is read in pixels from
 * the platform's own dimension resource and converted to dp before it is sent.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.res.Resources;

import com.android.app.event.EventProcessor;
import com.android.custom.util.DensityUtil;
import com.android.logger.aspectj.TraceAspect;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetTitleBarAttrs extends BaseAction {

    //render方法的跟踪切点
    private static final JoinPoint.StaticPart RENDER_STATIC_PART;

    static {
        Factory factory = new Factory("ActionGetTitleBarAttrs.java", ActionGetTitleBarAttrs.class);
        RENDER_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetTitleBarAttrs", "", "", "",
                "void"), 23);
    }

    public ActionGetTitleBarAttrs(String action, Context context) {
        super(action, context);
    }

    @Override
    public void render() {
        JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
        TraceAspect.aspectOf().handleAction(joinPoint);

        int titleBarHeight = 44;
        int titleTextSize = 18;

        DensityUtil.dp2px(mContext, titleBarHeight);
        DensityUtil.sp2px(mContext, titleTextSize);

        int statusBarHeight = getStatusBarHeight(mContext);
        // Converted so the page gets the status bar in density-independent units, like the fixed
        // title bar values, rather than raw device pixels.
        int pxDp = (int) DensityUtil.px2dp(mContext, statusBarHeight);

        Map<String, Integer> model = new HashMap<>();

        model.put("titleBarHeight",titleBarHeight);
        model.put("titleTextSize",titleTextSize);
        model.put("statusBarHeight",pxDp);

        EventProcessor.getEventProcessor().addAction("umsapp://data/get-title-bar-attrs", model, mContext);

    }

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name in the android package; an id of 0 means the
        // platform does not define it, and the check below then leaves the height at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            return statusBarHeight;
        }
        return statusBarHeight;
    }

}
