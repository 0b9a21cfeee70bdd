/*
 * Robolectric tests of the scholar screens against a LoopbackServer started once per class; before
 * each test SdkScreens starts the app and opens the main screen. Each test opens a screen with one
 * intent extra naming a scholar code or name, then polls: waitFor until given texts appear
 * anywhere on the screen, and lists until given texts appear in the rows of its list views. Home
 * page tests tap an entry, read the intent that started, and build that screen themselves. Unknown
 * codes or names are checked after a fixed idle, for an empty list or 暂无数据.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Activity_Same_Writer;
import com.drarorel.android.cnkimoble.activity.ResearchStatusActivity;
import com.drarorel.android.cnkimoble.activity.ScholarDetailInfoActivity;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.activity.Scholar_docu_MoreActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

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
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/**
 * The scholar pages: a scholar's home page with their works and their detail page (profile,
 * projects, books, key words), the list of a scholar's documents and the scholars of a name.
 * (Kept after LibraryServicesTest: the scholar pages load AchieveLibData, which keeps the address
 * of the first server it saw.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScholarScreensTest {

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
        SdkScreens.openMainScreen();
    }

    /**
     * Runs the screen through create, start and resume with a single string extra, and returns the
     * live activity.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(final Activity screen, final String... texts) throws Exception {
        try {
            // On timeout the failure is rethrown with the screen's class and the texts it shows at
            // that moment, so the message shows what did load.
            SdkScreens.waitUntil(() -> SdkScreens.texts(screen).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " " + SdkScreens.texts(screen));
        }
    }

    /** The texts of the rows that the screen's lists hold (those below the screen's fold included). */
    private static List<String> listed(final Activity screen) throws Exception {
        // A breadth-first walk: children are appended to views while the loop runs up to its
        // current size, so every view is visited once.
        List<String> out = new ArrayList<String>();
        List<android.view.View> views = new ArrayList<android.view.View>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            // A ListView with an adapter is not descended. Its rows are asked from the adapter
            // instead, so rows outside the visible area count too.
            if (views.get(i) instanceof ListView && ((ListView) views.get(i)).getAdapter() != null) {
                ListView list = (ListView) views.get(i);
                // Header and footer rows are skipped: with 1 header, 1 footer and a count of 5,
                // rows 1 to 3 are read.
                for (int r = list.getHeaderViewsCount(); r < list.getAdapter().getCount() - list.getFooterViewsCount(); r++) {
                    // A null convertView makes the adapter build a fresh row view each time.
                    out.addAll(SdkScreens.texts(list.getAdapter().getView(r, null, list)));
                }
            } else if (views.get(i) instanceof android.view.ViewGroup) {
                for (int c = 0; c < ((android.view.ViewGroup) views.get(i)).getChildCount(); c++) {
                    views.add(((android.view.ViewGroup) views.get(i)).getChildAt(c));
                }
            }
        }
        return out;
    }

    private static void lists(final Activity screen, final String... texts) throws Exception {
        try {
            // On timeout the failure message lists the rows found so far.
            SdkScreens.waitUntil(() -> listed(screen).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " lists " + listed(screen));
        }
    }

    /** The scholar's home page, then its 全部成果 entry tapped. */
    private static Activity works(String code, String name) throws Exception {
        Activity home = open(ScholarHomePageActivity.class, ScholarHomePageActivity.INTENT_KEY_CODE, code);
        waitFor(home, name, "全部成果");
        // Drains the intents started while the screens loaded, so the next read returns the one
        // from the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        home.findViewById(R.id.rl_all_achieve).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds whatever activity the intent names, passing that intent, so the test does not fix
        // the target screen.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    @Test
    public void homePageListsTheScholarsWorks() throws Exception {
        // The works screen shows each title and its author line, joined by ";".
        lists(works("A001", "张伟"), "公共图书馆数字资源长期保存策略研究", "张伟;李娜");
        lists(works("A003", "王芳"), "基于知识图谱的学术文献检索方法", "EPUB 3 在学术出版中的应用");
    }

    @Test
    public void homePageRecommendsTheScholarsOfTheUnitAndOfTheFund() throws Exception {
        // 陈静 and 周明 write at 武汉大学; 陈静 and 刘洋 work under one fund, 周明 under none
        waitFor(open(ScholarHomePageActivity.class, ScholarHomePageActivity.INTENT_KEY_CODE, "A005"), "陈静", "周明", "刘洋");
        // For A006, 周明 and 陈静 share 武汉大学, and the unrelated 刘洋 is not required.
        waitFor(open(ScholarHomePageActivity.class, ScholarHomePageActivity.INTENT_KEY_CODE, "A006"), "周明", "陈静");
    }

    @Test
    public void detailPageShowsTheScholarsProfile() throws Exception {
        waitFor(open(ScholarDetailInfoActivity.class, "id", "A001"), "张伟，研究馆员，市图书馆副馆长。", "省图书馆数字资源部",
                "图书情报与数字图书馆", "公共图书馆数字资源长期保存体系研究（2019—2021）", "全国图书馆优秀论文一等奖（2021）");
        waitFor(open(ScholarDetailInfoActivity.class, "id", "A003"), "王芳，副研究馆员，市图书馆数字资源部主任。",
                "《知识图谱与文献检索》，2022");
        // An unknown code shows 暂无数据 in place of a profile.
        waitFor(open(ScholarDetailInfoActivity.class, "id", "A999"), "暂无数据");
    }

    @Test
    public void documentsOfAScholar() throws Exception {
        lists(open(Scholar_docu_MoreActivity.class, "namecode", "A001"), "公共图书馆数字资源长期保存策略研究");
        lists(open(Scholar_docu_MoreActivity.class, "namecode", "A003"), "基于知识图谱的学术文献检索方法");
        Activity none = open(Scholar_docu_MoreActivity.class, "namecode", "A999");
        // There is nothing to wait for when no rows come, so a fixed idle gives the load time
        // before checking for an empty list.
        SdkScreens.idle(20);
        assertEquals(new ArrayList<String>(), listed(none));
    }

    @Test
    public void scholarsOfAName() throws Exception {
        lists(open(Activity_Same_Writer.class, "name", "张伟"), "张伟", "图书情报与数字图书馆");
        lists(open(Activity_Same_Writer.class, "name", "王芳"), "王芳");
        Activity none = open(Activity_Same_Writer.class, "name", "无名氏");
        SdkScreens.idle(20);
        assertEquals(new ArrayList<String>(), listed(none));
    }

    @Test
    public void aScholarOfTheResearchStatusOpensTheirHomePage() throws Exception {
        // the home page's 研究现状 entry: the scholars of the scholar's field, a row tapped
        Activity home = open(ScholarHomePageActivity.class, ScholarHomePageActivity.INTENT_KEY_CODE, "A001");
        waitFor(home, "张伟", "全部成果");
        // Lets pending work finish, so its started intents are drained before the tap.
        SdkScreens.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        home.findViewById(R.id.rl_research_status).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResearchStatusActivity.class.getName(), started.getComponent().getClassName());
        Activity status = Robolectric.buildActivity(ResearchStatusActivity.class, started).setup().get();
        lists(status, "张伟 (市图书馆)");
        ListView list = status.findViewById(R.id.listview);
        // Stays -1 if no row matches; otherwise it holds the last matching row.
        int row = -1;
        for (int r = list.getHeaderViewsCount(); r < list.getAdapter().getCount() - list.getFooterViewsCount(); r++) {
            row = SdkScreens.texts(list.getAdapter().getView(r, null, list)).contains("张伟 (市图书馆)") ? r : row;
        }
        // Drains the intents started by the status screen, so only the row tap's intents remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        // Clicks the row with its own view, position and id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        Intent opened = null;
        // Keeps the last started intent that names a component; intents without a component are
        // skipped.
        for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened = it.getComponent() != null ? it : opened;
        }
        // A missing intent fails as an assertion rather than a NullPointerException.
        assertEquals(ScholarHomePageActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        // The tapped row passes the scholar's code on to the home page.
        assertEquals("A001", opened.getStringExtra(ScholarHomePageActivity.INTENT_KEY_CODE));
    }
}
