/*
 * Covers two flows against the loopback server, each waiting on asynchronous callbacks. The first
 * signs a user in the way the person screen does, then syncs a bookshelf entry twice and reads the
 * cloud record back. The second asks for authors' details by their codes and parses the reply with
 * the app's own parser. The SDK is started again before each test, and the account is reset
 * afterwards so that no test depends on another's login.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.server.syncbook.GetRemoteBookInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bookshelf's cloud copy as the program keeps it after a download (SyncBook, the database
 * sync mode: cloudfile/readinfo, add, update) and the authors of a document's detail screen
 * (AchieveLibRequestUtil, scholar/search).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
    }

    /** Leaves no signed-in account behind for other tests. */
    @After
    public void signOut() {
        MainActivity.msSync = null;
        // The account is a singleton, so its status must go back to 0 or a later test would find
        // it still signed in.
        MyCnkiAccount.getInstance().setStatus(0);
    }

    /** Signs wangfang in as the SDK's person screen does (CnkiToken, then the account's status 2). */
    private static void signIn() throws Exception {
        MainActivity.msSync = new SyncUtility();
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        account.setUserName("wangfang");
        account.setUserPwd("Wf#2024");
        SdkLoopback.Inbox inbox = new SdkLoopback.Inbox();
        // startLogin is given the inbox's handler and 1. The inbox then reads the answer, whose
        // arg1 must be the success status.
        new CnkiToken().startLogin(account, inbox.handler, 1);
        assertEquals(CnkiToken.STATUS_LOGIN_SUCCESS, inbox.next(1).arg1);
        // The status is set by hand after the success message, as the person screen does; the sync
        // code then treats the account as signed in.
        account.setStatus(CnkiToken.STATUS_LOGIN_SUCCESS);
    }

    /** The user's cloud record of the book (GetRemoteBookInfo); null while there is none. */
    private static JSONObject cloudCopy(CnkiTreeMap<String, Object> book) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<String>();
        // A failure while reading the holder is stored as a JSON object, so the wait still ends.
        // That object has no data array, so the parse below throws.
        new GetRemoteBookInfo().getRemoteBookInfo(book, holder -> {
            try {
                reply.set(holder.getString());
            } catch (Exception e) {
                reply.set("{\"failed\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
        });
        SdkScreens.waitUntil(() -> reply.get() != null);
        JSONArray data = new JSONObject(reply.get()).getJSONArray("data");
        // An empty data array means the server has no record of the book yet, which lets the first
        // wait below poll for it to appear.
        return data.length() == 0 ? null : data.getJSONObject(0);
    }

    @Test
    public void aSyncedBookReachesTheCloudAndItsReadingProgressFollows() throws Exception {
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
        book.put("fn", "QBXB202203007");
        book.put("Name", "基于知识图谱的学术文献检索方法");
        book.put("type", "CJFD");
        signIn();

        // The first sync creates the cloud record, and the test waits for it. Then the read
        // percentage is set to 40 and a second sync must update the same record.
        SyncBook.getInstance().syncSingleBook(book);
        SdkScreens.waitUntil(() -> cloudCopy(book) != null);
        BooksManager.setReadPercent(book, 40);
        SyncBook.getInstance().syncSingleBook(book);
        // progressper comes back as a string, so the wait compares it with "40".
        SdkScreens.waitUntil(() -> "40".equals(cloudCopy(book).getString("progressper")));

        JSONObject copy = cloudCopy(book);
        assertEquals("基于知识图谱的学术文献检索方法", copy.getString("title"));
        assertEquals("CJFD", copy.getString("type"));
        // isdelete "0" shows that the update left the record live rather than marking it deleted.
        assertEquals("0", copy.getString("isdelete"));
    }

    @Test
    public void aDocumentsAuthorCodesGiveTheirNames() throws Exception {
        final AtomicReference<String> reply = new AtomicReference<String>();
        // The codes are joined by semicolons in one request. A failure stores an empty string, so
        // the wait still ends, and the parse and size checks then fail.
        AchieveLibRequestUtil.getExpertInfoWithDetail("A001;A002", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                reply.set(response);
            }

            @Override
            public void onFail(String response) {
                reply.set("");
            }
        });
        SdkScreens.waitUntil(() -> reply.get() != null);

        ArrayList<PxpertBean> authors = JsonParseUtil.parsePxpertBean(reply.get());

        assertEquals(2, authors.size());
        // The authors come back in the same order as the codes were asked for, and the assertions
        // rely on that.
        assertEquals("张伟", authors.get(0).EXPERTNAME);
        assertEquals("A001", authors.get(0).EXPERTCODE);
        assertEquals("李娜", authors.get(1).EXPERTNAME);
    }
}
