/*
 * Launches InitActivity under Robolectric against a loopback stub server and checks where it sends
 * the user. Each test starts the server and resets shared state in setUp. A test may store user
 * info through UserInfoManager before the launch, then calls launchAndWaitForRoute, which builds
 * the activity and polls until some next screen has been started. The first test reads the service
 * addresses that the fetched configuration wrote into UrlData, and the stored login flag. The
 * other two check that an unchecked user reaches the web login page and a checked one reaches
 * HomeActivity.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.app.HostTestSupport;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.custom.MyManager;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * The start screen fetches the app configuration (the service addresses every later request
 * uses), then routes a checked user home and anybody else to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private LoopbackServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before reset, and tearDown stops it after every test, so no test
        // leaves it running for the next.
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent launchAndWaitForRoute() throws Exception {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // A one-element array is used because the lambda can only capture effectively final locals
        // but must hand back the intent it found.
        final Intent[] next = new Intent[1];
        HostTestSupport.waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so the result is kept in next.
            // The route may start its screen from the activity or from the application context, so
            // both queues are checked.
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(app).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    @Test
    public void theConfigurationFillsTheServiceAddresses() throws Exception {
        launchAndWaitForRoute();
        // The route can be taken before the configuration answer has been stored, so this waits
        // separately until the USER_LOGIN address is filled.
        HostTestSupport.waitUntil(() -> !MapUtil.getString(UrlData.getUrlData(), "USER_LOGIN").isEmpty());

        // Each expected address is the loopback server's base address followed by /api/ and the
        // key, so the configuration came from this server.
        assertEquals(server.getBaseUrl() + "/api/USER_LOGIN", MapUtil.getString(UrlData.getUrlData(), "USER_LOGIN"));
        assertEquals(server.getBaseUrl() + "/api/ALERT_LIST", MapUtil.getString(UrlData.getUrlData(), "ALERT_LIST"));
        // The default passed is true, so this passes only if a false value was actually written
        // during start-up.
        assertFalse(MyManager.getMyPreference().read("isLogin", true));
    }

    @Test
    public void aUserWithoutCheckedInfoIsSentToLogin() throws Exception {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("userId", "U1001");
        info.put("check", "false");
        // The info is stored before the launch so that the routing decision reads it; check is the
        // string "false", not a boolean.
        UserInfoManager.getInstance().resetUserInfo(app, info);

        Intent next = launchAndWaitForRoute();

        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(next), "url");
        // The url is the assertion message, so a failure shows where the web screen was sent
        // instead.
        assertTrue(url, url.endsWith("/login.html"));
    }

    @Test
    public void aCheckedUserGoesHome() throws Exception {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("userId", "U1001");
        info.put("memberId", "M0101");
        info.put("corpId", "C01");
        info.put("spId", "SP01");
        info.put("check", "true");
        UserInfoManager.getInstance().resetUserInfo(app, info);

        Intent next = launchAndWaitForRoute();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
