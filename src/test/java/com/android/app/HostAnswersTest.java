/*
 * Runs the app under Robolectric against a loopback server and checks what reaches the user:
 * toasts for SMS-code requests, the change-password flow with a wrong and then the right code, and
 * the share-app page's QR picture and download. Each test starts with a fresh server, reset app
 * state, a started app and a signed-in FragmentActivity; tearDown stops the server. Answers arrive
 * asynchronously, so every check waits with HostTestSupport.waitUntil before reading a result.
 */
package com.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.ChangePasswordActivity;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.util.MapUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalravel.umsapp.aphone.appid98.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * The loopback server's answers as the host reads them: the single sign-on SMS code, a wrong SMS
 * code, the app's install QR picture and address (a download with a Chinese file name:
 * ActionDeleteFileTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HostAnswersTest {

    private LoopbackServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        // A bare FragmentActivity, taken through its whole start-up by setup(), serves as the
        // context for the actions.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        // Empties the started-activity queue, so a later getNextStartedActivity returns what the
        // test itself opened, not an earlier screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Resetting first means a toast left from an earlier step cannot satisfy the wait; the text
     * returned is the newest toast's.
     */
    private String toastOf(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSsoSmsCodeIsSentOrItsMessageShown() throws Exception {
        // Both well-formed numbers must get the same sent toast; the third number ends in a letter
        // and must get the format toast.
        for (String mobile : new String[] {"13800000001", "13800000002"}) {
            // The action travels as a umsapp URL carrying the mobile number and an identity id in
            // its query.
            assertEquals("验证码已发送", toastOf(() -> EventProcessor.getEventProcessor().addAction(
                    "umsapp://action/request-sso-sms-code?mobile=" + mobile + "&identityId=I1", activity)));
        }
        assertEquals("手机号码格式不正确", toastOf(() -> EventProcessor.getEventProcessor().addAction(
                "umsapp://action/request-sso-sms-code?mobile=1380000000a&identityId=I1", activity)));
    }

    @Test
    public void aWrongSmsCodeLeavesTheUserSignedIn() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // the screen fills the phone field with the stored account in the background, then locks it
        HostTestSupport.waitUntil(() -> !screen.findViewById(R.id.userphone).isEnabled());
        ((EditText) screen.findViewById(R.id.userphone)).setText("13800000001");
        // the code the server texts (prints) to the number
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing UTF-8 buffer while the code is requested, and
        // restored in finally so a failed wait cannot leave later output going into the buffer.
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            screen.findViewById(R.id.get_sms_code).performClick();
            // printed is decoded again on every poll, so the wait sees lines as they arrive.
            HostTestSupport.waitUntil(() -> printed.toString("UTF-8").contains("verification code"));
        } finally {
            System.setOut(out);
        }
        // Takes the six digits after the marker text, e.g. a line ending in verification code
        // 482913 gives 482913.
        Matcher code = Pattern.compile("verification code (\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(code.find());

        ((EditText) screen.findViewById(R.id.sms_code)).setText("000000".equals(code.group(1)) ? "111111" : "000000");
        // The wrong code is six digits that differ from the real one, 000000 or else 111111; it
        // must bring the http_exception toast.
        assertEquals(screen.getString(R.string.http_exception), toastOf(() -> screen.findViewById(R.id.next_step).performClick()));
        // The failed attempt must leave the stored user info's check value as the string true.
        assertEquals("true", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "check"));

        ((EditText) screen.findViewById(R.id.sms_code)).setText(code.group(1));
        // The real code must then reveal the set-password part of the same screen.
        screen.findViewById(R.id.next_step).performClick();
        HostTestSupport.waitUntil(() -> screen.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search of a view tree for the first WebView, null when there is none; for a view
     * that is not a group the instanceof test ends the loop at once.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void shareAppShowsTheInstallQrPictureOfTheInstallAddress() throws Exception {
        EventProcessor.getEventProcessor().addAction("umsapp://view/share-app", activity);
        // One-element arrays let the lambdas store a value, since captured locals must be
        // effectively final.
        Intent[] open = new Intent[1];
        // share-app must open a new activity; its intent, caught inside the wait, builds the
        // MyWebViewActivity below.
        HostTestSupport.waitUntil(() -> (open[0] = shadowOf(activity).getNextStartedActivity()) != null);
        MyBaseActivity page = Robolectric.buildActivity(MyWebViewActivity.class, open[0]).setup().get();
        // what share-app.html's script sends when it loads
        page.receive("umsapp://action/share-app");
        WebView view = webView(page.getWindow().getDecorView());
        String[] js = new String[1];
        HostTestSupport.waitUntil(() -> (js[0] = shadowOf(view).getLastLoadedUrl()) != null && js[0].contains("umsapp://data/share-app"));

        // The JSON sits between the first comma-space and the last ')', e.g. f('x', {"a":1})
        // yields {"a":1}.
        JSONObject data = JSON.parseObject(js[0].substring(js[0].indexOf(", ") + 2, js[0].lastIndexOf(')')));
        BufferedImage qr = ImageIO.read(new URL(data.getString("qrCodeUrl")));
        // getRGB fills the array row by row with ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded QR text must equal downloadUrl, so the picture encodes the install address
        // itself.
        assertEquals(data.getString("downloadUrl"), text);
        // The download must open and its body, read as UTF-8, must contain the expected text;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(text).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("移动办公"));
        }
    }
}
