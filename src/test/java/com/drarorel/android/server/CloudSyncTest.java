/*
 * Checks the sync of the bookshelf's class tree. One signed-in SyncUtility sends a BookClassRoot
 * that is marked modified, and another instance signed in as the same user reads it into an empty
 * tree. An instance without a login must leave the tree's change mark and sync time untouched. The
 * third test goes through SyncClassInfo, which works on the static UserData.mClassTree and
 * MainActivity.msSync. That test therefore swaps both in and restores them in a finally block, and
 * it waits on the completion listener's counter rather than on the call's return.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cloud sync of the bookshelf's classes (SyncUtility: info/add from one device, info/get on
 * another), and that nothing is synced without a login.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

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

    /**
     * Builds a root with one class of uid c1 and marks it modified. After a successful upload the
     * first test expects that mark cleared (isChanged false).
     */
    private static BookClassRoot shelfWith(String name) {
        BookClassRoot root = new BookClassRoot();
        root.addChild(new BookClassObject("c1", name));
        root.setModified(true);
        return root;
    }

    @Test
    public void classesAddedOnOneDeviceArriveOnAnother() {
        SyncUtility phone = new SyncUtility();
        assertTrue(phone.login("lina", "Ln#2024"));
        BookClassRoot mine = shelfWith("学位论文");

        // After the upload the tree must be unmarked and carry a sync time greater than zero.
        phone.updateRemoteClassInfoFromLocal(mine, true);

        assertFalse(mine.isChanged());
        assertTrue(mine.getSyncTimeLong() > 0);

        SyncUtility tablet = new SyncUtility();
        assertTrue(tablet.login("lina", "Ln#2024"));
        BookClassRoot theirs = new BookClassRoot();
        // setBookInfo binds the empty tree to this instance, so updateLocalClassInfoFromRemote
        // writes the server's classes into theirs; the second argument is null here.
        tablet.setBookInfo(theirs, null);
        tablet.updateLocalClassInfoFromRemote();

        assertEquals(1, theirs.size());
        assertEquals("学位论文", theirs.get(0).getName());
        assertEquals("c1", theirs.get(0).getUid());
        assertNotNull(theirs.getSyncTime());
    }

    @Test
    public void withoutALoginTheClassesStayUnsynced() {
        // This instance has no login, so the same call must leave the tree marked as changed and
        // its sync time null.
        SyncUtility sync = new SyncUtility();
        BookClassRoot mine = shelfWith("期刊");

        sync.updateRemoteClassInfoFromLocal(mine, true);

        assertTrue(mine.isChanged());
        assertNull(mine.getSyncTime());
    }

    @Test
    public void aClassInsideAnotherArrivesInsideItOnAnotherDevice() throws Exception {
        // Keeps the static tree so the finally block can put it back for the tests that follow.
        BookClassRoot shelf = UserData.mClassTree;
        MainActivity.msSync = new SyncUtility();
        try {
            assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
            // what the SDK's login screen (PersonFragment) does once the login succeeds
            MyCnkiAccount.getInstance().setStatus(2);
            BookClassObject theses = new BookClassObject("t1", "学位论文");
            theses.addChild(new BookClassObject("t2", "博士论文"));
            UserData.mClassTree = new BookClassRoot();
            UserData.mClassTree.addChild(theses);
            // One counter is shared by both listeners, so a value of 1 means the phone's sync has
            // finished and 2 means the tablet's has.
            final AtomicInteger synced = new AtomicInteger();
            SyncClassInfo phone = new SyncClassInfo();
            phone.setOnClassSyncCompleteListener(() -> synced.incrementAndGet());
            phone.autoClassInfoSynchronous();
            SdkScreens.waitUntil(() -> synced.get() == 1);

            // Emptying the static tree before the second sync ensures that any class found
            // afterwards came from the server.
            UserData.mClassTree = new BookClassRoot();
            SyncClassInfo tablet = new SyncClassInfo();
            tablet.setOnClassSyncCompleteListener(() -> synced.incrementAndGet());
            tablet.autoClassInfoSynchronous();
            SdkScreens.waitUntil(() -> synced.get() == 2);

            BookClassObject arrived = UserData.getBookClassRoot().getClassWithName("博士论文");
            // The child must arrive under its parent, uid t1, not at the root.
            assertEquals("t1", arrived.getParent().getUid());
        } finally {
            UserData.mClassTree = shelf;
            MainActivity.msSync = null;
            MyCnkiAccount.getInstance().setStatus(0);
        }
    }
}
