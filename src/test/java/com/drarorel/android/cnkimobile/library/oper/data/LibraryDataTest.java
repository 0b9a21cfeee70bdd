/*
 * Exercises LibraryData's favourite calls for a signed-in user against the loopback server. Each
 * call posts its answer to an Inbox handler under the what code WHAT, and reply() parses the
 * result string of the next such message as JSON. Before each test, sign-in sets
 * MainActivity.msSync and the account status; signOut resets both so later tests start signed out.
 */
package com.drarorel.android.cnkimobile.library.oper.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SdkLoopback;
import com.drarorel.android.server.SyncUtility;

import java.util.Collections;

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
 * The favourites of a signed-in user (LibraryData: add, check, list, count, cancel) against the
 * loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryDataTest {

    /**
     * The what code passed to every call and waited for by inbox.next; its value only has to match
     * between the two.
     */
    private static final int WHAT = 3;

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    /** Leaves no signed-in account behind for other tests. */
    @After
    public void signOut() {
        MainActivity.msSync = null;
        MyCnkiAccount.getInstance().setStatus(0);
    }

    @Before
    public void signIn() {
        SdkLoopback.initSdk();
        MainActivity.msSync = new SyncUtility();
        assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
        // Status 2 is set only after login succeeds, and signOut sets it back to 0.
        MyCnkiAccount.getInstance().setStatus(2);
    }

    private static JSONObject reply(SdkLoopback.Inbox inbox) throws Exception {
        Message msg = inbox.next(WHAT);
        return new JSONObject(msg.getData().getString("result"));
    }

    @Test
    public void aFavouriteIsKeptUnderItsDatabaseAndListed() throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // Added under CAPJ, yet the check below finds it under CJFDALL and the list reports
        // odatatype CJFD, so the server matches these database codes to one record.
        LibraryData.addCollection("CAPJ", "QBXB202203007", "基于知识图谱的学术文献检索方法", "王芳;赵磊", "情报学报",
                inbox.handler, WHAT, "");
        assertTrue(reply(inbox).getBoolean("result"));

        // The last argument, "4", comes back in the message as the int position.
        LibraryData.hasCollected("CJFDALL", "QBXB202203007", inbox.handler, WHAT, "4");
        Message checked = inbox.next(WHAT);
        assertEquals(1, new JSONObject(checked.getData().getString("result")).getInt("status"));
        assertEquals(4, checked.getData().getInt("position"));

        LibraryData.getCollection("1", "10", inbox.handler, WHAT, "");
        JSONArray list = reply(inbox).getJSONArray("data");
        assertEquals(1, list.length());
        assertEquals("CJFD", list.getJSONObject(0).getString("odatatype"));
        assertEquals("基于知识图谱的学术文献检索方法", list.getJSONObject(0).getString("title"));
    }

    @Test
    public void aFavouriteIsNotAddedTwiceAndCanBeCancelled() throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        LibraryData.addCollection("CDFD", "CDFD2020WHU0031", "移动阅读环境下的用户信息行为研究", "陈静", "武汉大学",
                inbox.handler, WHAT, "");
        assertTrue(reply(inbox).getBoolean("result"));
        LibraryData.addCollection("CDFD", "CDFD2020WHU0031", "移动阅读环境下的用户信息行为研究", "陈静", "武汉大学",
                inbox.handler, WHAT, "");
        // A second add of the same document reports false instead of storing a duplicate.
        assertFalse(reply(inbox).getBoolean("result"));

        LibraryData.getCollection("1", "10", inbox.handler, WHAT, "");
        // cancelCollection takes the favourite's own id, not the file id, so the id is looked up
        // in the list by fileid.
        String id = null;
        JSONArray list = reply(inbox).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("fileid").equals("CDFD2020WHU0031")) {
                id = list.getJSONObject(i).getString("id");
            }
        }
        LibraryData.cancelCollection(Collections.singletonList(id), inbox.handler, WHAT, "");
        assertTrue(reply(inbox).getBoolean("result"));

        LibraryData.hasCollected("CDFD", "CDFD2020WHU0031", inbox.handler, WHAT, "");
        // Status is 0 after cancelling, against 1 while the favourite was held.
        assertEquals(0, reply(inbox).getInt("status"));
    }
}
