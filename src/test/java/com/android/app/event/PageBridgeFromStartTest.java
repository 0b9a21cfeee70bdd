/*
 * Runs the host from its first screen against a loopback server and drives its web pages by
 * calling receive with the URLs their scripts would send. setUp starts the server, resets host
 * state, launches InitActivity, and waits for the login web screen and the service addresses. Each
 * test then moves from screen to screen with HostTestSupport.nextScreen, so the order of steps
 * must match the order in which screens open. Checks wait with waitUntil because server answers
 * and event handling arrive asynchronously. tearDown stops the server after every test.
 */
package com.android.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.android.app.HostTestSupport;
import com.android.app.global.UrlData;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.InitActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * The bridge calls of the host's web pages, from the host's start (InitActivity, the login page,
 * the home screen): a shake is answered to the page; a wrong SMS code, on 完成 of the set-password
 * page reached from the register, forgot-password and activate pages, shows the server's message;
 * the workbench's 我的书架 shows the shelf on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeFromStartTest {

    private LoopbackServer server;
    /**
     * The first web screen InitActivity opens; the tests send their page events through it.
     */
    private MyWebViewActivity login;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        Robolectric.buildActivity(InitActivity.class).setup();
        login = HostTestSupport.nextScreen(MyWebViewActivity.class);
        // the login page opens once the patch check answers, the service addresses may come later
        HostTestSupport.waitUntil(() -> !MapUtil.getString(UrlData.getUrlData(), "USER_LOGIN").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the login page's button sends, then the home screen and its workbench. */
    private HomeActivity home() {
        login.receive("umsapp://action/login?mobile=13800000001&encryptedPassword=Zw#2024");
        HomeActivity home = HostTestSupport.nextScreen(HomeActivity.class);
        // The wait is on the entry rather than the screen, because the workbench entries appear
        // after the home screen opens.
        HostTestSupport.await(() -> HostTestSupport.workbenchEntry(home, "我的书架") != null);
        return home;
    }

    /** Taps the workbench entry of that name: its web screen. */
    private static MyWebViewActivity open(HomeActivity home, String name) {
        // performClick runs the entry's listener directly, and nextScreen then picks up the web
        // screen it started.
        HostTestSupport.workbenchEntry(home, name).performClick();
        return HostTestSupport.nextScreen(MyWebViewActivity.class);
    }

    @Test
    public void twoShakesAreEachAnsweredToThePage() throws Exception {
        SensorManager sensors = (SensorManager) login.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered with the shadow before home() runs, so the shake action
        // has a sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        HomeActivity home = home();
        // Two rounds check that a second shake request is also answered after the first listener
        // has been removed.
        for (int n = 0; n < 2; n++) {
            MyWebViewActivity page = open(home, "提醒");
            page.receive("umsapp://action/shake");
            // the phone is shaken until the action has taken the shake (it then stops listening)
            float[] a = {0};
            HostTestSupport.waitUntil(() -> {
                // Each try raises all three axes by 40 (40, 80, 120, and so on), so the reading
                // keeps growing until the action accepts it.
                a[0] += 40;
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {a[0], a[0], a[0]}).build());
                // An empty listener list is the sign that the action took the shake.
                return shadowOf(sensors).getListeners().isEmpty();
            });
            // The page's web view is a wrapper; getView yields the platform WebView, whose shadow
            // records the URLs it loaded.
            WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView();
            // The answer reaches the page as a javascript: URL that calls UmsApp.receive with the
            // data event's name and an object.
            HostTestSupport.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                    .startsWith("javascript:UmsApp.receive(\"umsapp://data/shake\", {"));
            // Finishing the page makes nextScreen in the next round's open return the new page,
            // not this one.
            page.finish();
        }
    }

    @Test
    public void aWrongCodeShowsTheServersMessageOnEachPage() throws Exception {
        // Each row holds a page name, a mobile number and an SMS code; the same toast is expected
        // for all three pages.
        String[][] tries = {{"register", "13900000021", "123456"}, {"forgot-password", "13800000002", "654321"},
                {"activate-account", "13800000003", "111111"}};
        for (String[] t : tries) {
            // the login page's link, the page's 下一步 and the set-password page's 完成, as their scripts send them
            login.receive("umsapp://view/" + t[0]);
            HostTestSupport.nextScreen(MyWebViewActivity.class)
                    .receive("umsapp://action/verify-sms-code?mobile=" + t[1] + "&verifyCode=" + t[2]);
            MyWebViewActivity setPassword = HostTestSupport.nextScreen(MyWebViewActivity.class);
            // Resetting toasts right before the last step makes sure the toast that is read is the
            // one this step caused.
            ShadowToast.reset();
            setPassword.receive("umsapp://action/register?password=Xy#20250");
            HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // t[0] serves as the assertion message, naming the page that failed.
            assertEquals(t[0], "验证码不正确", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theWorkbenchsBookShelfEntryShowsTheShelfTwice() throws Exception {
        HomeActivity home = home();
        for (int n = 0; n < 2; n++) {
            MyWebViewActivity page = open(home, "我的书架");
            HostTestSupport.makePageCall(page);
            // The shelf is expected on the home screen, not on the web page, and its view must
            // both exist and be shown.
            HostTestSupport.waitUntil(() -> home.findViewById(com.drarorel.android.cnkimobile.R.id.fragment_hb_edit) != null
                    && home.findViewById(com.drarorel.android.cnkimobile.R.id.fragment_hb_edit).isShown());
            assertTrue(page.isFinishing());
            // back to the workbench
            ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(0).performClick();
            HostTestSupport.waitUntil(() -> HostTestSupport.workbenchEntry(home, "我的书架") != null);
        }
    }
}
