package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import stubs.server.LoopbackServer;

/** 我的积分: signing in for the day adds its points to the total shown and the total sent back. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreenTest {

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
        SdkScreens.signIn("zhangwei", "Zw#2024");
    }

    @Test
    public void signingInShowsTheNewTotal() throws Exception {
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
