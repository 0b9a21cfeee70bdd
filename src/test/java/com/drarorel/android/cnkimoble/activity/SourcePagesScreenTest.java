/*
 * Checks that tapping a document's source line on its detail screen opens the right source page
 * for theses, newspaper articles, conference papers and journal articles, and that the page lists
 * that document. It also checks the journal subscription screen's three linked subject lists. Each
 * test builds a detail screen from an intent, waits for its text, taps the source line and builds
 * whatever activity that tap started. The page's rows are then read through its ListView adapter.
 * A LoopbackServer shared by the whole class answers the screens' requests; it starts once before
 * the first test and stops after the last.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarorel.android.cnkimobile.R;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * The source pages a document's detail screen opens from its source line: a thesis's degree-granting
 * institution with its theses, a newspaper with its articles, a conference with its papers, and a
 * journal with the articles of its newest issue; an unknown source shows 暂无内容.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcePagesScreenTest {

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
        // Each test begins from a freshly started app with its main screen open, so intents built
        // later run against an initialised app.
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
    }

    /** The detail screen of a document as a result row opens it, then its source line tapped. */
    private static Activity sourceOf(String id, String type, String title) throws Exception {
        // The detail screen is built straight from an intent carrying the id and type extras that
        // a result row would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", id).putExtra("type", type);
        final Literature_DetailNewActivity detail =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        // The title must be on screen before the tap, so the detail has loaded its record and
        // knows its source when rl_source is clicked.
        waitFor(detail, title);
        // Drains every start request queued so far, so the getNextStartedActivity call after the
        // click returns the intent the source line started and not one left over from app start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        detail.findViewById(R.id.rl_source).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent's target class is loaded by name and built with that same intent, so
        // the tests can assert which screen it is.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    /**
     * Builds a screen directly from id and type extras, without going through a detail screen.
     */
    private static Activity open(Class<? extends Activity> screen, String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(final Activity screen, final String... texts) throws Exception {
        try {
            // Passes only when every given text is shown on the screen at the same time.
            SdkScreens.waitUntil(() -> SdkScreens.texts(screen).containsAll(java.util.Arrays.asList(texts)));
        } catch (AssertionError e) {
            // When the wait times out, the error is replaced by the screen's class and everything
            // it shows, so a failure tells what the screen held instead.
            throw new AssertionError(screen.getClass().getSimpleName() + " " + SdkScreens.texts(screen));
        }
    }

    /** The texts of the rows a list of the screen holds (a list below the screen's fold draws none of them). */
    private static List<String> rows(final Activity screen, final int list) throws Exception {
        try {
            // Waits until the adapter holds more entries than the list's headers and footers
            // together, so at least one real row exists; with one header and no footer the count
            // must reach 2.
            SdkScreens.waitUntil(() -> ((ListView) screen.findViewById(list)).getAdapter() != null
                    && ((ListView) screen.findViewById(list)).getAdapter().getCount() > countOf(screen, list));
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " lists nothing: " + SdkScreens.texts(screen));
        }
        ListView view = screen.findViewById(list);
        List<String> out = new ArrayList<String>();
        // Every adapter position is read; when the list has headers or footers its adapter
        // includes their positions, so their texts are collected too.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build each row anew, so rows never drawn on
            // screen are read as well.
            out.addAll(SdkScreens.texts(view.getAdapter().getView(i, null, view)));
        }
        return out;
    }

    private static int countOf(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // The number of adapter positions that are not data rows, used by rows() as its threshold.
        return view.getHeaderViewsCount() + view.getFooterViewsCount();
    }

    @Test
    public void thesesOpenTheirInstitutions() throws Exception {
        // The type extra chooses the source page: CDFD and CMFD both lead to BoShuoActivity with
        // the institution and its degree.
        Activity whu = sourceOf("CDFD2021WHU0107", "CDFD", "数字图书馆用户隐私保护研究");
        assertEquals(BoShuoActivity.class, whu.getClass());
        waitFor(whu, "武汉大学", "博士");
        assertTrue(rows(whu, R.id.listview).containsAll(Arrays.asList("数字图书馆用户隐私保护研究", "移动阅读环境下的用户信息行为研究")));
        Activity nju = sourceOf("CMFD2022NJU0215", "CMFD", "高校图书馆学科服务模式研究");
        waitFor(nju, "南京大学", "硕士");
        // The first collected text must be this thesis's title.
        assertEquals(Arrays.asList("高校图书馆学科服务模式研究"), rows(nju, R.id.listview).subList(0, 1));
        // An id the server has no source record for shows 暂无内容 instead of a list.
        waitFor(open(BoShuoActivity.class, "GXXXX", "CDMDBASEINFO"), "暂无内容");
    }

    @Test
    public void newspaperArticlesOpenTheirNewspapers() throws Exception {
        // CCND articles open NewsPaperActivity, showing the paper's name and its sponsoring body.
        Activity gmrb = sourceOf("GMRB20230423005", "CCND", "全民阅读推动书香社会建设");
        assertEquals(NewsPaperActivity.class, gmrb.getClass());
        waitFor(gmrb, "光明日报", "主办单位：光明日报社");
        assertTrue(rows(gmrb, R.id.listview).contains("全民阅读推动书香社会建设"));
        Activity rmrb = sourceOf("RMRB20220315009", "CCND", "数字阅读服务走进社区");
        waitFor(rmrb, "人民日报", "主办单位：人民日报社");
        assertTrue(rows(rmrb, R.id.listview).contains("数字阅读服务走进社区"));
    }

    @Test
    public void conferencePapersOpenTheirConferences() throws Exception {
        // CPFD papers open ConferenceActivity, showing the conference name and its date.
        Activity szcb = sourceOf("CPFD2019SZCB0012", "CPFD", "EPUB 3 在学术出版中的应用");
        assertEquals(ConferenceActivity.class, szcb.getClass());
        waitFor(szcb, "全国数字出版学术会议", "会议日期：2019-10-12");
        assertTrue(rows(szcb, R.id.listview).contains("EPUB 3 在学术出版中的应用"));
        Activity tsgh = sourceOf("CPFD2021TSGH0005", "CPFD", "智慧图书馆建设路径探讨");
        waitFor(tsgh, "全国图书馆学术研讨会", "会议日期：2021-11-06");
        assertTrue(rows(tsgh, R.id.listview).contains("智慧图书馆建设路径探讨"));
    }

    @Test
    public void journalPagesListTheirNewestIssue() throws Exception {
        // CJFD articles open SourceJournalDetailActivity, whose contents list has its own id.
        Activity tsqb = sourceOf("TSQB202105001", "CJFD", "公共图书馆数字资源长期保存策略研究");
        assertEquals(SourceJournalDetailActivity.class, tsqb.getClass());
        waitFor(tsqb, "图书情报工作");
        List<String> contents = rows(tsqb, R.id.listview_journal_contents_fragment);
        // The list's contents form the failure message, so a failing run prints what was listed.
        assertTrue(contents.toString(), contents.contains("公共图书馆数字资源长期保存策略研究"));
        // This title must not be among the listed rows.
        assertTrue(contents.toString(), !contents.contains("高校图书馆移动服务质量评价"));
        Activity qbxb = sourceOf("QBXB202203007", "CJFD", "基于知识图谱的学术文献检索方法");
        waitFor(qbxb, "情报学报");
        assertTrue(rows(qbxb, R.id.listview_journal_contents_fragment).contains("基于知识图谱的学术文献检索方法"));
    }

    /** The item of a list showing this text, scrolled into view. */
    private static android.view.View item(final android.support.v7.widget.RecyclerView list, final String text) throws Exception {
        final android.view.View[] found = new android.view.View[1];
        // Stops as soon as a match is found, or after the last adapter position.
        for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
            list.scrollToPosition(i);
            // Scrolling, then idling, lets the RecyclerView lay out children for that position;
            // only children laid out at that moment are searched.
            SdkScreens.idle(1);
            for (int c = 0; c < list.getChildCount(); c++) {
                // Keeps any earlier match when this child does not show the text; null is returned
                // when no child ever does.
                found[0] = SdkScreens.texts(list.getChildAt(c)).contains(text) ? list.getChildAt(c) : found[0];
            }
        }
        return found[0];
    }

    @Test
    @Config(qualifiers = "zh-rCN") // the subjects' names follow the device's language
    public void journalSubscriptionListsTheJournalsOfASubject() throws Exception {
        final JournalAttentionActivity screen = Robolectric.buildActivity(JournalAttentionActivity.class).setup().get();
        SdkScreens.idle(10);
        // Each tap fills the next list: the subject fills subscribe_second, and its second-level
        // entry fills subscribe_third with journals.
        item(screen.findViewById(R.id.subscribe_subject), "信息科技").performClick();
        SdkScreens.idle(5);
        item(screen.findViewById(R.id.subscribe_second), "互联网技术").performClick();
        waitFor(screen, "图书情报工作");
        android.support.v7.widget.RecyclerView journals = screen.findViewById(R.id.subscribe_third);
        // Exactly two journals belong to 互联网技术.
        assertEquals(2, journals.getAdapter().getItemCount());
        assertTrue(item(journals, "情报学报") != null);
        // Choosing another second-level subject replaces the journal list; for this one it must
        // become empty.
        item(screen.findViewById(R.id.subscribe_second), "计算机软件及计算机应用").performClick();
        SdkScreens.waitUntil(() -> journals.getAdapter().getItemCount() == 0);
    }
}
