/*
 * Asks the loopback server for the business room list and opens the room screen with the first row
 * as its intent data. It then checks that the screen shows the room's text messages and its title,
 * on a 360 by 800 dp screen. visibleTexts walks the window's view tree and collects the non-empty
 * text of every shown TextView.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LoopbackServer;

/** The 馆务通知 business room, opened with its row of the room list, shows its text messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BizMessageActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        HostTestSupport.signIn(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void texts(View v, List<String> out) {
        // isShown is false for a view inside a hidden parent or one not attached, so only
        // displayed texts are collected.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // The ViewGroup check in the loop condition makes a plain view end without children to
        // visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        texts(root, out);
        return out;
    }

    @Test
    public void theRoomShowsItsTextMessages() throws Exception {
        // the room list's row, which the conversation list hands to the room screen
        List<Map<String, Object>> rooms = MapUtil.getList(MapUtil.getMap(
                HostTestSupport.ask("BIZ_ROOM_LIST", new HashMap<String, String>()), "data"), "rooms");
        Map<String, Object> row = rooms.get(0);
        assertEquals("数字资源部：新购数据库已开通试用。", MapUtil.getString(row, "message"));

        Intent intent = new Intent();
        // The row map goes in unchanged as the screen's data.
        IntentUtil.setData(intent, (Serializable) row);
        BizMessageActivity room = Robolectric.buildActivity(BizMessageActivity.class, intent).setup().get();
        // The messages load after setup, so the test waits until this one is visible before
        // reading the rest.
        HostTestSupport.waitUntil(() -> visibleTexts(room.getWindow().getDecorView()).contains("数字资源部：新购数据库已开通试用。"));
        List<String> seen = visibleTexts(room.getWindow().getDecorView());
        // A second text message of the room must be visible too.
        assertTrue(seen.toString(), seen.contains("本周六起开放时间调整为 9:00-21:00。"));
        assertTrue(seen.toString(), seen.contains("馆务通知"));
    }
}
