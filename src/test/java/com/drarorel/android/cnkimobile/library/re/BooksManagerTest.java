package com.drarorel.android.cnkimobile.library.re;

import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The touch-file rule on the shelf's records as books.db gives them back: a scanned (QR) download's
 * book, with its cam, block size and password, is a touch file (a synced book, with no cam, is not:
 * SdkStartTest opens one).
 */
@RunWith(RobolectricTestRunner.class)
public class BooksManagerTest {

    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aScannedBookStaysATouchFile() throws Exception {
        SdkScreens.startApp();
        SdkScreens.startSdk();
        SdkScreens.signIn("lina", "Ln#2024");
        // a scanned (QR) download, with the cam, block and password that the server's questts/qr.ashx answers
        HomeFragment.JournalQrDown down = new HomeFragment().new JournalQrDown();
        down.title = "图书情报工作";
        down.cam = 0;
        down.block = 0;
        down.password = "";
        down.url = server.getBaseUrl() + "/files/issue/TSQB202105.caj";
        down.url_epub = "";
        down.filename = "TSQB202105.caj";
        down.filename_epub = "TSQB202105.epub";
        ArticleHolder.GetCnkiArticlesDownloadManager().addToDownloadList2(down, false);

        BooksManager shelf = new BooksManager();
        shelf.initial(MyCnkiAccount.getInstance());
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> books = shelf.getBookData();
        assertTrue(BooksManager.isCajTouch(books.get("tsqb202105.caj")));
    }
}
