/*
 * Requests an SMS verification code for a phone number. render registers the global context,
 * parses actionString with BasicProtocol and takes the "account" parameter. getSmsCode then posts
 * it as "mobile" to the USER_SMS_VCODE address from UrlData through HttpController. The answer
 * arrives on getCodeHandler, which shows a toast only when the server reports a failure. Nothing
 * is sent back to the page.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetAuthCode extends BaseAction{
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private String phoneNum;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetAuthCode.java", ActionGetAuthCode.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetAuthCode", "", "", "",
                        "void"), 35);
    }

    public ActionGetAuthCode(String actionString, Context context) {
        super(actionString, context);
    }

    @Override
    public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        // The global context is set before BasicProtocol is built from actionString.
        Protocol.setGlobalContext(mContext);
        BasicProtocol basicProtocol = new BasicProtocol(actionString);
        Map<String, String> params = basicProtocol.getParams();
        phoneNum = MapUtil.getString(params, "account");
        getSmsCode(phoneNum);
    }

    private void getSmsCode(String phone){
        // The endpoint is looked up by key in UrlData on every call. The value is cast to String,
        // so a non-String entry throws ClassCastException.
        String uri = (String) UrlData.getUrlData().get("USER_SMS_VCODE");
        Map<String,String> body = new HashMap<>();
        body.put("mobile", phone);
        // The task is created with getCodeHandler, so the reply is delivered to that handler's
        // callbacks.
        HttpAsyncTask task = TaskFactory.createTask(getCodeHandler, uri, body);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler getCodeHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(result, "errcode");
            String errmsg = MapUtil.getString(result, "errmsg");
            // Only errcode "0" counts as success and is silent. Any other value, including a
            // missing errcode, shows errmsg as a toast. For example, errcode "1001" shows the
            // server's message.
            if(!"0".equals(errcode)){
                UIUtils.showToast(ActionGetAuthCode.this.mContext,errmsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // BaseHttpHandler hands the server's error answers here: its errmsg is shown.
            UIUtils.showToast(ActionGetAuthCode.this.mContext, MapUtil.getString((Map<String, Object>) msg.obj, "errmsg"));
        }
    };
}
