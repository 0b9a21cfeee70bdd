/*
 * Robolectric tests that drive the search form, the search result screen and the paper detail
 * screen against one loopback server for the class, checking the texts a user would see. The
 * server starts before the first test and stops after the last, while every test restarts the app
 * through SdkScreens.startApp, so the SDK's bus begins empty each time. waitFor is the shared
 * check: it idles the main looper until every expected text is on screen, and on timeout it
 * reports the screen's class and what the screen did show. detail opens a journal paper's detail
 * screen by id and waits for its title before a test reads its lists.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.search.SearchResultActivity;

import java.util.Arrays;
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
 * Finding literature: a subject word finds the documents whose title, key words or summary hold
 * it, the thesis search (table CDMD) finds the theses, and a paper's detail screen lists the
 * literature it cites and the similar literature.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedLiteratureScreenTest {

    /**
     * Shared by all tests of the class; set in startServer and stopped in stopServer, so every
     * test reads the same data set.
     */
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

    /**
     * Waits at most SdkScreens.waitUntil's 30 seconds until the screen's visible texts contain
     * every given text, in any order; with no texts given it returns at once, since containsAll of
     * an empty list holds.
     */
    static void waitFor(final Activity screen, final String... texts) throws Exception {
        try {
            SdkScreens.waitUntil(() -> SdkScreens.texts(screen).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " " + SdkScreens.texts(screen));
        }
    }

    @Test
    public void aSubjectWordFindsTheDocumentsHoldingIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lets the form's start-up work run on the main looper before the activities it started
        // are drained.
        SdkScreens.idle(5);
        // Drains every activity started so far, so the getNextStartedActivity after the click
        // returns the one the search button started and not an earlier request.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        ((EditText) form.findViewById(R.id.edit_search)).setText("图书馆");
        form.findViewById(R.id.search).performClick();
        // The intent the search button built carries the typed word; the result screen is built
        // from it, so it sees exactly those extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        final SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        // six documents hold the word (five in their titles, a newspaper article in its key words)
        waitFor(screen, "共找到6条结果");
        ListView rows = screen.findViewById(R.id.listview_search_result);
        // Counts only the data rows: header and footer views are part of getCount, so a list
        // showing only them gives zero here and fails.
        assertTrue(rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0);
    }

    @Test
    public void theThesisSearchFindsTheTheses() throws Exception {
        // the result screen as the search screen opens it with its 博硕 type (Dissertation, table
        // CDMD) and its default field 主题 (Theme)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("search", "图书馆").putExtra(SearchActivity.KEY_TYPE, "Dissertation").putExtra("key_field", "Theme");
        // Built straight from the intent, without the form, so the type and field extras are
        // exactly those given above.
        final SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // the two theses of table CDMD (the older one is in CDFD only)
        waitFor(screen, "博硕", "数字图书馆用户隐私保护研究", "高校图书馆学科服务模式研究");
        // Runs after waitFor, so the list has already loaded; before loading, this absence check
        // would pass for nothing.
        assertFalse(SdkScreens.texts(screen).contains("移动阅读环境下的用户信息行为研究"));
    }

    @Test
    public void aPapersDetailListsWhatItCitesAndSimilarLiterature() throws Exception {
        SdkScreens.openMainScreen();
        // Opened after the main screen, which the SDK's other screens need to stay open.
        Activity tsqb = detail("TSQB202105001", "公共图书馆数字资源长期保存策略研究");
        // cited: the 2018 paper; similar (a shared key word): the knowledge graph paper
        waitFor(tsqb, "高校图书馆移动服务质量评价 【J】.李娜;陈静.图书情报工作.2018(11)",
                "基于知识图谱的学术文献检索方法 【J】.王芳;赵磊.情报学报.2022(03)");
        Activity qbxb = detail("QBXB202203007", "基于知识图谱的学术文献检索方法");
        // cited: the thesis (and the paper above, also its similar literature)
        SdkScreens.waitUntil(() -> SdkScreens.texts(qbxb).stream().anyMatch(t -> t.startsWith("移动阅读环境下的用户信息行为研究 ")));
        waitFor(qbxb, "公共图书馆数字资源长期保存策略研究 【J】.张伟;李娜.图书情报工作.2021(05)");
        // Read after both waits, so the cited and similar lists have loaded; the 2018 paper cited
        // by the first detail must not appear on this one.
        List<String> seen = SdkScreens.texts(qbxb);
        assertFalse(seen.toString(), seen.stream().anyMatch(t -> t.startsWith("高校图书馆移动服务质量评价")));
    }

    /**
     * Opens a journal paper's detail screen, with type CJFD, for the id, and returns it only once
     * the title shows.
     */
    private static Activity detail(String id, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", id).putExtra("type", "CJFD");
        Activity screen = Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        waitFor(screen, title);
        assertEquals(Literature_DetailNewActivity.class, screen.getClass());
        return screen;
    }
}
