/*
 * Drives BaseHttpHandler by calling handleMessage directly with hand-built Messages whose obj is
 * an answer map or null. An anonymous subclass records which of its two hooks ran in calls. Each
 * test checks those recorded hook names along with side effects on shared state: HttpConfig's
 * header map, UserInfoManager's stored user info, and the next activity the application started.
 */
package com.android.custom.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.android.app.HostTestSupport;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpConfig;
import com.android.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every answer passes this handler: errcode 0/200 reach the caller's success path, an expired
 * session (401 and the like) signs the user out, any other code or a failed request reaches the
 * error path.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpHandlerTest {

    /**
     * Hook names in the order the handler invoked them. JUnit builds a new test instance per test
     * method, so the list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<String>();
    private BaseHttpHandler handler;

    @Before
    public void setUp() throws Exception {
        // Runs before the handler is built because the tests share static singletons, such as
        // HttpConfig's header map and UserInfoManager's instance.
        HostTestSupport.reset();
        handler = new BaseHttpHandler() {
            @Override
            protected void onMessageHandle(Message msg) {
                calls.add("message");
            }

            @Override
            protected void onExceptionHandle(Message msg) {
                calls.add("exception");
            }
        };
    }

    /**
     * Builds the answer from errcode, a fixed errmsg, and extra pairs from more taken two at a
     * time. For example, deliver(1, "200", "accessToken", "T-1") yields errcode=200, errmsg=text
     * and accessToken=T-1. A null errcode sends a message with no answer object. more must have an
     * even length, or more[i + 1] throws.
     */
    private void deliver(int what, String errcode, String... more) {
        Map<String, Object> answer = null;
        if (errcode != null) {
            answer = new HashMap<String, Object>();
            answer.put("errcode", errcode);
            answer.put("errmsg", "text");
            for (int i = 0; i < more.length; i += 2) {
                answer.put(more[i], more[i + 1]);
            }
        }
        // The success and error hooks have already run when this returns, which is why the first
        // two tests assert right after deliver without idling the looper.
        handler.handleMessage(Message.obtain(null, what, answer));
    }

    @Test
    public void successCodesReachTheSuccessPathAndKeepANewToken() {
        deliver(1, "0");
        // This answer also carries accessToken, which the assertion below expects to find in
        // HttpConfig's shared header map.
        deliver(1, "200", "accessToken", "T-1");

        assertEquals(2, calls.size());
        assertEquals("message", calls.get(0));
        assertEquals("message", calls.get(1));
        assertEquals("T-1", HttpConfig.getHeaderMap().get("accessToken"));
    }

    @Test
    public void otherCodesAndFailedRequestsReachTheErrorPath() {
        deliver(1, "1002");
        // Two different what values with a null obj. The test only requires that these and code
        // 1002 reach the error hook three times in total and the success hook never.
        deliver(5, null);
        deliver(11, null);

        assertEquals(3, calls.size());
        assertTrue(!calls.contains("message"));
    }

    @Test
    public void anExpiredSessionSignsTheUserOutAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("userId", "U1001");
        info.put("check", "true");
        // check is stored as "true" so that its change to "false" after the 401 shows the
        // sign-out.
        UserInfoManager.getInstance().resetUserInfo(app, info);

        deliver(1, "401");
        // Runs the tasks queued on the main looper before the stored user info and the started
        // activity are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // An expired session reaches neither hook: it is handled inside the handler itself.
        assertTrue(calls.isEmpty());
        assertEquals("false", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "check"));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && login.getComponent().getClassName().endsWith("MyWebViewActivity"));
    }
}
