/*
 * Drives the book sync of several SyncUtility instances, all signed in as one user, against the
 * loopback server. Each test uploads a book map, through SyncXmlMode or SyncUtility, and then
 * checks from a freshly signed-in instance what the server lists. The server runs for the whole
 * class, and the SDK is set up again before each test. Each test uses a different fn.
 * MainActivity.msSync and the account status are static, so the after-method resets them.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud sync of the bookshelf's books ("myfavorites"): a book uploaded from one device
 * (SyncXmlMode, info/add) is listed on another (SyncUtility.getRemoteBookInfo, info/get) until a
 * device deletes it (SyncUtility.deleteBookInfoFromRemote, info/update with deleted 1); the
 * device's record of the cloud copy follows each upload.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSyncTest {

    /**
     * The fn of the first test's book, and also the key that the other devices pass to
     * lookupBookSyncRec.
     */
    private static final String FN = "TSQB202105001";

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    /** Leaves no signed-in account behind for other tests. */
    @After
    public void signOut() {
        MainActivity.msSync = null;
        MyCnkiAccount.getInstance().setStatus(0);
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
    }

    /**
     * Each call makes a new SyncUtility and signs it in as the same user, so the instances stand
     * for several devices of one account. A refused login fails the test here rather than at a
     * later assertion.
     */
    private static SyncUtility device() {
        SyncUtility sync = new SyncUtility();
        assertTrue(sync.login("newcomer", "Nc#2024"));
        return sync;
    }

    @Test
    public void aBookUploadedOnOneDeviceIsListedOnAnotherUntilDeleted() throws Exception {
        // msSync is set before SyncXmlMode runs, because SyncXmlMode is given no SyncUtility of
        // its own; signOut clears it afterwards.
        MainActivity.msSync = device();
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
        book.put("fn", FN);
        book.put("Name", "公共图书馆数字资源长期保存策略研究");
        book.put("type", "CJFD");

        // The book map itself is updated by the call: the next assertion needs a SyncTime greater
        // than zero written back into it.
        new SyncXmlMode().updateOrAddRemoteBookInfoFromLocal(book, true, true, true, "s1");

        assertTrue((Long) book.get("SyncTime") > 0);
        SyncUtility other = device();
        // getRemoteBookInfo loads this instance's records from the server, and only after that can
        // lookupBookSyncRec find the uploaded fn.
        assertNotNull(other.getRemoteBookInfo(null));
        assertNotNull(other.lookupBookSyncRec(FN));

        // Deleting takes two steps: willDeleteBookInfo marks the fn, then deleteBookInfoFromRemote
        // sends what was marked.
        other.willDeleteBookInfo(FN);
        other.deleteBookInfoFromRemote();

        // A device that fetches after the delete must still get a list, but no record for FN.
        SyncUtility third = device();
        assertNotNull(third.getRemoteBookInfo(null));
        assertNull(third.lookupBookSyncRec(FN));
    }

    @Test
    public void anUpdatedBooksCloudRecordTakesTheNewSyncTime() throws Exception {
        SyncUtility sync = device();
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
        book.put("fn", "QBXB202203007");
        book.put("Name", "基于知识图谱的学术文献检索方法");
        // The first call, with the first flag true, adds the book; the later call, with false and
        // other flags, updates it.
        sync.updateOrAddRemoteBookInfoFromLocal(book, true, true, true);
        String added = (String) book.get("SyncTime");
        // Waiting 1100 ms makes the update at least a second later, so the sync time must change
        // even if it is kept in whole seconds.
        Thread.sleep(1100);

        book.put("Rating", 5);
        sync.updateOrAddRemoteBookInfoFromLocal(book, false, true, false);

        String updated = (String) book.get("SyncTime");
        assertNotEquals(added, updated);
        // The device's own record of the cloud copy must carry the same time string that was
        // written back into the map.
        assertEquals(updated, sync.lookupBookSyncRec("QBXB202203007").getString("time"));
    }

    @Test
    public void aBooksEpubReadingPlaceReachesAnotherDevice() throws Exception {
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
        book.put("fn", "QBXB202203008");
        book.put("Name", "知识图谱在学术检索中的应用");
        // The last three values are read back on the other device as getEpubParagraphCount,
        // getEpubCurrentParagraph and getEpubCurrentCharactor, that is 120, 48 and 7.
        book.put("ReadStatus_Android", new ReadStatus("android", 30, 2, "2024-05-06 09:30:00",
                3, 12, 25, 40, 3, 120, 48, 7));
        device().updateOrAddRemoteBookInfoFromLocal(book, true, true, true);

        // The copy holds only the fn, so every field found in it afterwards was filled in from the
        // server; the call must return true.
        CnkiTreeMap<String, Object> copy = new CnkiTreeMap<String, Object>();
        copy.put("fn", "QBXB202203008");
        assertTrue(device().updateLocalBookInfoFromRemote(copy, false));

        ReadStatus read = (ReadStatus) copy.get("ReadStatus_Android");
        assertEquals(120, read.getEpubParagraphCount());
        assertEquals(48, read.getEpubCurrentParagraph());
        assertEquals(7, read.getEpubCurrentCharactor());
    }
}
