/*
 * Signs MainActivity.msSync in as different users and sends the static
 * MyLibraryAttentionRequestUtil follow requests. Which user a request acts for follows whoever
 * msSync is signed in as. Every reply, success or failure, lands in one Answers list in arrival
 * order. The test waits for each reply by its position before sending the next request, so the Nth
 * request's answer is at index N-1.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The follows that the project and meeting screens send for a signed-in user: an added project
 * or meeting is listed for that user only and is gone after it is cancelled; an add without a
 * code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
        MainActivity.msSync = new SyncUtility();
    }

    @After
    public void signOut() {
        MainActivity.msSync = null;
    }

    /** The callback's answers: "true response" or "false response". */
    private static final class Answers implements MyLibraryAttentionRequestUtil.XCommonCallback {
        /**
         * The list is safe for a callback to add to while the test thread reads it.
         */
        final List<String> got = new CopyOnWriteArrayList<String>();

        @Override
        public void onSucc(String response) {
            got.add("true " + response);
        }

        @Override
        public void onFail(String msg) {
            got.add("false " + msg);
        }

        /**
         * Waits until count answers have arrived and returns the count-th, counting from 1:
         * next(3) returns got.get(2).
         */
        String next(int count) throws Exception {
            SdkScreens.waitUntil(() -> got.size() >= count);
            return got.get(count - 1);
        }
    }

    /**
     * Fails with the answer as the message unless it succeeded, then parses what follows the five
     * characters of "true " as a JSON array.
     */
    private static JSONArray list(String answer) throws Exception {
        assertTrue(answer, answer.startsWith("true "));
        return new JSONArray(answer.substring(5));
    }

    @Test
    public void aFollowedProjectAndMeetingAreListedUntilCancelled() throws Exception {
        assertTrue(MainActivity.msSync.login("lina", "Ln#2024"));
        Answers a = new Answers();
        MyLibraryAttentionRequestUtil.addProjectAttentioned("010101", a);
        String added = a.next(1);
        assertTrue(added, added.startsWith("true "));
        MyLibraryAttentionRequestUtil.addMeetAttentioned("HY2026001", a);
        // The meeting add's answer is waited for but not checked.
        a.next(2);
        MyLibraryAttentionRequestUtil.listProjectAttentioned(a);
        JSONArray projects = list(a.next(3));
        assertEquals(1, projects.length());
        assertEquals("010101", projects.getJSONObject(0).getString("sortcode"));
        MyLibraryAttentionRequestUtil.listMeetAttentioned(a);
        JSONObject meeting = list(a.next(4)).getJSONObject(0);
        assertEquals("HY2026001", meeting.getString("sortcode"));

        // another user follows nothing
        assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
        // The same SyncUtility is now signed in as wangfang, and lina's project must not appear in
        // her list.
        MyLibraryAttentionRequestUtil.listProjectAttentioned(a);
        assertEquals(0, list(a.next(5)).length());

        // Signs back in as lina before cancelling. The cancel uses the id the list returned, not
        // the sortcode.
        assertTrue(MainActivity.msSync.login("lina", "Ln#2024"));
        MyLibraryAttentionRequestUtil.cancleMeetAttentioned(meeting.getString("id"), a);
        a.next(6);
        MyLibraryAttentionRequestUtil.listMeetAttentioned(a);
        assertEquals(0, list(a.next(7)).length());
        MyLibraryAttentionRequestUtil.addProjectAttentioned("", a);
        // next(8) is called twice; both calls return the same eighth answer, since got only grows.
        assertFalse(a.next(8), a.next(8).startsWith("true "));
    }
}
