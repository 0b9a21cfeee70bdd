/*
 * Drives CnkiToken.startLogin for the MyCnkiAccount singleton against SdkLoopback, which is
 * started once for the class and set up before each test with a fresh SyncUtility in
 * MainActivity.msSync. The login helper sets the name and password, starts the login with an inbox
 * handler, and waits for the reply message tagged WHAT. Its arg1 holds the status, and the sync
 * utility's login state is checked alongside it. After each test the account status and msSync are
 * reset, because both are shared statics.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Message;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The background login of the saved account (CnkiToken.startLogin with its retrying thread): the
 * caller is told success, or failure after the retries run out.
 */
@RunWith(RobolectricTestRunner.class)
public class CnkiTokenTest {

    /**
     * The message code handed to startLogin; inbox.next picks the reply by the same code.
     */
    private static final int WHAT = 7;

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
        // The singleton would otherwise carry a logged-in status into later tests.
        MyCnkiAccount.getInstance().setStatus(0);
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
        // GetSyncUtility in the assertions reads this instance, so each test starts logged out.
        MainActivity.msSync = new SyncUtility();
    }

    private static Message login(String user, String password) throws InterruptedException {
        // One shared account: every call overwrites the previous name and password.
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        account.setUserName(user);
        account.setUserPwd(password);
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        new CnkiToken().startLogin(account, inbox.handler, WHAT);
        // The tests assert the result is not null, so a missing reply fails there.
        return inbox.next(WHAT);
    }

    @Test
    public void theSavedAccountLogsInAndTheCallerIsTold() throws Exception {
        Message msg = login("wangfang", "Wf#2024");

        assertNotNull(msg);
        assertEquals(CnkiToken.STATUS_LOGIN_SUCCESS, msg.arg1);
        assertEquals(true, MainActivity.GetSyncUtility().isLogin());
    }

    @Test
    public void aRefusedLoginEndsInNoLoginAfterTheRetries() throws Exception {
        Message msg = login("wangfang", "not-her-password");

        assertNotNull(msg);
        // A wrong password still gets a reply, after the retries, with STATUS_NO_LOGIN, and the
        // sync utility stays logged out.
        assertEquals(CnkiToken.STATUS_NO_LOGIN, msg.arg1);
        assertEquals(false, MainActivity.GetSyncUtility().isLogin());
    }

    @Test
    public void theSavedAccountPrintsWithoutItsPassword() throws Exception {
        login("wangfang", "Wf#2024");

        // The password that has just been used must not appear in the account's toString.
        assertFalse(MyCnkiAccount.getInstance().toString().contains("Wf#2024"));
    }
}
