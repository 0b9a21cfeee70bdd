/*
 * Runs the contact download manager against the loopback server for the signed-in member. A first
 * run downloads and unpacks the archive and stores a version, a second run with the same version
 * fetches nothing, and a run after signing in again still succeeds. The callback counts successes
 * and records an error message; download() starts one run and waits until the count rises or an
 * error appears. failure is never cleared, so each test asserts it is still null.
 */
package com.android.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.util.MapUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The address book of the entered organisation is downloaded as an archive when the server's
 * version differs from the stored one, unpacked, and its version stored under corpId_memberId.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDownloadManagerTest {

    private LoopbackServer server;
    private FragmentActivity activity;
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicReference<String> failure = new AtomicReference<String>();

    private final ContactDownloadManager.DownContactCallBack callBack = new ContactDownloadManager.DownContactCallBack() {
        @Override
        public void downSuccess() {
            successes.incrementAndGet();
        }

        @Override
        public void downException(String errorMsg) {
            // String.valueOf turns a null message into the text null, so any failure makes the
            // field non-null and ends the wait.
            failure.set(String.valueOf(errorMsg));
        }
    };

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
     * Read afresh on each call, so checks see what the manager stored.
     */
    private static Map<String, String> user() {
        return UserInfoManager.getInstance().getUserInfo();
    }

    private void download() throws Exception {
        // The baseline is taken first, so only this run's success ends the wait.
        final int before = successes.get();
        new ContactDownloadManager(user(), callBack).downloadContact();
        HostTestSupport.waitUntil(() -> successes.get() > before || failure.get() != null);
    }

    @Test
    public void aNewVersionIsDownloadedUnpackedAndRemembered() throws Exception {
        download();

        assertNull(failure.get());
        // The version is stored in the user map under the corpId_memberId key, here C01_M0101.
        assertFalse(MapUtil.getString(user(), "C01_M0101").isEmpty());
        File unpacked = new File(activity.getFilesDir().getAbsolutePath() + "C01_M0101/contacts.json");
        assertTrue(unpacked.getPath(), unpacked.isFile());
    }

    @Test
    public void theSameVersionIsNotDownloadedAgain() throws Exception {
        download();
        String version = MapUtil.getString(user(), "C01_M0101");
        File archive = new File(activity.getFilesDir().getAbsolutePath() + "C01_M0101/contactsSqlite.zip");
        // With the archive gone, a repeated download would make it reappear.
        assertTrue(archive.delete());

        download();

        assertNull(failure.get());
        // Both runs report success, the second without fetching.
        assertEquals(2, successes.get());
        assertEquals(version, MapUtil.getString(user(), "C01_M0101"));
        assertFalse(archive.exists());
    }

    @Test
    public void theStoredVersionStillWorksAfterSigningInAgain() throws Exception {
        download();
        // signed out (as the logout action leaves it) and in again: the organisations are stored anew
        Map<String, String> info = user();
        info.put("check", "false");
        UserInfoManager.getInstance().resetUserInfo(activity, info);
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");

        download();

        assertNull(failure.get());
        // Two successes and no error: the version stored before signing in again still serves.
        assertEquals(2, successes.get());
    }
}
