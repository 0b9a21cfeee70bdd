package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LoopbackServer;

/**
 * The register screen's quick registration: a phone number that no account has, and 获取验证码,
 * ask in a dialog of that screen whether to send the SMS to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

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

    /** Types a free number on a new register screen and taps 获取验证码; gives the dialog that asks. */
    private static Dialog askForSms(RegisterActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13912345678");
        screen.findViewById(R.id.phone_confirm).performClick();
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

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
}
