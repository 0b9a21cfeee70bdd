/*
 * Checks that EventFactory maps each name and target to the right handler class, and that
 * EventProcessor turns view events into started screens. The factory tests compare exact classes
 * with assertSame, so a subclass would fail them. An unknown target falls back to the base class
 * of its name, and an unknown scheme falls back to AbstractEvent. The processor tests post events,
 * idle the main looper so the queued work runs, and read the started intents back from the shadow.
 */
package com.android.app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.event.action.ActionEnterCorp;
import com.android.app.event.action.ActionLogin;
import com.android.app.event.action.BaseAction;
import com.android.app.event.data.BaseData;
import com.android.app.event.data.RemindDetailRequestData;
import com.android.app.event.data.RemindRequestData;
import com.android.app.event.view.ViewRemind;
import com.android.app.event.view.ViewWebView;
import com.android.app.event.view.ViewWebViewFragment;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages drive the app through umsapp:// URLs: each must reach the handler or screen its name
 * and target stand for.
 */
@RunWith(RobolectricTestRunner.class)
public class EventProcessorTest {

    private FragmentActivity activity;
    /**
     * One factory serves every test; it is called with a null second argument and the activity as
     * context.
     */
    private final EventFactory factory = new EventFactory();

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built so that state left by another test in the same
        // process does not affect routing.
        HostTestSupport.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void actionsGoToTheirHandlers() {
        assertSame(ActionLogin.class,
                factory.factory("umsapp://action/login?mobile=a&encryptedPassword=b", null, activity).getClass());
        assertSame(ActionEnterCorp.class, factory.factory("umsapp://action/enter-corp?corpId=C01", null, activity).getClass());
        // change-corp carries no parameters, yet it reaches the same handler as enter-corp.
        assertSame(ActionEnterCorp.class, factory.factory("umsapp://action/change-corp", null, activity).getClass());
        // An unknown action target yields a plain BaseAction rather than an error.
        assertSame(BaseAction.class, factory.factory("umsapp://action/no-such-action", null, activity).getClass());
    }

    @Test
    public void dataRequestsGoToTheirLoaders() {
        assertSame(RemindRequestData.class, factory.factory("umsapp://data/alert-list-request", null, activity).getClass());
        assertSame(RemindDetailRequestData.class,
                factory.factory("umsapp://data/remind-detail-request?alertId=A1", null, activity).getClass());
        // remind-list has no loader of its own, so it yields BaseData.
        assertSame(BaseData.class, factory.factory("umsapp://data/remind-list", null, activity).getClass());
        assertSame(AbstractEvent.class, factory.factory("other://x/y", null, activity).getClass());
    }

    @Test
    public void viewsGoToTheirScreens() {
        assertSame(ViewRemind.class, factory.factory("umsapp://view/alert-list", null, activity).getClass());
        assertSame(ViewRemind.class, factory.factory("umsapp://view/remind-list", null, activity).getClass());
        // Same target, different class: the umsapp form with from=home expects the fragment view,
        // while the short form carrying a url expects the activity view.
        assertSame(ViewWebViewFragment.class, factory.factory("umsapp://view/webview?from=home", null, activity).getClass());
        assertSame(ViewWebView.class, factory.factory("view://webview?url=http://h/p.html", null, activity).getClass());
    }

    @Test
    public void theLoginViewOpensTheLoginPageOnTopOfNothing() {
        Application app = RuntimeEnvironment.getApplication();

        // The context here is the application, not an activity, so the login screen must start
        // from a non-activity context.
        EventProcessor.getEventProcessor().addAction("umsapp://view/login", app);
        // Nothing starts until the main looper runs the queued event.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The FLAG_ACTIVITY_CLEAR_TASK check asserts that the login page replaces any screens
        // beneath it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The intent's data is a map whose "url" is the event URL, with the login page address
        // added as its url parameter.
        String url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(started), "url");
        assertTrue(url, url.startsWith("umsapp://view/login?url="));
        assertTrue(url, url.endsWith("/login.html"));
    }

    @Test
    public void eventsAddedTogetherAreAllRenderedInOrder() {
        EventProcessor processor = EventProcessor.getEventProcessor();
        processor.addAction("umsapp://view/webview?url=http://h/1.html", activity);
        processor.addAction("umsapp://view/webview?url=http://h/2.html", activity);
        // Both events are queued before a single idle, which checks that the second one does not
        // replace the first.
        shadowOf(Looper.getMainLooper()).idle();

        // the shadow hands back the latest start first
        Intent second = shadowOf(activity).getNextStartedActivity();
        Intent first = shadowOf(activity).getNextStartedActivity();
        // Each started page's data keeps its own event URL unchanged.
        assertEquals("umsapp://view/webview?url=http://h/1.html", MapUtil.getString((Map<?, ?>) IntentUtil.getData(first), "url"));
        assertEquals("umsapp://view/webview?url=http://h/2.html", MapUtil.getString((Map<?, ?>) IntentUtil.getData(second), "url"));
    }
}
