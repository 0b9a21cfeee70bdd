package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

    /** The dialog that the failure shows tells a wrong user name or password. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWrongPasswordIsReadAsAWrongUserNameOrPassword() throws Exception {
        SdkScreens.startApp();
        SdkScreens.startSdk();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("wangfang");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Wf#2025");
        login.findViewById(R.id.btn_login).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips) != null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("用户名或密码错误"));
        assertFalse(MyCnkiAccount.getInstance().isLogin());
    }
}
