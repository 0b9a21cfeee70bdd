/*
 * Checks which viewer the in-app web screen opens for a document address, and that the viewer
 * downloads the file. viewerOf builds MyWebViewActivity with the address wrapped in a umsapp view
 * action and returns the intent it started. open asserts that intent targets OfficeOpenActivity,
 * builds it, and checks that its holder contains a TbsReaderView. Downloads land in fixed
 * provisional files under FileUtil.CURRENT_PATH, which the tests compare byte for byte with the
 * stub server's source files.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.android.app.HostTestSupport;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.jalravel.umsapp.aphone.appid98.R;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * An office document that a web screen is asked to show opens in the office viewer, which
 * downloads it and hands it to its reader view (the tbssdk's TbsReaderView, which this version
 * still has); a PDF opens in the PDF viewer, which downloads it too.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeOpenActivityTest {

    private LoopbackServer server;
    /**
     * Every office document shares this one download target, so setUp deletes it and each test's
     * exists and length checks see only its own download.
     */
    private final File provisional = new File(FileUtil.CURRENT_PATH + "/Government/provisional.txt");

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        provisional.delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen that the web screen, asked to show the address, opens for it. */
    private static Intent viewerOf(String address) {
        Map<String, String> data = new HashMap<String, String>();
        // The address is placed unencoded after url=, so the Chinese-named addresses below reach
        // the web screen as raw characters.
        data.put("url", "umsapp://view/webview?url=" + address);
        Intent intent = new Intent();
        IntentUtil.setData(intent, data);
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        // The viewer is expected to be started during the web screen's setup, so the intent is
        // read right away without waiting.
        return shadowOf(web).getNextStartedActivity();
    }

    /** The web screen asked to show the address, and the office viewer it opens for it. */
    private OfficeOpenActivity open(String address) throws Exception {
        Intent viewer = viewerOf(address);
        assertEquals(OfficeOpenActivity.class.getName(), viewer.getComponent().getClassName());
        OfficeOpenActivity office = Robolectric.buildActivity(OfficeOpenActivity.class, viewer).setup().get();
        RelativeLayout holder = (RelativeLayout) office.findViewById(R.id.tbsView);
        // The reader view must already be the first child of the tbsView holder once setup
        // returns.
        assertTrue(holder.getChildAt(0) instanceof TbsReaderView);
        return office;
    }

    @Test
    public void aStoredDocumentIsDownloadedForTheReaderView() throws Exception {
        open(server.getBaseUrl() + "/umsapp/file/notice.txt");
        // Waiting for a non-zero length rather than existence avoids comparing against a file that
        // has been created but not yet written.
        HostTestSupport.waitUntil(() -> provisional.length() > 0);

        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/files/notice.txt").toPath()),
                Files.readAllBytes(provisional.toPath()));
    }

    @Test
    public void aMissingDocumentFailsToLoad() throws Exception {
        open(server.getBaseUrl() + "/umsapp/file/missing.txt");
        HostTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        // A failed download must leave no provisional file behind, in addition to showing the 加载失败
        // toast.
        assertFalse(provisional.exists());
    }

    /**
     * Documents whose addresses carry Chinese names as an upload gives them (the name as it is):
     * the office viewer and the PDF viewer each get the whole file.
     */
    @Test
    public void documentsWithChineseNamesAreDownloaded() throws Exception {
        // Unlike the other tests, this one starts the app before opening either viewer.
        HostTestSupport.startApp();
        open(server.getBaseUrl() + "/umsapp/file/工作通知.txt");
        byte[] notice = Files.readAllBytes(new File("stubs/server-data/files/notice.txt").toPath());
        // Existence alone could catch a partly written file, so the wait repeats the full
        // comparison. The Chinese-named address must deliver exactly the bytes of notice.txt.
        HostTestSupport.waitUntil(() -> provisional.exists() && Arrays.equals(notice, Files.readAllBytes(provisional.toPath())));

        Intent viewer = viewerOf(server.getBaseUrl() + "/umsapp/file/样例文献.pdf");
        // A .pdf address is routed to PdfReadActivity instead of the office viewer.
        assertEquals(PdfReadActivity.class.getName(), viewer.getComponent().getClassName());
        Robolectric.buildActivity(PdfReadActivity.class, viewer).setup();
        // The PDF viewer writes to its own provisional.pdf beside the office one, and its contents
        // are checked against sample.pdf.
        File pdf = new File(FileUtil.CURRENT_PATH + "/Government/provisional.pdf");
        byte[] sample = Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath());
        HostTestSupport.waitUntil(() -> pdf.exists() && Arrays.equals(sample, Files.readAllBytes(pdf.toPath())));
    }
}
