/*
 * Checks that clicks on views in two screens are stored by the tracker as click events whose
 * targets are view paths. setUp clears two static singletons by reflection and then starts the
 * loopback server and the app. clicks() reads every stored record through
 * TrackerDataManager.loadAll, keeps those with the event log type, and waits until the
 * asynchronous callback has run. The test counts events before clicking, so events already stored
 * by opening the main screen don't shift the indexes it checks.
 */
package com.android.logger.aspectj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.logger.db.TrackerContent;
import com.android.logger.db.TrackerDataManager;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.PersonVersionActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimobile.person.fragment.PersonVersionFragment;

import java.lang.reflect.Field;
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
 * A click on a woven view is logged by the tracker as a click event ("app_click") whose target is
 * the clicked view's path: the fragment or the screen it is on, then the views down to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewClickedEventAspectTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // the tracker's database helper and data manager keep an earlier test's app (and its folder)
        for (String[] f : new String[][] {{"com.android.logger.activeandroid.Model", "sHelper"},
                {"com.android.logger.db.TrackerDataManager", "instance"}}) {
            // Both fields are static, so they are read and set with a null receiver; if a class or
            // field name no longer matches, Class.forName or getDeclaredField throws and setUp
            // fails before any test runs.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Cleared before startApp runs, so nothing tied to an earlier test's app is reused by
            // the app started below.
            field.set(null, null);
        }
        server = SdkScreens.startServer();
        SdkScreens.startApp();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /** The click events the tracker has stored, read as its upload reads them. */
    private static List<JSONObject> clicks() throws Exception {
        final List<JSONObject> found = new ArrayList<JSONObject>();
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        final boolean[] done = new boolean[1];
        TrackerDataManager.getInstance().loadAll(result -> {
            for (TrackerContent c : result) {
                JSONObject event = JSON.parseObject(c.getContent());
                if (event.getIntValue("logType") == TrackerDataManager.TYPE_EVENT) {
                    found.add(event);
                }
            }
            done[0] = true;
        });
        // loadAll answers through a callback, so this waits until done is set; found is only
        // returned after that.
        SdkScreens.waitUntil(() -> done[0]);
        return found;
    }

    @Test
    public void clicksInAFragmentAndOnAScreenAreLoggedWithTheirPaths() throws Exception {
        SdkScreens.openMainScreen();
        // Events already stored, for example from opening the main screen; the two new clicks are
        // expected at indexes before and before + 1.
        final int before = clicks().size();
        PersonVersionActivity about = Robolectric.buildActivity(PersonVersionActivity.class).setup().get();
        SdkScreens.idle(2);
        View icon = about.findViewById(R.id.person_setting_version_ico);
        icon.performClick();
        // Waiting for exactly one more event keeps the first click's event ahead of the second, so
        // the index order checked below holds.
        SdkScreens.waitUntil(() -> clicks().size() == before + 1);
        AddAttentionActivity add = Robolectric.buildActivity(AddAttentionActivity.class).setup().get();
        View search = add.findViewById(R.id.search);
        search.performClick();
        SdkScreens.waitUntil(() -> clicks().size() == before + 2);

        List<JSONObject> clicks = clicks();
        assertEquals("app_click", clicks.get(before).getString("eventCode"));
        String inFragment = clicks.get(before).getString("target");
        assertTrue(inFragment, inFragment.startsWith(PersonVersionFragment.class.getName() + "/"));
        // The path ends in the view's class name and its zero-based index among its parent's
        // children; for example, an icon that is the third child gives /ImageView[2].
        assertTrue(inFragment, inFragment.endsWith("/ImageView[" + indexIn(icon) + "]"));
        String onScreen = clicks.get(before + 1).getString("target");
        assertTrue(onScreen, onScreen.startsWith(AddAttentionActivity.class.getName() + "/"));
        assertTrue(onScreen, onScreen.endsWith("/TextView[" + indexIn(search) + "]"));
    }

    /**
     * Zero-based position of the view in its parent, as the target path writes it; the cast throws
     * if the parent isn't a ViewGroup.
     */
    private static int indexIn(View v) {
        return ((ViewGroup) v.getParent()).indexOfChild(v);
    }
}
