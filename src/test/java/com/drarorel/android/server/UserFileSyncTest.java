/*
 * Signs a user in by putting a logged-in SyncUtility into MainActivity.msSync, and clears that
 * field after each test so the session does not reach the next test. The test writes a copy of a
 * sample PDF into the app's files folder and describes it with a CnkiTreeMap filled through the
 * BooksManager setters. It uploads the file with a new SyncLocalExecute, reads the file list
 * through SyncLocalFileImp and downloads the file back into the user's documents folder. Status
 * callbacks feed a queue, and 1 is taken as success for both the upload and the download. A second
 * account signs in at the end to show that the list belongs to one user.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncLocalExecute;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncLocalFileImp;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud copy of a user's own file (userfile/*): SyncLocalExecute uploads it as SyncingManager
 * has it do (open, upload, add), the user's file list (SyncLocalFileImp.getAllFile: synctime,
 * get) names it, it downloads back with the same bytes, and another user's list does not name it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFileSyncTest {

    /**
     * The file sign of the book: the list names the file by it, and the download is saved as this
     * value plus ".pdf".
     */
    private static final String ID = "5d41402abc4b2a76b9719d911017c592";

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
        // as MainActivity starts the reader: the root folder of the user's files
        UserData.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        MainActivity.msSync = null;
    }

    private static void signIn(String user, String password) {
        SyncUtility sync = new SyncUtility();
        assertTrue(sync.login(user, password));
        MainActivity.msSync = sync;
    }

    /** The file list the signed-in user's getAllFile answers. */
    private static String fileList() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        // getAllFile answers through a callback, so the answer reaches the test thread through a
        // queue. An exception is queued as text so the assertion shows it instead of timing out.
        new SyncLocalFileImp().getAllFile(holder -> {
            try {
                answers.add(holder.getString());
            } catch (Exception e) {
                answers.add(String.valueOf(e));
            }
        });
        // Null if no answer comes within 20 seconds, which makes the caller's contains call throw.
        return answers.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void anUploadedFileIsListedAndDownloadsBackOnlyForItsUser() throws Exception {
        signIn("lina", "Ln#2024");
        byte[] bytes = Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath());
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.pdf");
        // The upload reads the path set below, so the bytes must be on disk first.
        Files.write(local.toPath(), bytes);
        CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
        book.put(BooksManager.FILE_SIGN, ID);
        BooksManager.setTitle(book, "我的读书笔记");
        BooksManager.setSuffix(book, "pdf");
        BooksManager.setPath(book, local.getAbsolutePath());
        BooksManager.setFileSize(book, bytes.length);
        BlockingQueue<Integer> status = new LinkedBlockingQueue<Integer>();

        // a new executor, as the shared one is made: that one keeps the cloud helper of the SDK
        // start it was made after (an earlier test's server)
        SyncLocalExecute sync = new SyncLocalExecute();
        sync.uploadSingleImp(book, status::add);

        // A timeout gives null and fails here, and any status other than 1 fails too.
        assertEquals(Integer.valueOf(1), status.poll(20, TimeUnit.SECONDS));
        String list = fileList();
        // The raw JSON text is searched for the sign and the exact byte count instead of being
        // parsed.
        assertTrue(list, list.contains("\"filename\":\"" + ID + "\"") && list.contains("\"filesize\":" + bytes.length));

        sync.downloadLocalFile(book, status::add);

        assertEquals(Integer.valueOf(1), status.poll(20, TimeUnit.SECONDS));
        // The download lands in the signed-in user's documents folder, named after the sign and
        // the suffix set above.
        File back = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), ID + ".pdf");
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
        signIn("wangfang", "Wf#2024");
        // The second account's list, fetched with its own session, must not contain the sign
        // anywhere.
        assertFalse(fileList().contains(ID));
    }
}
