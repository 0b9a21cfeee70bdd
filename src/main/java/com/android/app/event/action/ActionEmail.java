/*
 * Opens the system chooser to compose an email whose recipient comes from the action's parameters,
 * with an empty subject and body.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;

import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionEmail extends BaseAction {

  /**
   * render 方法的追踪切点
   */
  private static final JoinPoint.StaticPart RENDER_JOIN_POINT;

  static {
    Factory factory = new Factory("ActionEmail.java", ActionEmail.class);
    RENDER_JOIN_POINT = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionEmail", "", "", "", "void"),
        25);
  }

  public ActionEmail(String actionSource, Context context) {
    super(actionSource, context);
  }

  @Override
  public void render() {
    // The call is reported to TraceAspect before the intent is built.
    JoinPoint point = Factory.makeJP(RENDER_JOIN_POINT, this, this);
    TraceAspect.aspectOf().handleAction(point);
    // The recipient address is read from the "mobile" entry of protocolParam and passed as the
    // single EXTRA_EMAIL recipient.
    String email = MapUtil.getString(protocolParam, "mobile");
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    // createChooser below always shows the picker, titled with the localized prompt, instead of
    // going straight to a default sender.
    emailIntent.setType("plain/text");
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
    String title = mContext.getResources().getString(R.string.choose_emailsend_soft);
    mContext.startActivity(Intent.createChooser(emailIntent, title));
  }
}
