/*
 * Sends fav-member actions for several contacts against a loopback server, then asks the server
 * for the signed-in member's star list and compares it. setUp signs in first, because the stars
 * belong to the signed-in member.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.util.MapUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/** The page's fav-member action stars a contact in the server's star list of the signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class ActionFavMemberTest {

    private LoopbackServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server directly with an empty parameter map and returns the "data" list from its
     * answer; it is package-visible for other tests in this package.
     */
    static List<?> stars() throws Exception {
        return MapUtil.getList(HostTestSupport.ask("api_0058", new HashMap<String, String>()), "data");
    }

    @Test
    public void favouritingContactsAddsThemToTheServersStars() throws Exception {
        for (String id : new String[] {"M0199", "M0103", "M0105"}) {
            // The three actions are queued without waiting in between, so their requests may
            // complete in any order.
            EventProcessor.getEventProcessor().addAction("umsapp://action/fav-member?contactId=" + id, activity);
        }
        // Polls the server until three stars are stored, since each action's request finishes
        // asynchronously.
        HostTestSupport.waitUntil(() -> stars().size() == 3);

        // The lists are compared as sets, so the order in which the server lists the stars does
        // not matter.
        assertEquals(new HashSet<Object>(Arrays.asList("M0102", "M0103", "M0105")), new HashSet<Object>(stars()));
    }
}
