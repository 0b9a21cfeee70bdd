/*
 * Drives the download-manager page through file-down, file-list and file-delete events and reads
 * each answer from the URL its WebView last loaded. setUp starts the server, resets state, starts
 * the app, signs in and grants storage permissions for the file actions. The test uploads two
 * files to the server and downloads both through the page. It then checks the list before and
 * after deleting one file, and finally deletes the same name again.
 */
package com.android.app.event.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.app.HostTestSupport;
import com.android.app.event.EventProcessor;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.custom.util.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * A file a page downloaded (file-down; uploads with Chinese names) is listed (file-list) and
 * deleted (file-delete) by that page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDeleteFileTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        HostTestSupport.signIn(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "zhangwei", "Zw#2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null if there
     * is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The loop condition also tests instanceof, so a leaf that is not a WebView falls through
        // to return null without iterating.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** What the page is handed for its bridge call (the page's script is not run here). */
    private static String answer(MyBaseActivity page, String event, String data, String name) throws Exception {
        // Starting from the decor view lets the helper find the web view whatever layout holds it.
        WebView view = webView(page.getWindow().getDecorView());
        // Captured before sending, so the wait below only accepts an answer loaded after this
        // event.
        String before = shadowOf(view).getLastLoadedUrl();
        page.receive(event, data);
        String[] got = new String[1];
        // The result goes through a one-element array because a lambda can only write through an
        // effectively final local. The wait needs both a changed URL and the data event's name,
        // since other loads may happen in between.
        HostTestSupport.waitUntil(() -> (got[0] = shadowOf(view).getLastLoadedUrl()) != before && got[0].contains(name));
        return got[0];
    }

    @Test
    public void aDownloadedFileIsDeleted() throws Exception {
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The empty loop drains the recorded intents, so the next read sees only the download
        // manager's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }
        EventProcessor.getEventProcessor().addAction("umsapp://view/download-manager", home);
        Intent[] open = new Intent[1];
        HostTestSupport.waitUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The shadow only records the started intent, so the web screen is built by hand from it.
        MyBaseActivity page = Robolectric.buildActivity(MyWebViewActivity.class, open[0]).setup().get();
        // Chinese file names check that non-ASCII names survive upload, download and listing.
        String first = HostTestSupport.upload("会议纪要.pdf", "纪要".getBytes(StandardCharsets.UTF_8));
        String second = HostTestSupport.upload("值班表.pdf", "值班".getBytes(StandardCharsets.UTF_8));
        for (String url : Arrays.asList(first, second)) {
            // Each download is awaited before the next one starts, so both files are on disk
            // before the list is asked for.
            answer(page, "umsapp://action/file-down", "{\"url\":\"" + url + "\"}", "umsapp://data/file-down");
        }
        // The list and delete events use the names that FileUtil derives from the upload URLs.
        String one = FileUtil.getFileNameFromURL(first);
        String two = FileUtil.getFileNameFromURL(second);
        String listed = answer(page, "umsapp://action/file-list", "{}", "umsapp://data/file-list");
        assertTrue(listed, listed.contains(one) && listed.contains(two));

        String deleted = answer(page, "umsapp://action/file-delete", "{\"name\":\"" + one + "\"}", "umsapp://data/file-delete");
        assertTrue(deleted, deleted.contains("\"success\":true"));
        listed = answer(page, "umsapp://action/file-list", "{}", "umsapp://data/file-list");
        assertFalse(listed, listed.contains(one));
        assertTrue(listed, listed.contains(two));
        // a name that is not in the folder
        deleted = answer(page, "umsapp://action/file-delete", "{\"name\":\"" + one + "\"}", "umsapp://data/file-delete");
        // Deleting a name that is already gone answers with a failure message instead of success.
        assertTrue(deleted, deleted.contains("文件删除失败"));
    }
}
