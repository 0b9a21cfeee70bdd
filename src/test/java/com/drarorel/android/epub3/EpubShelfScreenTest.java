/*
 * Covers the EPUB path through the app, with a signed-in user and the loopback server.
 * sendOverWifi puts a book on the shelf by posting it to the Wi-Fi transfer page's local HTTP
 * endpoint, and openFromShelf opens the newest shelf row from the 文献馆 tab. The tests then check
 * the reader intent a good EPUB starts, the toast a broken one gives, and that a detail page's
 * EPUB download ends up on the shelf. The shared main screen is reopened before each test, while
 * the server is kept for the whole class.
 */
package com.drarorel.android.epub3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.drarorel.android.cnkimobile.library.re.view.WifiTransferBook;
import com.drarorel.android.cnkimoble.activity.Literature_DetailNewActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.component.GeneralUtil;

import org.readium.sdk.android.launcher.WebViewActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * An EPUB on the shelf (sent over Wi-Fi) opens its reader, a broken one shows the program's
 * message, and the EPUB document's 下载 on its detail page puts it on the shelf with its EPUB.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubShelfScreenTest {

    private static LoopbackServer server;
    /**
     * A new main screen for each test, opened in startApp; openFromShelf and the download test
     * click its tabs.
     */
    private MainActivity main;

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
        main = SdkScreens.openMainScreen();
        // Signs in before each test with a test account.
        SdkScreens.signIn("wangfang", "Wf#2024");
    }

    /** Sends the books to the Wi-Fi transfer page as its script does, then turns it off. */
    private static void sendOverWifi(String name, byte[] book) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, so the transfer page finds Wi-Fi
        // available when it starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiTransferBook transfer = Robolectric.buildActivity(WifiTransferBook.class).setup().get();
        // Gives the transfer page time to bring up its local endpoint before the upload.
        SdkScreens.idle(5);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/epub+zip"), book))
                .build();
        // The fileName header is URL-encoded because the book names are Chinese, and OkHttp
        // rejects header values outside ASCII.
        Request request = new Request.Builder().url("http://127.0.0.1:12345/file")
                .header("fileName", URLEncoder.encode(name, "UTF-8")).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only a 200 answer counts as an accepted upload; try-with-resources closes the
            // response.
            assertEquals(200, response.code());
        }
        // Lets the app store the received book and add it to the shelf before the page is turned
        // off.
        SdkScreens.idle(10);
        ((CheckBox) transfer.findViewById(R.id.wifi_transfer_open)).setChecked(false);
        // Unchecking the switch turns the transfer off before the page finishes, so the next test
        // starts without it.
        transfer.finish();
    }

    /** Opens the shelf's first book (the newest) from the 文献馆 tab. */
    private void openFromShelf(String name) throws Exception {
        main.findViewById(R.id.tab_library_layout).performClick();
        // Waiting for the name proves the shelf has loaded the book before its row is read.
        SdkScreens.waitUntil(() -> SdkScreens.texts(main).contains(name));
        ListView shelfRows = main.findViewById(R.id.fragment_libraryre_booklist);
        // Row 0 must be the given book, since the newest book comes first.
        assertTrue(SdkScreens.texts(shelfRows.getChildAt(0)).contains(name));
        // The click goes to the row's swipe layout, which is the view that opens the book.
        shelfRows.getChildAt(0).findViewById(R.id.library_booklist_re_swipe).performClick();
    }

    @Test
    public void anEpubOnTheShelfOpensItsReader() throws Exception {
        sendOverWifi("数字出版.epub", Files.readAllBytes(new File("stubs/server-data/files/sample.epub").toPath()));
        openFromShelf("数字出版");
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] reader = {null};
        SdkScreens.waitUntil(() -> {
            // Drains every start recorded so far and keeps the last one for WebViewActivity;
            // starts without a component, or for other screens, are skipped.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    reader[0] = next;
                }
            }
            return reader[0] != null;
        });
        // the reader of the opened container, titled with the book's id
        assertEquals(GeneralUtil.CalcMd5("数字出版.epub"), reader[0].getStringExtra("Title"));
        // getLongExtra falls back to 0 when the extra is missing, so a nonzero value means a
        // container was opened and its id passed on.
        assertTrue(reader[0].getLongExtra("container_id", 0) != 0);
    }

    @Test
    public void theEpubDocumentsDownloadStandsOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Literature_DetailNewActivity.class)
                .putExtra("id", "CPFD2019SZCB0012").putExtra("type", "CPFD");
        final Literature_DetailNewActivity detail =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        SdkScreens.waitUntil(() -> SdkScreens.texts(detail).contains("EPUB 3 在学术出版中的应用"));
        // Lets the rest of the detail data settle before the download is tapped.
        SdkScreens.idle(5);
        detail.findViewById(R.id.text_download).performClick();
        // the chooser between the EPUB and the CAJ download
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_epub).performClick();
        // The success toast names the document's title, so the wait only ends for this download.
        SdkScreens.waitUntil(() -> ShadowToast.showedToast("'EPUB 3 在学术出版中的应用'下载成功"));
        main.findViewById(R.id.tab_library_layout).performClick();
        // The downloaded document must appear on the 文献馆 shelf under its title.
        SdkScreens.waitUntil(() -> SdkScreens.texts(main).contains("EPUB 3 在学术出版中的应用"));
        // with its EPUB, the server's file, and no download-failed tip
        assertTrue(SdkScreens.downloadedEpub("CPFD2019SZCB0012"));
        // Both the Chinese and the English failure texts are checked, so the assert holds in
        // either locale.
        assertFalse(ShadowToast.showedToast("电子书下载失败") || ShadowToast.showedToast("E-book download failed"));
    }

    @Test
    public void aBrokenEpubShowsTheProgramsMessage() throws Exception {
        // Bytes that are not a zip container, sent under an .epub name, make the shelf entry a
        // broken EPUB.
        sendOverWifi("损坏.epub", "not a zip container".getBytes("UTF-8"));
        openFromShelf("损坏");
        // Opening the broken book shows only this toast; no reader start is checked.
        SdkScreens.waitUntil(() -> ShadowToast.showedToast("打开文件失败"));
    }
}
