/*
 * Robolectric tests that open each literature type's detail screen the way a result row does,
 * against a loopback server that one class-wide setup starts and stops. Before each test the app
 * starts and the main screen opens, which gives the context that CheckLiteratureType dispatches
 * from. started() throws away the activities already queued, runs that dispatch and takes the
 * intent it fires. detail() then checks which screen the intent targets and builds that screen.
 * shows() and waitFor() poll until the expected texts appear, and on timeout they fail with every
 * text the screen holds. Other tests build the reference book search, the search form and the
 * almanac page directly from hand-made intents.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.search.SearchResultActivity;
import com.drarorel.android.cnkimobile.search.SearchUIDataCell;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.ShareWindow;

import java.util.Arrays;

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
 * The detail screens of the other literature types, opened as a result row opens them
 * (CheckLiteratureType): almanac entries, patents, standards, reference book entries,
 * achievements and foreign literature, two of each, and 暂无内容 for an unknown id (not for
 * patents: the patent screen's empty view relayouts without end under Robolectric); searching
 * inside a reference book, by an entry's title and by its text, and a second search there without hits; the search form's 工具书 全文 search finding an entry by its text; an almanac's own page (as the publication search opens it) with its
 * contents.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteratureTypesScreenTest {

    /**
     * Shared by every test in the class, and live from startServer until stopServer.
     */
    private static LoopbackServer server;
    /**
     * Set again before each test, and used by started() as the context for CheckLiteratureType.
     */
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
        // Runs after startApp, because the main screen needs the started app.
        main = SdkScreens.openMainScreen();
    }

    /** What a result row of this id and type starts. */
    private Intent started(String id, String type) {
        // The body is empty because each call removes one queued intent. Once the queue is empty,
        // the next intent taken is the one that checkType starts, not one left over from opening
        // the main screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        CheckLiteratureType.checkType(main, id, type);
        // This is null when checkType started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that a result row of this id and type opens. */
    private Activity detail(Class<? extends Activity> expected, String id, String type) throws Exception {
        Intent started = started(id, type);
        // A type that dispatches to the wrong screen fails here, before any screen is built.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup() runs the full lifecycle up to visible, so the screen sends its detail request.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /**
     * The parameters are ordered type then id, while detail() and started() take id then type. For
     * example, shows(..., "CYFD", "N0000", ...) opens id N0000 as type CYFD.
     */
    private void shows(Class<? extends Activity> screen, String type, String id, String... texts) throws Exception {
        final Activity shown = detail(screen, id, type);
        try {
            // containsAll passes whatever the order of the texts, and extra texts on the screen
            // are allowed.
            SdkScreens.waitUntil(() -> SdkScreens.texts(shown).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // The bare timeout is replaced by the screen's name and every text it shows, so a
            // failure reports what appeared instead.
            throw new AssertionError(screen.getSimpleName() + " " + SdkScreens.texts(shown));
        }
    }

    @Test
    public void almanacEntries() throws Exception {
        shows(Almanacs_DetailNewActivity.class, "CYFD", "N2021110001000012", "全国公共图书馆事业发展概况", "中国图书馆年鉴", "中国图书馆学会");
        shows(Almanacs_DetailNewActivity.class, "CYFD", "N2022120002000045", "北京市公共文化服务体系建设");
        // An id with no record must show the empty text instead of a detail.
        shows(Almanacs_DetailNewActivity.class, "CYFD", "N0000", "暂无内容");
    }

    @Test
    public void patents() throws Exception {
        shows(Patent_DetailNewActivity.class, "SCPD", "CN112345678A", "一种图书自助借还装置", "CN202010123456.7", "2020-03-02");
        shows(Patent_DetailNewActivity.class, "SCPD", "CN113456789B", "一种古籍数字化扫描支架");
    }

    @Test
    public void theShareButtonOfALoadedPatentOpensTheShareMenu() throws Exception {
        final Activity patent = detail(Patent_DetailNewActivity.class, "CN112345678A", "SCPD");
        // The click waits until share is visible, which is the loaded state this test is about.
        SdkScreens.waitUntil(() -> patent.findViewById(R.id.share).getVisibility() == View.VISIBLE);
        patent.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareWindow);
        // Checking isShowing, and not only the popup's type, proves the menu was actually
        // displayed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theShareButtonOfAPatentPageOpensTheShareMenu() throws Exception {
        // the patent as a row of the page's similar patents hands it over
        ZhuanLi_DetailBean bean = new ZhuanLi_DetailBean();
        bean.setId("CN112345678A");
        bean.setType("SCPD");
        bean.setFileName("CN112345678A");
        bean.setTitle("一种图书自助借还装置");
        bean.setDate("2020-12-29");
        bean.setCreator("周明;刘洋");
        bean.setSummary("装置以射频识别读取图书标签，借还时自动完成身份核验与磁条处理。");
        bean.setKeyWords("自助借还;射频识别");
        bean.setSource("");
        bean.setCitedTimes("0");
        bean.setDownloadedTimes("18");
        // The cast picks the Parcelable overload of putExtra, and the screen reads the bean under
        // the key "pager2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanLi_DetailActivity.class).putExtra("pager2", (android.os.Parcelable) bean);
        Activity patent = Robolectric.buildActivity(ZhuanLi_DetailActivity.class, intent).setup().get();
        // Unlike the loaded-patent test, the click comes straight after setup with no wait, since
        // the detail arrives in the intent's bean.
        patent.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareWindow);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void standards() throws Exception {
        shows(Standard_DetailNewActivity.class, "SCSD", "SCSD000006542", "公共图书馆服务规范", "GB/T 28220-2011", "2012-05-01");
        shows(Standard_DetailNewActivity.class, "SCSD", "SCSD000012043", "信息与文献 参考文献著录规则");
        shows(Standard_DetailNewActivity.class, "SCSD", "SCSD0000", "暂无内容");
    }

    /** The screen that a result row opens, shown before its detail's answer has been handled. */
    private Activity opening(Class<? extends Activity> expected, String id, String type) throws Exception {
        // This runs create, start and resume but not setup's postCreate, postResume or visible,
        // and it returns without waiting for the server.
        return Robolectric.buildActivity(expected, started(id, type)).create().start().resume().get();
    }

    @Test
    public void tapsWhileTheDetailLoadsLeaveTheScreenWorking() throws Exception {
        // 阅读, 引用 and the comments entry tapped while the detail still loads, as a user may
        final Activity standard = opening(Standard_DetailNewActivity.class, "SCSD000006542", "SCSD");
        standard.findViewById(R.id.ll_htmlread).performClick();
        standard.findViewById(R.id.ll_qute).performClick();
        standard.findViewById(R.id.ll_enter_comments).performClick();
        final Activity entry = opening(ReferenceBook_DetailNewActivity.class, "R2006030001", "CRFD");
        entry.findViewById(R.id.ll_qute).performClick();
        // The taps pass only if both screens still go on to show their loaded titles afterwards.
        SdkScreens.waitUntil(() -> SdkScreens.texts(standard).contains("公共图书馆服务规范") && SdkScreens.texts(entry).contains("元数据"));
    }

    @Test
    public void referenceBookEntries() throws Exception {
        shows(ReferenceBook_DetailNewActivity.class, "CRFD", "R2006030001", "元数据", "图书馆学情报学词典", "国家图书馆出版社");
        shows(ReferenceBook_DetailNewActivity.class, "CRFD", "R2006030002", "长期保存");
        shows(ReferenceBook_DetailNewActivity.class, "CRFD", "R0000", "暂无内容");
    }

    @Test
    public void searchingInsideAReferenceBook() throws Exception {
        // as the reference book's page opens it (its 书内检索 entry), then a word typed and searched
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInsideBookActivity.class)
                .putExtra("title", "图书馆学情报学词典").putExtra("id", "R200603").putExtra("type", "CRFD");
        final SearchInsideBookActivity screen = Robolectric.buildActivity(SearchInsideBookActivity.class, intent).setup().get();
        ((android.widget.EditText) screen.findViewById(com.drarorel.android.cnkimobile.R.id.edit_search)).setText("保存");
        screen.findViewById(com.drarorel.android.cnkimobile.R.id.search).performClick();
        final android.widget.ListView list = screen.findViewById(com.drarorel.android.cnkimobile.R.id.listview);
        // A count above headers plus footers means at least one data row has arrived.
        SdkScreens.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // This requires exactly one hit. With h headers and f footers, the adapter must count h +
        // 1 + f.
        assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        // Position getHeaderViewsCount() is the first data row. Passing a null convertView builds
        // a fresh row view.
        java.util.List<String> row = SdkScreens.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertEquals(row.toString(), "长期保存", row.get(0));
    }

    @Test
    public void searchingInsideAReferenceBookByFullTextFindsTheEntry() throws Exception {
        // a phrase of an entry's text, then the search property 全文 picked, which searches again
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInsideBookActivity.class)
                .putExtra("title", "图书馆学情报学词典").putExtra("id", "R200603").putExtra("type", "CRFD");
        SearchInsideBookActivity screen = Robolectric.buildActivity(SearchInsideBookActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("技术更替");
        // This opens the popup that lists the search properties.
        screen.findViewById(R.id.rl_classify).performClick();
        android.widget.ListView properties = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pw_search_listview);
        // Position and id 1 is the second property, 全文. Picking it searches again, so no search
        // click follows.
        properties.performItemClick(null, 1, 1);
        android.widget.ListView list = screen.findViewById(R.id.listview);
        SdkScreens.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The entry's title is matched although the typed phrase comes from its text.
        assertEquals("长期保存", SdkScreens.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).get(0));
    }

    @Test
    public void aSecondSearchInsideAReferenceBookWithoutHitsLeavesNoRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInsideBookActivity.class)
                .putExtra("title", "图书馆学情报学词典").putExtra("id", "R200603").putExtra("type", "CRFD");
        SearchInsideBookActivity screen = Robolectric.buildActivity(SearchInsideBookActivity.class, intent).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.listview);
        ((EditText) screen.findViewById(R.id.edit_search)).setText("保存");
        screen.findViewById(R.id.search).performClick();
        // The first search must yield its hit, so that the second search has a row to clear.
        SdkScreens.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ((EditText) screen.findViewById(R.id.edit_search)).setText("索引");
        screen.findViewById(R.id.search).performClick();
        // An empty result gives no condition to poll for, so the test settles the pending work
        // instead.
        SdkScreens.settle();
        // Only the header and footer views may remain, so rows from the first search must be gone.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        // The earlier hit's title must be gone from the whole screen, not only from the adapter.
        assertTrue(SdkScreens.texts(screen).toString(), !SdkScreens.texts(screen).contains("长期保存"));
    }

    /** The cell of this key in a list or grid of the search form's cells (named in the SDK's language), clicked. */
    private static void pick(AbsListView cells, String key) {
        // The loop does not stop at the first match, so every cell with the key is clicked. If no
        // cell matches, nothing is clicked and the method does not fail.
        for (int i = 0; i < cells.getCount(); i++) {
            // Each item must be a SearchUIDataCell, otherwise the cast throws ClassCastException.
            if (key.equals(((SearchUIDataCell) cells.getItemAtPosition(i)).getKey())) {
                cells.performItemClick(cells.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void aReferenceBookSearchByFullTextFindsTheEntry() throws Exception {
        // the search form's type 工具书 (ReferenceBook), its field 全文 (FullText) and a phrase of an entry's text
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // This lets the form finish its startup work before its choosers are opened.
        SdkScreens.idle(5);
        form.findViewById(R.id.search_odatatype_txt_layout).performClick();
        // The type chooser is a grid inside the form's window, so the search starts from the decor
        // view.
        pick(SdkScreens.grid(form.getWindow().getDecorView()), "ReferenceBook");
        form.findViewById(R.id.search_field_layout).performClick();
        // The field chooser is a popup, so its list is found in the latest popup's content view.
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_field_list), "FullText");
        ((EditText) form.findViewById(R.id.edit_search)).setText("技术更替");
        // The queue is drained so that nextStarted() returns the intent of the search click that
        // follows.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        form.findViewById(R.id.search).performClick();
        // The result screen is built from the intent the search fired, and it must list the entry
        // found by its text.
        waitFor(Robolectric.buildActivity(SearchResultActivity.class, SdkScreens.nextStarted()).setup().get(), "长期保存");
    }

    @Test
    public void achievements() throws Exception {
        shows(Achievement_DetailNewActivity.class, "ACHIEVEMENT", "SNAD000001234", "公共图书馆数字资源保存平台", "G250", "应用技术");
        shows(Achievement_DetailNewActivity.class, "ACHIEVEMENT", "SNAD000005678", "移动阅读服务评价指标体系");
        // This is an unknown id, so the expected text is the empty one.
        shows(Achievement_DetailNewActivity.class, "ACHIEVEMENT", "SNAD0000", "暂无内容");
    }

    @Test
    public void foreignLiterature() throws Exception {
        shows(ForeignDetailActivity.class, "XSKB_WWWX", "SJES2021A0001", "Long-term preservation of digital library collections",
                "J. Smith", "digital preservation;migration");
        shows(ForeignDetailActivity.class, "XSKB_WWWX", "SJES2022B0002", "Knowledge graphs for scholarly search");
        // This is an unknown id, so the expected text is the empty one.
        shows(ForeignDetailActivity.class, "XSKB_WWWX", "SJES0000", "暂无内容");
    }

    /** An almanac's page as a row of the publication search opens it (its id, type and name). */
    private static Activity almanac(String id, String name) {
        // The type NJZKJB is the same for every almanac; only the id and name vary.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacsV2Activity.class)
                .putExtra("id", id).putExtra("type", "NJZKJB").putExtra("name", name);
        return Robolectric.buildActivity(AlmanacsV2Activity.class, intent).setup().get();
    }

    /** The titles of the entries that the almanac page's contents list holds (below the screen's fold). */
    private static java.util.List<String> entries(Activity page) {
        android.widget.ListView list = page.findViewById(com.drarorel.android.cnkimobile.R.id.listview_almanac_contents_fragment);
        java.util.List<String> out = new java.util.ArrayList<String>();
        // Header and footer rows are skipped. For example, with one header, one entry and no
        // footer, the count is 2 and only i = 1 is read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // The first text of each row is taken as the entry's title.
            out.add(SdkScreens.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /**
     * This works like shows(), but for a screen already built from a hand-made intent, and it
     * names the screen by its runtime class.
     */
    private static void waitFor(final Activity shown, String... texts) throws Exception {
        try {
            SdkScreens.waitUntil(() -> SdkScreens.texts(shown).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(shown.getClass().getSimpleName() + " " + SdkScreens.texts(shown));
        }
    }

    @Test
    public void almanacPagesListTheirEntries() throws Exception {
        Activity zgtsgnj = almanac("ZGTSGNJ", "中国图书馆年鉴");
        // 共1条 is the count line, and waiting for it ensures the contents have arrived before
        // entries() reads the list.
        waitFor(zgtsgnj, "中国图书馆年鉴", "共1条");
        // The list must hold exactly this entry, no more and in this order.
        assertEquals(Arrays.asList("全国公共图书馆事业发展概况"), entries(zgtsgnj));
        Activity bjnj = almanac("BJNJ", "北京年鉴");
        waitFor(bjnj, "北京年鉴", "共1条");
        assertEquals(Arrays.asList("北京市公共文化服务体系建设"), entries(bjnj));
        // An almanac id the server does not know must leave the page showing the empty text.
        waitFor(almanac("XXNJ", "无此年鉴"), "暂无内容");
    }
}
