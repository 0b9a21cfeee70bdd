/*
 * Each test builds its own SyncUtility, after SdkLoopback has started the server for the class and
 * initialised the SDK, and then logs in with an account from the server's data. A successful login
 * is checked through the token, the sync field list and the shared account singleton. A refusal is
 * checked through the error code and message the server sends back. Logout is checked by asking
 * the server's keepalive endpoint whether the old token is still valid.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK account login (SyncUtility.login, as the bind-login screen and CnkiTokenLoginThread call
 * it) against the loopback server: the token, the sync field list fetched after it, refusal of a
 * wrong password, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilityLoginTest {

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
    }

    @Test
    public void aKnownAccountSignsInWithATokenAndTheSyncFields() {
        SyncUtility sync = new SyncUtility();

        assertTrue(sync.login("zhangwei", "Zw#2024"));
        assertTrue(sync.isLogin());
        assertFalse(sync.getToken().isEmpty());
        assertTrue(sync.getSyncFields().contains("ReadStatus"));
        // MyCnkiAccount.getInstance() is one shared instance, so the login's user name is visible
        // there.
        assertEquals("zhangwei", MyCnkiAccount.getInstance().getUserName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersReason() {
        SyncUtility sync = new SyncUtility();

        assertFalse(sync.login("zhangwei", "wrong-pass"));
        assertFalse(sync.isLogin());
        // A refused login leaves the token as the empty string, while logout sets it to null, as
        // the next test shows.
        assertEquals("", sync.getToken());
        assertEquals(-1003, sync.getLoginErrorCode());
        assertEquals("用户名或密码错误", sync.getWrongInfo());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerToo() throws Exception {
        SyncUtility sync = new SyncUtility();
        assertTrue(sync.login("lina", "Ln#2024"));
        String token = sync.getToken();

        sync.doLogout();

        assertNull(sync.getToken());
        assertFalse(sync.isLogin());
        // The token was saved before logout because getToken gives null afterwards; a false result
        // means the server no longer accepts it.
        JSONObject alive = (JSONObject) SyncUtility.httpPost("/users/keepalive",
                new JSONObject().put("usertoken", token).toString()).nextValue();
        assertFalse(alive.getBoolean("result"));
    }
}
