/*
 * For two accounts in turn, signs in, presses the logout button of the forced-logout screen,
 * simulates a fresh start and checks that the init screen opens the web page screen on the login
 * page. Repeating the round shows the route holds for a second account signed in after a logout in
 * the same process.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/** A user signed out by force is sent to the login page on the next start, not home. */
@RunWith(RobolectricTestRunner.class)
public class AlertForceLogoutActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNextStartAfterAForcedLogoutOpensTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the account name, the password and the userId the stored info must still
        // name after logout.
        for (String[] account : new String[][] {{"zhangwei", "Zw#2024", "U1001"}, {"wangfang", "Wf#2024", "U1003"}}) {
            HostTestSupport.reset();
            HostTestSupport.startApp();
            HostTestSupport.signIn(Robolectric.buildActivity(FragmentActivity.class).setup().get(), account[0], account[1]);
            Robolectric.buildActivity(AlertForceLogoutActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();

            // the next start reads the stored user afresh
            HostTestSupport.reset();
            Map<String, Object> stored = UserInfoManager.getInstance().getUserInfo();
            // Logout keeps the user stored, but with check false.
            assertEquals("false", MapUtil.getString(stored, "check"));
            assertEquals(account[2], MapUtil.getString(stored, "userId"));
            // Drains what the logout started, so the next activity read from the application queue
            // comes from the init screen.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the screens the logout opened
            }
            InitActivity start = Robolectric.buildActivity(InitActivity.class).setup().get();
            // A one-element array lets the lambda hand out the intent it found.
            final Intent[] next = new Intent[1];
            // The start may come through the init activity or the application, so both queues are
            // polled.
            HostTestSupport.waitUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null
                    || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(MyWebViewActivity.class.getName(), next[0].getComponent().getClassName());
            String url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(next[0]), "url");
            assertTrue(url, url.endsWith("/login.html"));
            // Finished before the next round resets the app.
            start.finish();
        }
    }
}
