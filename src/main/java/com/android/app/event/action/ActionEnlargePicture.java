/*
 * Shows a picture enlarged by opening MyWebViewActivity on an internal webview address that
 * carries the action's parameters.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.BasicProtocol;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionEnlargePicture extends BaseAction {

  /**
   * render 方法的追踪切点
   */
  private static final JoinPoint.StaticPart RENDER_JOIN_POINT;

  static {
    Factory factory = new Factory("ActionEnlargePicture.java", ActionEnlargePicture.class);
    RENDER_JOIN_POINT = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionEnlargePicture", "", "", "",
            "void"), 27);
  }

  public ActionEnlargePicture(String actionSeting, Context context) {
    super(actionSeting, context);
  }

  @Override
  public void render() {
    JoinPoint point = Factory.makeJP(RENDER_JOIN_POINT, this, this);
    TraceAspect.aspectOf().handleAction(point);
    Map params = ObjectFactory.newHashMap();
    params.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(protocolParam));
    IntentUtil.startActivity(mContext, MyWebViewActivity.class, params);
  }

}
