package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LoopbackServer;

/**
 * Recharging by Alipay: choosing an amount and paying makes no order; nothing is paid. The points
 * screen adds the day's sign-in points to its total.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest {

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
        SdkScreens.openMainScreen();
    }

    @Test
    public void payingByAlipayStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        recharge.findViewById(R.id.rl_alipay_recharge).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeByAlipayActivity.class.getName(), started.getComponent().getClassName());

        RechargeByAlipayActivity alipay = Robolectric.buildActivity(RechargeByAlipayActivity.class, started).setup().get();
        alipay.findViewById(R.id.rl_100_recharge_by_alipay).performClick();
        alipay.findViewById(R.id.tv_recharge_by_alipay).performClick();
        SdkScreens.idle(10);

        assertEquals("生成订单失败", ShadowToast.getTextOfLatestToast());
        // no result screen follows (the permission requests the screens make are no screens)
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(next.toString(), next.getComponent());
        }
        assertFalse(alipay.isFinishing());
    }

    /** On the invoice page that the recharge tip's link opens, Back goes one page back. */
    @Test
    public void backOnTheInvoicePageGoesOnePageBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        TextView tip = recharge.findViewById(R.id.tv_tip1_recharge);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeWebViewActivity.class.getName(), started.getComponent().getClassName());

        HomeWebViewActivity invoice = Robolectric.buildActivity(HomeWebViewActivity.class, started).setup().get();
        WebView web = invoice.findViewById(R.id.webview);
        // the pages the web engine has opened: the invoice page, then two pages its links lead to
        String[] pages = {started.getStringExtra("url"), server.getBaseUrl() + "/help.html", server.getBaseUrl() + "/license.html"};
        for (String page : pages) {
            shadowOf(web).pushEntryToHistory(page);
        }
        // Back pressed, as the web view hands its keys to its key listener (it has no engine here)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(invoice.isFinishing());
        assertEquals(pages[1], web.getOriginalUrl());
    }

    /** 我的积分: signing in for the day adds its points to the total shown and the total sent back. */
    @Test
    public void signingInShowsTheNewTotal() throws Exception {
        SdkScreens.signIn("zhangwei", "Zw#2024");
        // what the account screen hands over: no sign-in points yet, 3 for sharing, 2 for comments
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyPoints.class)
                .putExtra("share_points", 3L).putExtra("commnet_points", 2L).putExtra("sign_points", 0)
                .putExtra("is_signed", 0).putExtra("points_count", 5L).putExtra("seria_days", 0);
        final ActivityMyPoints screen = Robolectric.buildActivity(ActivityMyPoints.class, intent).setup().get();
        final TextView total = screen.findViewById(R.id.my_points_count);
        assertEquals("5", total.getText().toString());
        screen.findViewById(R.id.my_points_sign_btn).performClick();
        // the server gives 5 points for the day's sign-in
        SdkScreens.waitUntil(() -> screen.findViewById(R.id.my_points_signed).isShown());
        screen.onBackPressed();
        long sent = shadowOf(screen).getResultIntent().getLongExtra("new_points", -1);
        assertEquals(10, sent);
        assertEquals(String.valueOf(sent), total.getText().toString());
    }
}
