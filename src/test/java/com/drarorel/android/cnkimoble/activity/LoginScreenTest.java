package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.manager.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LoopbackServer;

/** The SDK's login screen, reached from its start, with a password the account does not have. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The code the server answers is read as the program's login error text (LoginManager, by
     * MessageHolder); the dialog the failure shows is waited for.
     */
    @Test
    public void aWrongPasswordIsReadAsAWrongUserNameOrPassword() throws Exception {
        SdkScreens.startApp();
        SdkScreens.startSdk();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("wangfang");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Wf#2025");
        login.findViewById(R.id.btn_login).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips) != null);
        assertEquals("用户名或密码错误", LoginManager.getInstance().getLoginErrorMsg());
        assertFalse(MyCnkiAccount.getInstance().isLogin());
    }
}
