/*
 * Signs in through the login action against a loopback server and inspects what the sign-in leaves
 * behind. That is the user info map held by UserInfoManager and the "loginFlag" and "Access-Token"
 * preferences. setUp starts the server and the app but signs nobody in, since each test checks its
 * own sign-in outcome. The cases are a member of one organisation, a code sign-in, a refused
 * password and a member of several organisations.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.custom.MyManager;
import com.android.util.MapUtil;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Signing in: the login action asks the server, keeps the token and the user, and enters the
 * organisation; the stored user info (check "true") is what the start screen routes home on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLoginTest {

    private LoopbackServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Read fresh on every call, so each assertion sees the map as it stands at that moment.
     */
    private static Map<String, Object> userInfo() {
        return UserInfoManager.getInstance().getUserInfo();
    }

    @Test
    public void aMemberOfOneOrganisationIsSignedInAndEntersIt() throws Exception {
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");

        assertEquals("U1001", MapUtil.getString(userInfo(), "userId"));
        // user_count holds the account exactly as it was entered at sign-in.
        assertEquals("zhangwei", MapUtil.getString(userInfo(), "user_count"));
        // corpId and spId are set by entering the organisation after the login answer.
        assertEquals("C01", MapUtil.getString(userInfo(), "corpId"));
        assertEquals("SP01", MapUtil.getString(userInfo(), "spId"));
        assertEquals("M0101", MapUtil.getString(userInfo(), "memberId"));
        assertTrue(MyManager.getMyPreference().read("loginFlag", false));
        // A non-empty stored token shows that the server's token was kept.
        assertFalse(MyManager.getMyPreference().read("Access-Token", "").isEmpty());
    }

    @Test
    public void theCodeSignInReadsTheNestedAnswer() throws Exception {
        EventProcessor.getEventProcessor().addAction(
                "umsapp://action/login?mobile=13800000001&encryptedPassword=Zw#2024&verifyCode=000000", activity);
        // The test waits for check to become "true", which marks the stored user info the start
        // screen routes home on.
        HostTestSupport.waitUntil(() -> "true".equals(MapUtil.getString(userInfo(), "check")));

        assertEquals("U1001", MapUtil.getString(userInfo(), "userId"));
        // With the code sign-in, the stored account is the mobile number.
        assertEquals("13800000001", MapUtil.getString(userInfo(), "user_count"));
        assertEquals("M0101", MapUtil.getString(userInfo(), "memberId"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSignsNobodyIn() throws Exception {
        EventProcessor.getEventProcessor().addAction(
                "umsapp://action/login?mobile=zhangwei&encryptedPassword=wrong", activity);
        // The wait ends as soon as any toast appears.
        HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal, both the user map and the login flag stay empty.
        assertTrue(userInfo().isEmpty());
        assertFalse(MyManager.getMyPreference().read("loginFlag", false));
    }

    @Test
    public void aMemberOfSeveralOrganisationsIsSentToChooseOne() throws Exception {
        EventProcessor.getEventProcessor().addAction(
                "umsapp://action/login?mobile=lina&encryptedPassword=Ln#2024", activity);
        // The "enterdetail" preference set to LoginActivity is the sign that the organisation
        // choice was reached.
        HostTestSupport.waitUntil(() -> "LoginActivity".equals(MyManager.getMyPreference().read("enterdetail", "")));

        assertEquals("U1002", MapUtil.getString(userInfo(), "userId"));
        // check stays empty because no organisation has been entered yet.
        assertEquals("", MapUtil.getString(userInfo(), "check"));
    }
}
