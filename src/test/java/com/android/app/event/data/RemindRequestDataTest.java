/*
 * Sends the alert-list request twice and checks the two answers each time brings: first a page
 * built from the local database, then one from the loopback server, whose reminders are stored for
 * member M0101. Every remind-list event on the bus is appended to pages in arrival order. Index 0
 * is therefore the stored answer and index 1 the server's.
 */
package com.android.app.event.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.db.GlobalDB;
import com.android.app.event.EventProcessor;
import com.android.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The reminders page first gets the stored reminders, then the server's list, which replaces the
 * stored ones.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindRequestDataTest {

    private LoopbackServer server;
    private FragmentActivity activity;
    private final List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();

    @Subscribe
    public void onData(BaseData data) {
        if ("umsapp://data/remind-list".equals(data.getName())) {
            pages.add((Map<String, Object>) data.getData());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * The reminder list sits under the page map's alerts key.
     */
    private static List<Object> alerts(Map<String, Object> page) {
        return MapUtil.getList(page, "alerts");
    }

    @Test
    public void theServersRemindersAreShownAndStored() throws Exception {
        EventProcessor.getEventProcessor().addAction("umsapp://data/alert-list-request", activity);
        // Waiting on the database as well makes sure the reminders are stored before the second
        // visit reads them.
        HostTestSupport.waitUntil(() -> pages.size() == 2
                && GlobalDB.getInstance(activity).getRemindList("M0101").size() == 2);

        // Nothing is stored at the first visit, so the stored answer is empty.
        assertTrue(alerts(pages.get(0)).isEmpty());
        assertEquals(2, alerts(pages.get(1)).size());

        // the next visit shows the stored reminders before asking again
        pages.clear();
        EventProcessor.getEventProcessor().addAction("umsapp://data/alert-list-request", activity);
        HostTestSupport.waitUntil(() -> pages.size() == 2);
        // The stored answer now holds the two reminders the first visit saved.
        assertEquals(2, alerts(pages.get(0)).size());
    }
}
