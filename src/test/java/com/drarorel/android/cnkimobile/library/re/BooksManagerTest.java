package com.drarorel.android.cnkimobile.library.re;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.server.SyncDbMode;
import com.drarorel.android.server.SyncFileInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/** Which of the shelf's records, as books.db gives them back, are touch files (scanned, protected CAJ). */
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
    public void aScannedBookIsATouchFileAndASyncedBookIsNot() throws Exception {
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
        // a book that 同步 brings from the cloud, with the password and block size its upload gave it
        final SyncFileInfo cloud = new SyncFileInfo().setFn("CPFD2019SZCB0012").setTitle("EPUB 3 在学术出版中的应用")
                .setPassWord("").setBlocksize("0").setType("CPFD");
        new SyncDbMode() {
            {
                remoteToLocal(cloud);
            }
        };

        BooksManager shelf = new BooksManager();
        shelf.initial(MyCnkiAccount.getInstance());
        CnkiTreeMap<String, CnkiTreeMap<String, Object>> books = shelf.getBookData();
        assertTrue(BooksManager.isCajTouch(books.get("tsqb202105.caj")));
        assertFalse(BooksManager.isCajTouch(books.get("cpfd2019szcb0012")));
    }
}
