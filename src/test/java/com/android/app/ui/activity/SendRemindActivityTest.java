/*
 * Sends a reminder through SendRemindActivity and follows it into the reminders list, then into
 * its detail or its revoke action, against the loopback stub server. setUp signs in as zhangwei.
 * Each test fills the static MainApp.mSelectedContactsList with picked contacts, builds the send
 * screen and delivers a new intent as the picker's return. sendAndList then types and sends the
 * reminder and opens the list on a HomeActivity through its view action. tearDown empties the
 * static list, because it outlives each test.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.custom.MainApp;
import com.android.custom.util.TimeUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LoopbackServer;

/**
 * A reminder written on the send screen to the picked contacts reaches the server, appears in the
 * reminders list, and its detail screen counts the receivers who have not yet received it; revoking
 * it from the list cancels that reminder's alert.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRemindActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() {
        // The selected-contacts list is static, so without clearing it the next test's send screen
        // would also show this test's receivers.
        MainApp.mSelectedContactsList.clear();
        server.stop();
    }

    /**
     * A picked contact here carries only a member id and the display name that the receivers field
     * shows.
     */
    private static Map<String, Object> contact(String memberId, String name) {
        Map<String, Object> c = new HashMap<String, Object>();
        c.put("memberId", memberId);
        c.put("name", name);
        return c;
    }

    /**
     * A fresh list per call, so each reading is a separate snapshot of the shown texts.
     */
    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        texts(root, out);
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

    /** Sends the reminder 周五例会 from the send screen, then opens the reminders list on the home screen. */
    private static HomeActivity sendAndList(SendRemindActivity send) throws Exception {
        ((EditText) send.findViewById(R.id.theme_input)).setText("周五例会");
        ((EditText) send.findViewById(R.id.remind_input)).setText("下午三点三楼会议室");
        send.findViewById(R.id.txt_send).performClick();
        // Waiting on isFinishing keeps the list from being opened before the send screen has
        // closed.
        HostTestSupport.waitUntil(send::isFinishing);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EventProcessor.getEventProcessor().addAction("umsapp://view/remind-list?footer=true", home);
        // The list fills after the action is handled, so the wait looks for the theme just sent.
        HostTestSupport.waitUntil(() -> visibleTexts(home.getWindow().getDecorView()).contains("周五例会"));
        return home;
    }

    @Test
    public void aSentReminderIsListedAndItsDetailShowsTheReceivers() throws Exception {
        MainApp.mSelectedContactsList.add(contact("M0102", "李娜"));
        MainApp.mSelectedContactsList.add(contact("M0103", "王芳"));
        ActivityController<SendRemindActivity> controller = Robolectric.buildActivity(SendRemindActivity.class).setup();
        SendRemindActivity send = controller.get();
        // back from the contacts picker
        controller.newIntent(new Intent());
        assertEquals("李娜,王芳", ((EditText) send.findViewById(R.id.receive_input)).getText().toString());

        final HomeActivity home = sendAndList(send);
        assertTrue(visibleTexts(home.getWindow().getDecorView()).contains("下午三点三楼会议室"));

        ListView list = (ListView) home.findViewById(R.id.remind_list);
        // Stays -1 until a row shows the theme; if several rows match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains("周五例会")) {
                row = i;
            }
        }
        // Child indexes count from the first visible row, so adding getFirstVisiblePosition gives
        // the adapter position. With nothing scrolled and the match at child 0, the position is 0.
        int position = list.getFirstVisiblePosition() + row;
        list.performItemClick(list.getChildAt(row), position, list.getItemIdAtPosition(position));
        // The intent is read straight after the click, so the detail screen must be started
        // synchronously by the item click.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);

        final RemindDetail detail = Robolectric.buildActivity(RemindDetail.class, open).setup().get();
        // Receivers load after setup, so the wait is on 王芳, and 李娜 is then checked in the same
        // loaded view.
        HostTestSupport.waitUntil(() -> visibleTexts(detail.getWindow().getDecorView()).contains("王芳"));
        List<String> seen = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("李娜"));
    }

    @Test
    public void revokingAReminderCancelsThatReminder() throws Exception {
        MainApp.mSelectedContactsList.add(contact("M0102", "李娜"));
        ActivityController<SendRemindActivity> controller = Robolectric.buildActivity(SendRemindActivity.class).setup();
        SendRemindActivity send = controller.get();
        controller.newIntent(new Intent());
        // the time picker's text for tomorrow: a reminder not yet due can be revoked
        ((EditText) send.findViewById(R.id.remind_time_input)).setText(
                TimeUtil.getDateTime(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        final HomeActivity home = sendAndList(send);

        // the list also holds older reminders, drawn after this one
        ListView list = (ListView) home.findViewById(R.id.remind_list);
        // Other rows are present, so the row must be picked by its theme rather than by position.
        assertTrue(list.getChildCount() > 1);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains("周五例会")) {
                row = list.getChildAt(i);
            }
        }
        // The revoke control is looked up inside the matched row, so only this reminder is
        // revoked.
        row.findViewById(R.id.holder_revoke).performClick();

        final Intent[] cancel = new Intent[1];
        HostTestSupport.waitUntil(() -> {
            // Every broadcast the application sent is scanned, and the last one with the cancel
            // action is kept.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.service.AlertService.cancle".equals(i.getAction())) {
                    cancel[0] = i;
                }
            }
            return cancel[0] != null;
        });
        // The Msg extra is JSON; its title must be the revoked reminder's theme, which shows the
        // cancel targets this reminder and not an older one.
        assertEquals("周五例会", JSON.parseObject(cancel[0].getStringExtra("Msg")).getString("title"));
    }
}
