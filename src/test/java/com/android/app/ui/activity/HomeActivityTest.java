package com.android.app.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The home screen after sign-in: the workbench tab lists the server's workbench groups and their
 * items; the "me" tab hands its page the signed-in member's name and the app's "me" menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private LoopbackServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> visibleTexts() {
        List<String> out = new ArrayList<String>();
        texts(home.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null && w.isShown()) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void theWorkbenchTabListsTheServersGroups() throws Exception {
        HostTestSupport.waitUntil(() -> visibleTexts().contains("文献服务"));

        List<String> seen = visibleTexts();
        assertTrue(seen.toString(), seen.contains("日常办公"));
        assertTrue(seen.toString(), seen.contains("提醒"));
        assertTrue(seen.toString(), seen.contains("文献检索"));
        assertTrue(seen.toString(), seen.contains("我的书架"));
    }

    @Test
    public void theMeTabGivesItsPageTheMembersNameAndMenu() throws Exception {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(4).performClick();
        final String[] sent = new String[1];
        HostTestSupport.waitUntil(() -> {
            WebView page = webView(home.getWindow().getDecorView());
            sent[0] = page == null ? null : shadowOf(page).getLastLoadedUrl();
            return sent[0] != null && sent[0].contains("umsapp://data/me");
        });

        assertTrue(sent[0], sent[0].contains("张伟"));
        assertTrue(sent[0], sent[0].contains("下载管理"));
    }
}
