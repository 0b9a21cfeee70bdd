/*
 * Checks that the host's book-shelf view lists an article the SDK stored as read from a journal.
 * The test writes the article row straight into cnkiArticleBeanDao, builds the host's HomeActivity
 * and sends it the book-shelf action through the EventProcessor. It then waits for the article
 * list to appear and checks its single row and the shelf's tab labels. A LoopbackServer runs for
 * the whole class and the app is restarted before each test.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.android.app.event.EventProcessor;
import com.android.app.ui.activity.HomeActivity;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.CnkiArticleBean;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/** The host's book-shelf view shows the SDK's shelf with the article put on it. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfScreenTest {

    private static LoopbackServer server;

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
    }

    @Test
    public void shelfShowsTheArticleReadFromAJournal() throws Exception {
        // what the journal screen stores when one of its articles is read
        CnkiApplication.cnkiArticleBeanDao.deleteAll();
        // A null first argument lets the DAO assign the row's key.
        CnkiApplication.cnkiArticleBeanDao.insert(new CnkiArticleBean(null, "公共图书馆数字资源长期保存策略研究",
                "张伟;李娜", "", "TSQB202105001", "图书情报工作", "2021年 第05期", "false"));

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Sending this action to HomeActivity brings up the book-shelf view; the list exists only
        // after that.
        EventProcessor.getEventProcessor().addAction("umsapp://view/book-shelf", home);
        SdkScreens.waitUntil(() -> home.findViewById(R.id.lv_fragment_article) != null);
        // Extra idling lets the list's adapter fill before it is counted.
        SdkScreens.idle(5);

        ListView articles = home.findViewById(R.id.lv_fragment_article);
        assertEquals(1, articles.getAdapter().getCount());
        List<String> seen = SdkScreens.texts(home);
        assertTrue(seen.toString(), seen.contains("公共图书馆数字资源长期保存策略研究"));
        // The shelf's three labels must be shown alongside the article.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("文章", "视频", "编辑")));
    }
}
