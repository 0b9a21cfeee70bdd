/*
 * Checks that a signed-in user's actions reach the statistics service. The test signs in through
 * CnkiToken against the loopback server, follows and then unfollows a meeting, and creates
 * PreService. It then polls the server's printed output for two statistics lines. System.out is
 * swapped for an in-memory stream before each test so those lines can be captured. After each test
 * the real stream is restored, and the static sign-in state (MainActivity.msSync and the account
 * status) is reset so the next test starts signed out.
 */
package com.drarorel.android.cnkimobile.statistics;

import static org.junit.Assert.assertEquals;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SdkLoopback;
import com.drarorel.android.server.SyncUtility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's usage statistics: what a signed-in user does (here following and unfollowing a
 * meeting) is posted to the statistics service once the SDK's background service runs; the server
 * keeps each event for the user (and prints it).
 */
@RunWith(RobolectricTestRunner.class)
public class EventStatisticsTest {

    /**
     * Collects everything printed during a test. statistics() rereads the whole buffer on every
     * poll, so no line is lost between polls.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void setUp() throws Exception {
        SdkLoopback.initSdk();
        // The real stream is saved so tearDown can put it back. The replacement has autoflush on,
        // so each printed line reaches the buffer at once.
        out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        // Both msSync and the MyCnkiAccount instance are static and live for the whole process, so
        // leaving them signed in would leak into other test classes.
        MainActivity.msSync = null;
        MyCnkiAccount.getInstance().setStatus(0);
    }

    /** Signs wangfang in as the SDK's person screen does (CnkiToken, then the account's status 2). */
    private static void signIn() throws Exception {
        MainActivity.msSync = new SyncUtility();
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        account.setUserName("wangfang");
        account.setUserPwd("Wf#2024");
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // The reply arrives on the inbox's handler. Its arg1 must be the success status before the
        // account is marked signed in, which matches the order the class comment describes.
        new CnkiToken().startLogin(account, inbox.handler, 1);
        assertEquals(CnkiToken.STATUS_LOGIN_SUCCESS, inbox.next(1).arg1);
        account.setStatus(CnkiToken.STATUS_LOGIN_SUCCESS);
    }

    private List<String> statistics() throws Exception {
        List<String> lines = new ArrayList<String>();
        // Splits the captured text on newlines and keeps only the part after the server's prefix,
        // trimmed so a trailing carriage return or space is dropped. For example, "[loopback
        // server] statistics 0301 of X" yields "0301 of X".
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.startsWith("[loopback server] statistics ")) {
                lines.add(line.substring("[loopback server] statistics ".length()).trim());
            }
        }
        return lines;
    }

    @Test
    public void aUsersActionsAreSentWhenTheServiceRuns() throws Exception {
        signIn();
        MyLibraryAttentionRequestUtil.XCommonCallback ignore = new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String response) {
            }

            @Override
            public void onFail(String error) {
            }
        };
        MyLibraryAttentionRequestUtil.addMeetAttentioned("A001", ignore);
        MyLibraryAttentionRequestUtil.cancleMeetAttentioned("A001", ignore);
        // Only creates the service; the class comment says the events are posted once it runs.
        Robolectric.buildService(PreService.class).create();

        // Polls every 100 ms for up to 15 s until two lines appear. If fewer arrive, the loop
        // stops at the deadline and the size check below fails.
        long end = System.currentTimeMillis() + 15000;
        while (statistics().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        List<String> sent = statistics();
        assertEquals(2, sent.size());
        java.util.Collections.sort(sent); // the service sends them side by side
        // Takes the " of ..." suffix from the first line, so the expectation does not depend on
        // how the server names the user. Both lines must carry the same suffix.
        String user = sent.get(0).substring(sent.get(0).indexOf(" of "));
        // After sorting, the 0301 line comes before the 0302 line, whatever order the service sent
        // them in.
        assertEquals(Arrays.asList("0301" + user, "0302" + user), sent);
    }
}
