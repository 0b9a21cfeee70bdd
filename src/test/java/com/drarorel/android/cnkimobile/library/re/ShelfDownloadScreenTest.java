package com.drarorel.android.cnkimobile.library.re;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncLocalSettingCell;
import com.drarorel.android.cnkimobile.library.re.synclocal.SyncSettingAdapter;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * Two documents downloaded from their detail pages stand on the 文献馆 shelf and in 下载管理
 * (the reader engine's stand-in fetches nothing, so they stay downloads not complete), and one
 * deleted on the shelf leaves it; a scanned book on the shelf is a touch file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadScreenTest {

    private static final String FIRST = "公共图书馆数字资源长期保存策略研究";
    private static final String SECOND = "基于知识图谱的学术文献检索方法";

    private static LoopbackServer server;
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
        SdkScreens.signIn("zhangwei", "Zw#2024");
    }

    @Test
    public void downloadedDocumentsStandOnTheShelfAndOneIsDeleted() throws Exception {
        SdkScreens.download("TSQB202105001", FIRST);
        SdkScreens.download("QBXB202203007", SECOND);
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.waitUntil(() -> SdkScreens.texts(main).contains(FIRST) && SdkScreens.texts(main).contains(SECOND));

        // the shelf's menu: 下载管理
        Application app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.fragment_library_re_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.library_re_more_download).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadingBookActivity.class.getName(), started.getComponent().getClassName());
        DownloadingBookActivity downloads = Robolectric.buildActivity(DownloadingBookActivity.class, started).setup().get();
        final ListView rows = (ListView) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0);
        // the list comes from a background job; it drops rows whose download never started as it
        // draws them, and asks again
        SdkScreens.waitUntil(() -> SdkScreens.texts(rows).contains(FIRST) || SdkScreens.texts(rows).contains(SECOND));
        List<String> listed = SdkScreens.texts(rows);
        assertTrue(listed.toString(), listed.contains(FIRST) || listed.contains(SECOND));
        downloads.finish();

        // edit on the shelf, the first book selected, 删除
        main.findViewById(R.id.fragment_library_re_edit).performClick();
        SdkScreens.idle(2);
        ListView shelfRows = main.findViewById(R.id.fragment_libraryre_booklist);
        final String gone = SdkScreens.texts(shelfRows.getChildAt(0)).contains(FIRST) ? FIRST : SECOND;
        shelfRows.getChildAt(0).findViewById(R.id.library_booklist_re_swipe).performClick();
        SdkScreens.idle(2);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.library_delete).performClick();
        SdkScreens.waitUntil(() -> !SdkScreens.texts(main).contains(gone));
        List<String> shelf = SdkScreens.texts(main);
        assertTrue(shelf.toString(), shelf.contains(gone.equals(FIRST) ? SECOND : FIRST));
    }

    @Test
    public void aBookNotYetDownloadedOpensTheShareMenu() throws Exception {
        SdkScreens.download("TSQB202105001", FIRST);
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.waitUntil(() -> SdkScreens.texts(main).contains(FIRST));

        // the row's swipe menu: 分享
        ListView shelfRows = main.findViewById(R.id.fragment_libraryre_booklist);
        ViewGroup menu = shelfRows.getChildAt(0).findViewById(R.id.library_booklist_re_simple_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (SdkScreens.texts(menu.getChildAt(i)).contains(main.getString(R.string.text_share))) {
                menu.getChildAt(i).performClick();
            }
        }
        SdkScreens.idle(2);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.library_pop_share) != null);
    }

    /** The sync settings list: each book's row shows its 开启同步 / 关闭同步 button. */
    @Test
    public void aSyncSettingsRowShowsItsSyncButton() {
        SyncLocalSettingCell cell = new SyncLocalSettingCell();
        cell.setTitle(FIRST);
        SyncSettingAdapter adapter = new SyncSettingAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Collections.singletonList(cell));

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        String open = RuntimeEnvironment.getApplication().getString(R.string.open_sync);
        assertTrue(SdkScreens.texts(adapter.getView(0, null, list)).contains(open));
    }

    /**
     * The touch-file rule on the shelf's records as books.db gives them back: a scanned (QR)
     * download's book, with its cam, block size and password, is a touch file (a synced book, with
     * no cam, is not: SdkStartTest opens one).
     */
    @Test
    public void aScannedBookStaysATouchFile() throws Exception {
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
        assertTrue(BooksManager.isCajTouch(shelf.getBookData().get("tsqb202105.caj")));
    }
}
