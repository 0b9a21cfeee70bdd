/*
 * Drives a document's download against the loopback server for zhangwei, who is signed in afresh
 * before each test. doFetchDownloadUrl posts the JSON built by post and fills a FetchDownloadUrl
 * with isok, json and errcode; meanwhile the Inbox gets a WHAT message whose arg1 is 1 on success
 * and 0 otherwise. The download address from that JSON then goes to DownloadUtility, which reports
 * under what 3 until it sends a complete or error code. The file written is compared byte for byte
 * with the server's sample.pdf. doUserPay uses the same request and result holder.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.drarorel.android.cnkimoble.util.DownloadUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A document's download as the article screen runs it: the authority check
 * (SyncUtility.doFetchDownloadUrl, download/chkauthority), then the file from its download
 * address (DownloadUtility); a priced document gets no address, and paying cannot succeed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAuthorityTest {

    /**
     * The what code for the authority check's and the payment's answer; downloads report under 3
     * instead.
     */
    private static final int WHAT = 15;

    /**
     * Each test's files go into a fresh temporary folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private SyncUtility sync;

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void signIn() {
        SdkLoopback.initSdk();
        sync = new SyncUtility();
        assertTrue(sync.login("zhangwei", "Zw#2024"));
    }

    /** The request ArticleHolder.fetchDownloadUrl posts for a personal account. */
    private String post(String fileId, String type) throws Exception {
        // An empty author, organisation name and password, with isband 0, give the request for a
        // personal account; filename repeats the file id.
        return new JSONObject().put("usertoken", sync.getToken()).put("fileid", fileId).put("filename", fileId)
                .put("typeid", type).put("author", "").put("filetype", "caj").put("isband", "0")
                .put("orgname", "").put("orgpwd", "").toString();
    }

    /**
     * The caller's FetchDownloadUrl is filled in place, so tests read isok and json from it once
     * the message has arrived.
     */
    private Message fetch(String fileId, String type, SyncUtility.FetchDownloadUrl fetch) throws Exception {
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        sync.doFetchDownloadUrl(post(fileId, type), inbox.handler, WHAT, fetch);
        return inbox.next(WHAT);
    }

    /** The download's last message: complete or error. */
    private static Message finished(SdkLoopback.Inbox inbox) throws Exception {
        Message done;
        // Skips progress messages by taking what-3 messages until arg1 is DOWN_COMPLETE or
        // DOWN_ERROR; a missing message fails the test.
        do {
            done = inbox.next(3);
            assertNotNull(done);
        } while (done.arg1 != DownloadUtility.DOWN_COMPLETE && done.arg1 != DownloadUtility.DOWN_ERROR);
        return done;
    }

    @Test
    public void aFreeDocumentIsAuthorisedAndItsFileDownloads() throws Exception {
        SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
        Message msg = fetch("TSQB202105001", "CJFD", fetch);

        assertEquals(1, msg.arg1);
        assertTrue(fetch.isok);
        // pay 1 comes with a downurl; the priced document in a later test gets pay 0 and no
        // downurl.
        assertEquals(1, fetch.json.getInt("pay"));
        String url = fetch.json.getString("downurl");

        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        DownloadUtility download = new DownloadUtility(inbox.handler, 3);
        // The last argument is false here, with a folder and a file name. The resumed test passes
        // true, a null folder and the full path of the partial file. getFilePath then gives where
        // the file was written.
        download.downloadToFile(url, dir.getRoot().getPath(), "TSQB202105001.pdf", false);
        assertEquals(DownloadUtility.DOWN_COMPLETE, finished(inbox).arg1);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath()),
                Files.readAllBytes(new File(download.getFilePath()).toPath()));
    }

    /** Continuing a half-done download (CnkiArticlesDownloadManager.continueToDownloadList1) appends only the rest. */
    @Test
    public void aResumedDownloadAppendsOnlyTheRestOfTheFile() throws Exception {
        SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
        fetch("TSQB202105001", "CJFD", fetch);
        byte[] pdf = Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath());
        File part = dir.newFile("TSQB202105001.pdf");
        // Writes the first half of the PDF; integer division rounds down, so 1001 bytes would keep
        // 500.
        Files.write(part.toPath(), Arrays.copyOf(pdf, pdf.length / 2));

        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        DownloadUtility download = new DownloadUtility(inbox.handler, 3);
        // The full length is set before the resumed call. The file must then equal the whole PDF,
        // so only the missing rest may have been appended.
        download.setContentLength(pdf.length);
        download.downloadToFile(fetch.json.getString("downurl"), null, part.getPath(), true);
        assertEquals(DownloadUtility.DOWN_COMPLETE, finished(inbox).arg1);
        assertArrayEquals(pdf, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void aPricedDocumentIsNotGivenADownloadAddressButItsPrice() throws Exception {
        SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
        fetch("CDFD2020WHU0031", "CDFD", fetch);

        assertTrue(fetch.isok);
        assertEquals(0, fetch.json.getInt("pay"));
        assertFalse(fetch.json.has("downurl"));
        // The price comes back as the string 15.00, not as a number.
        assertEquals("15.00", fetch.json.getString("price"));
    }

    @Test
    public void payingForAPricedDocumentDoesNotGoThrough() throws Exception {
        SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // Payment posts the same request as the authority check; it must answer arg1 0 with isok
        // false and errcode -2 on the holder.
        sync.doUserPay(post("CDFD2020WHU0031", "CDFD"), inbox.handler, WHAT, fetch);
        Message msg = inbox.next(WHAT);

        assertEquals(0, msg.arg1);
        assertFalse(fetch.isok);
        assertEquals(-2, fetch.errcode);
    }

    @Test
    public void aDocumentWithoutFullTextIsRefused() throws Exception {
        SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
        Message msg = fetch("GMRB20230423005", "CCND", fetch);

        assertEquals(0, msg.arg1);
        assertFalse(fetch.isok);
        // Here the refusal's code is in the json as errorcode -4, while isok stays false.
        assertEquals(-4, fetch.json.getInt("errorcode"));
    }
}
