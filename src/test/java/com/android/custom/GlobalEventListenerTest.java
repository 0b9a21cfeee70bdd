/*
 * Checks that tapping an IM notification opens ChatActivity for the message's conversation. setUp
 * signs in through the stub server, waits until the IM client reports the signed-in member M0101,
 * and drains the activities that signing in started. Each tap then broadcasts the message's server
 * id to the IM library's IMReceiver and takes the next activity the application started. One
 * message comes from a single colleague; the other comes from a group created in the stub store.
 */
package com.android.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.jmessage.activity.ChatActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.helpers.IMReceiver;
import stubs.server.LoopbackServer;

/**
 * A tap on an IM message's notification opens the chat of that message (a colleague's or a
 * group's) in a new task, as the application context that starts it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalEventListenerTest {

    private LoopbackServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        // The IM login can finish after signIn returns, so the test waits until the client's own
        // user is M0101 before delivering any message.
        HostTestSupport.waitUntil(() -> JMessageClient.getMyInfo() != null
                && "M0101".equals(JMessageClient.getMyInfo().getUserName()));
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // tap later sees only the chat screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what signing in opened
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The notification's tap, as the IM library's receiver gets it. */
    private Intent tap(Message message) throws Exception {
        // An explicit broadcast to IMReceiver carrying msgid, the delivered message's server id.
        app.sendBroadcast(new Intent(app, IMReceiver.class).putExtra("msgid", message.getServerMessageId()));
        HostTestSupport.waitUntil(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The chat is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void aTappedNotificationOpensTheChatOfItsMessage() throws Exception {
        // The second argument is 0 here and the group's id below; for this one-to-one message the
        // chat's targetId must be the sender, M0102.
        Message single = ImStore.deliver("M0102", 0, new TextContent("请看一下周报"));
        assertEquals("M0102", tap(single).getStringExtra("targetId"));

        long groupId = ImStore.createGroup("读书会", "");
        ImStore.addGroupMembers(groupId, Collections.singletonList("M0102"));
        Message group = ImStore.deliver("M0102", groupId, new TextContent("周五读书会"));
        Intent opened = tap(group);
        // The group message must open with the group's id and the group's name, 读书会, as the chat
        // title.
        assertEquals(groupId, opened.getLongExtra("groupId", 0));
        assertEquals("读书会", opened.getStringExtra("conv_title"));
    }
}
