/*
 * Sends account and password actions through EventProcessor against a loopback server and compares
 * the toast each one ends in with the server's message. setUp starts the server, resets state and
 * signs in, because the password change needs a signed-in user. toastOf clears the toast record
 * first, so each read belongs to the action just sent.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * The pages' SMS code and password actions show what the server answers: its message when it
 * refuses the input (the error answers reach the handlers' onExceptionHandle).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionErrorMessageTest {

    private LoopbackServer server;
    private FragmentActivity activity;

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

    /** Sends the page's action and returns the toast it leads to. */
    private String toastOf(String action) throws Exception {
        // Without this reset, getTextOfLatestToast could return the previous action's toast and
        // the wait would end at once.
        ShadowToast.reset();
        EventProcessor.getEventProcessor().addAction(action, activity);
        HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedInputsShowTheServersMessage() throws Exception {
        // An empty account and a seven-digit account are both refused with the same message.
        assertEquals("手机号码格式不正确", toastOf("umsapp://action/get-auth-code?account="));
        assertEquals("手机号码格式不正确", toastOf("umsapp://action/get-auth-code?account=1380000"));
        assertEquals("手机号码格式不正确", toastOf("umsapp://action/request-sms-code?mobile=1380000000a"));
        // A well-formed number gets the success message, so success and error answers both reach
        // the toast.
        assertEquals("验证码已发送", toastOf("umsapp://action/request-sms-code?mobile=13800000002"));
        // The wrong-password case runs before the right one, because a successful change would
        // replace the password that this call checks.
        assertEquals("原密码不正确", toastOf("umsapp://action/change-password-submit?oldPassword=wrong"
                + "&newPassword=Zw#2025&confirmPassword=Zw#2025"));
        assertEquals("修改密码成功", toastOf("umsapp://action/change-password-submit?oldPassword=Zw#2024"
                + "&newPassword=Zw#2025&confirmPassword=Zw#2025"));
    }
}
