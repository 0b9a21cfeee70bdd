package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.android.app.event.EventProcessor;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.SdkSubjectWebViewActivity;
import com.drarorel.android.cnkimoble.journal.journal.SdkWebviewActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * The ways into the SDK: the SDK's main screen opens, the host's open-cnki-url action opens the
 * SDK's web screen on the page it names, and the host's cnki view opens the subject page of an id.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryScreensTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
    }

    @Test
    public void mainScreenOpens() throws Exception {
        MainActivity main = SdkScreens.openMainScreen();
        // isFinishing stays false only if the main screen did not close itself during its start.
        assertFalse(main.isFinishing());
        List<String> seen = SdkScreens.texts(main);
        // its bottom tabs
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("首页", "关注", "文献馆", "我的")));
    }

    @Test
    public void openCnkiUrlActionShowsThePageInTheSdkWebScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A page on the loopback server, so the web screen's URL can be compared with this exact
        // address.
        String page = server.getBaseUrl() + "/files/doc/TSQB202105001";
        EventProcessor.getEventProcessor().addAction(
                "umsapp://action/open-cnki-url?type=1&url=" + URLEncoder.encode(page, "UTF-8"), host);
        SdkScreens.idle(2);
        // Null here means the action started no activity within the two idle rounds.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SdkWebviewActivity.class.getName(), started.getComponent().getClassName());
        SdkWebviewActivity screen = Robolectric.buildActivity(SdkWebviewActivity.class, started).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        assertTrue(web.isShown());
        // Robolectric's WebView renders nothing; its shadow records the last URL asked for, and
        // only that is compared.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cnkiViewOpensTheSubjectPageOfTheId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = server.getBaseUrl() + "/files/doc/";
        // The url parameter is a base ending in '/', and the id is passed on its own.
        EventProcessor.getEventProcessor().addAction("umsapp://view/cnki?isWhere=1&id=TSQB202105001&url="
                + URLEncoder.encode(url, "UTF-8"), host);
        SdkScreens.idle(2);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SdkSubjectWebViewActivity.class.getName(), started.getComponent().getClassName());
        SdkSubjectWebViewActivity screen = Robolectric.buildActivity(SdkSubjectWebViewActivity.class, started).setup().get();
        WebView web = screen.findViewById(R.id.subject_webview);
        assertTrue(web.isShown());
        // The subject screen joins the two: the base ending in /files/doc/ plus TSQB202105001
        // gives the loaded address.
        assertEquals(url + "TSQB202105001", shadowOf(web).getLastLoadedUrl());
    }
}
