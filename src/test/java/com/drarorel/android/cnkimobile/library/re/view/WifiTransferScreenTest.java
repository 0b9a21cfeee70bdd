package com.drarorel.android.cnkimobile.library.re.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.component.GeneralUtil;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.LoopbackServer;

/** A book sent to the Wi-Fi transfer page (reached at 127.0.0.1) is listed and put on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferScreenTest {

    /**
     * Shared by both tests; started before the first and stopped after the last.
     */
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
     * Each test gets a freshly started app with the main screen open and a test account signed in.
     */
    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
    }

    @Test
    public void anUploadedBookIsListedAndShelved() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the transfer screen is built: the values are type TYPE_WIFI, subtype 0,
        // available, state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiTransferBook transfer = Robolectric.buildActivity(WifiTransferBook.class).setup().get();
        // Runs pending work so the screen's background setup has happened before the first request
        // goes out.
        SdkScreens.idle(5);
        OkHttpClient browser = new OkHttpClient();
        // the browser opening the page brings up the list of received books (the page's server
        // starts it after it has sent the page; the permission requests before it are skipped)
        try (Response page = browser.newCall(new Request.Builder().url("http://127.0.0.1:12345/").build()).execute()) {
            // The served page must refer to the /file address that the upload below posts to.
            assertTrue(page.body().string().contains("/file"));
        }
        // The list screen is started by the app as a result of serving the page, so it is built
        // from that intent rather than created directly.
        Intent started = SdkScreens.nextStarted();
        assertEquals(WifiBookListActivity.class.getName(), started.getComponent().getClassName());
        WifiBookListActivity list = Robolectric.buildActivity(WifiBookListActivity.class, started).setup().get();

        // A small body that begins with a PDF header; the name, which holds Chinese characters,
        // travels in the fileName header URL-encoded as UTF-8.
        byte[] book = "%PDF-1.4 读书笔记".getBytes("UTF-8");
        // the page's form as sent without its script's md5 header
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "读书笔记.pdf", RequestBody.create(MediaType.parse("application/pdf"), book))
                .build();
        Request request = new Request.Builder().url("http://127.0.0.1:12345/file")
                .header("fileName", URLEncoder.encode("读书笔记.pdf", "UTF-8"))
                .post(body).build();
        try (Response response = browser.newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        // The shelf keys the book by the MD5 of its file name, so the test waits until that key
        // appears in the books manager.
        String id = GeneralUtil.CalcMd5("读书笔记.pdf");
        SdkScreens.waitUntil(() -> CnkiBooks.GetBooksManager().getBookData().containsKey(id));
        // Extra idle time so the list adapter has refreshed after the book is stored.
        SdkScreens.idle(3);
        ListView rows = list.findViewById(R.id.wifi_transfer_list);
        // Exactly one row, since this test uploads only one file.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(SdkScreens.texts(list).toString(), SdkScreens.texts(list).contains("读书笔记.pdf"));
        // the switch turned off stops the page's server
        ((CheckBox) transfer.findViewById(R.id.wifi_transfer_open)).setChecked(false);
    }

    /**
     * Counts bound service connections before and after a full create-to-destroy cycle of the list
     * screen; equal counts mean any binding made during setup was undone.
     */
    @Test
    public void theBookListUnbindsItsServiceWhenClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        Robolectric.buildActivity(WifiBookListActivity.class).setup().pause().stop().destroy();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
