package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.server.CnkiToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * Outside sign-in (the loopback server's stand-in, a table of third-party ids bound to accounts):
 * an id of the table signs its account in; an unbound id is bound on the bind screens to the
 * account whose password is typed, or signs in without binding; a wrong password binds nothing.
 * A wrong password on the login screen itself is told as such. The register screen asks before it
 * sends a code, and registers by name only an e-mail address.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountScreenTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
    }

    /** What the login screen does after the platform's authorization: the id's CNKI sign-in. */
    private static boolean signInWith(String thirduserid, String thirdname) throws Exception {
        final List<Boolean> replies = new CopyOnWriteArrayList<Boolean>();
        ThirdPartLogin.ThirdAccountLogin(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData().getBoolean("success", false));
            }
        }, thirduserid, thirdname);
        SdkScreens.waitUntil(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** The bind screen as the login screen opens it for an id that is not bound. */
    private static BindAccountActivity bindScreen(String thirduserid, String thirdname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class)
                .putExtra("thirduserid", thirduserid).putExtra("thirdname", thirdname).putExtra("headurl", "");
        return Robolectric.buildActivity(BindAccountActivity.class, intent).setup().get();
    }

    private static BindLoginActivity typeAccount(BindAccountActivity bind, String user, String password) throws Exception {
        bind.findViewById(R.id.tv_bind).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindLoginActivity.class.getName(), next.getComponent().getClassName());
        BindLoginActivity login = Robolectric.buildActivity(BindLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.phone_logon).performClick();
        return login;
    }

    @Test
    public void anIdIsBoundToTheTypedAccountAndThenSignsItIn() throws Exception {
        // an id of the table
        assertTrue(signInWith("QQ7001", "qq"));
        assertEquals("zhangwei", MainActivity.GetSyncUtility().getUserName());

        assertFalse(signInWith("WX9003", "weixin"));
        final BindLoginActivity login = typeAccount(bindScreen("WX9003", "weixin"), "wangfang", "Wf#2024");
        // bound and signed in, the home screen comes to the front
        SdkScreens.waitUntil(() -> {
            Intent home = shadowOf(login).getNextStartedActivity();
            return home != null && home.getComponent() != null
                    && MainActivity.class.getName().equals(home.getComponent().getClassName());
        });
        MainActivity.GetSyncUtility().doLogout();
        assertTrue(signInWith("WX9003", "weixin"));
        assertEquals("wangfang", MainActivity.GetSyncUtility().getUserName());
    }

    @Test
    public void aWrongPasswordBindsNothing() throws Exception {
        typeAccount(bindScreen("WX9004", "weixin"), "wangfang", "wrong");
        SdkScreens.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signInWith("WX9004", "weixin"));
    }

    @Test
    public void anIdSignsInWithoutBinding() throws Exception {
        final BindAccountActivity bind = bindScreen("QQ7005", "qq");
        bind.findViewById(R.id.unbind_logon).performClick();
        SdkScreens.waitUntil(bind::isFinishing);
        assertEquals(1, shadowOf(bind).getResultCode());
        assertNotNull(MainActivity.GetSyncUtility().getToken());
        assertEquals("qq_QQ7005", MainActivity.GetSyncUtility().getUserName());
    }

    /** A wrong password on the login screen: the dialog that the failure shows tells it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWrongPasswordShowsAWrongUserNameOrPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("wangfang");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Wf#2025");
        login.findViewById(R.id.btn_login).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips) != null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.style4_tips);
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("用户名或密码错误"));
    }

    /** Types a free number on a new register screen and taps 获取验证码; gives the new dialog that asks. */
    private static Dialog askForSms(RegisterActivity screen) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13912345678");
        screen.findViewById(R.id.phone_confirm).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The register screen's quick registration: a phone number that no account has, and 获取验证码,
     * ask in a dialog of that screen whether to send the SMS to it, on a second visit too.
     */
    @Test
    public void theSmsDialogOfASecondVisitBelongsToThatScreen() throws Exception {
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class).setup();
        askForSms(first.get()).findViewById(R.id.dialog_cancle).performClick();
        first.get().finish();
        first.pause().stop().destroy();
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Dialog dialog = askForSms(second);
        assertSame(second.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
    }

    /** The same when the first screen closes while its dialog still shows. */
    @Test
    public void theSmsDialogOfAScreenClosedWhileAskingIsNotTheNextScreens() throws Exception {
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class).setup();
        askForSms(first.get());
        first.get().finish();
        first.pause().stop().destroy();
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertSame(second.getWindow().getAttributes().token, askForSms(second).getWindow().getAttributes().token);
    }

    /**
     * The register screen's registration by name: a plain name that the server finds free is
     * still no e-mail address, and 注册 says so instead of registering it as one.
     */
    @Test
    public void aFreeNameWithoutAnAddressIsNotRegisteredAsTheEmail() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        screen.findViewById(R.id.slow_register).performClick();
        SdkScreens.idle(1);
        ((EditText) screen.findViewById(R.id.log_on_user_name)).setText("liming2026");
        screen.findViewById(R.id.log_on_pwd).requestFocus();
        SdkScreens.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof CnkiToken.UserManagerThread));
        SdkScreens.idle(1);
        ((EditText) screen.findViewById(R.id.log_on_pwd)).setText("Lm#2026");
        ((EditText) screen.findViewById(R.id.confirm_pwd)).setText("Lm#2026");
        screen.findViewById(R.id.user_log_on_btn).performClick();
        assertEquals(screen.getString(R.string.text_check_email_failed), ShadowToast.getTextOfLatestToast());
    }
}
