/*
 * Drives the senior search screens under Robolectric against the server that SdkScreens starts
 * once per class, and starts the app again before each test. Each test reaches the form through
 * seniorSearch, which opens SearchActivity, drains the queue of started activities and clicks the
 * senior search button. search then types the words into the condition rows from the top, clicks
 * search and builds the result screen from the intent that click starts. titles and results poll
 * that screen until its count text appears and then read the list rows or all texts. pickDate,
 * pickInPopup and inUnitRow set a date range, a field, a search type or a 单位 row before searching.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.ListLayout;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LoopbackServer;

/**
 * The senior search, opened from the search screen: its conditions, one or two (each sent as
 * "(SU eq XLS('value') )"), with a publish time range or in the field 篇名, open the result
 * screen, which lists the documents of the server's data set that meet them all; its 作者 filter
 * keeps those of one author. It runs after LibraryServicesTest (surefire runs classes
 * alphabetically): the senior search screen downloads
 * the saved search formulas on start, and MyLibraryServerAddr keeps the first server it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorSearchScreenTest {

    /**
     * Every count and title asserted below comes from this server's data set.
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

    /** From the search screen's 高级检索: the senior search screen. */
    private static SeniorSearchActivity seniorSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the screen through create, start and resume.
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SdkScreens.idle(5);
        // The body is empty because each call removes one intent from the shadow's queue; draining
        // it here makes the next call after the click return the senior search intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        form.findViewById(R.id.senior_search).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Built from the captured intent, so the screen gets the extras the search screen put on
        // it.
        SeniorSearchActivity senior = Robolectric.buildActivity(SeniorSearchActivity.class, started).setup().get();
        SdkScreens.idle(5);
        return senior;
    }

    private static SeniorSearchResultActivity search(String... words) throws Exception {
        return search(seniorSearch(), words);
    }

    /** Fills the conditions and searches. */
    private static SeniorSearchResultActivity search(SeniorSearchActivity senior, String... words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListLayout rows = senior.findViewById(R.id.list_conditions);
        // One word per row, top down; an empty string leaves its row blank. More words than rows
        // makes getChildAt return null and the next call throw.
        for (int i = 0; i < words.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.search_condition_content)).setText(words[i]);
        }
        // Drained again so the first intent after the click is the one the search button starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing else
        }
        senior.findViewById(R.id.search_senior_btn_search).performClick();
        // A one-element array, because the lambda may only capture effectively final locals; the
        // condition stores each polled intent in it.
        final Intent[] result = new Intent[1];
        SdkScreens.waitUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails at once if the click opened anything other than the result screen.
        assertEquals(SeniorSearchResultActivity.class.getName(), result[0].getComponent().getClassName());
        return Robolectric.buildActivity(SeniorSearchResultActivity.class, result[0]).setup().get();
    }

    /** Picks a date in the dialog that a publish time field opens (its first picker). */
    private static void pickDate(SeniorSearchActivity senior, int field, int year, int month, int day) {
        senior.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month 1 that a test passes becomes 0 for
        // January.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(year, month - 1, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks the entry of this name in the list of the popup just opened. */
    private static void pickInPopup(String name) {
        // The latest popup window, so this must come right after the click that opens the popup.
        ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        for (int i = 0; i < entries.getCount(); i++) {
            // The adapter's items are compared with equals; if no name matches, nothing is clicked
            // and the later assertion fails. The loop does not stop at a match, so every equal
            // entry is clicked.
            if (name.equals(entries.getItemAtPosition(i))) {
                entries.performItemClick(null, i, i);
            }
        }
    }

    /** Waits for the result count, then gives the titles the result list shows. */
    private static List<String> titles(final SeniorSearchResultActivity screen, String count) throws Exception {
        // Waiting for the exact text, for example 共找到5条结果, ensures the rows being read belong to
        // this search or filter.
        SdkScreens.waitUntil(() -> ((TextView) screen.findViewById(R.id.search_literature_count)).getText().toString().equals(count));
        ListView list = screen.findViewById(R.id.listview);
        List<String> out = new ArrayList<String>();
        // Header and footer views are skipped; the first text of each row view is taken as its
        // title.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(SdkScreens.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        // Sorted so the assertions do not depend on the server's order; the expected lists are
        // written in the same String order.
        Collections.sort(out);
        return out;
    }

    /** Waits for the result count, then gives what the screen shows. */
    private static List<String> results(final SeniorSearchResultActivity screen) throws Exception {
        // Any text starting with 共找到 counts as loaded, unlike titles, which waits for one given
        // count.
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).stream().anyMatch(t -> t.startsWith("共找到")));
        return SdkScreens.texts(screen);
    }

    @Test
    public void oneConditionListsEveryDocumentThatMeetsIt() throws Exception {
        List<String> seen = results(search("图书馆"));
        assertTrue(seen.toString(), seen.contains("共找到6条结果"));
        assertTrue(seen.toString(), seen.contains("公共图书馆数字资源长期保存策略研究"));
    }

    @Test
    public void twoConditionsListOnlyTheDocumentsThatMeetBoth() throws Exception {
        List<String> seen = results(search("图书馆", "移动"));
        assertTrue(seen.toString(), seen.contains("共找到1条结果"));
        assertTrue(seen.toString(), seen.contains("高校图书馆移动服务质量评价"));
    }

    @Test
    public void aPublishTimeRangeListsTheDocumentsOfThoseYears() throws Exception {
        SeniorSearchActivity senior = seniorSearch();
        // With 2021-01-01 to 2023-12-31, five of the six documents found for 图书馆 remain; 2018 to
        // 2020 keeps only the sixth.
        pickDate(senior, R.id.publish_time_from, 2021, 1, 1);
        pickDate(senior, R.id.publish_time_to, 2023, 12, 31);
        assertEquals(Arrays.asList("全民阅读推动书香社会建设", "公共图书馆数字资源长期保存策略研究", "数字图书馆用户隐私保护研究", "智慧图书馆建设路径探讨",
                "高校图书馆学科服务模式研究"), titles(search(senior, "图书馆"), "共找到5条结果"));
        // A new form for the second range, so that the first form's dates are not carried over.
        senior = seniorSearch();
        pickDate(senior, R.id.publish_time_from, 2018, 1, 1);
        pickDate(senior, R.id.publish_time_to, 2020, 12, 31);
        assertEquals(Arrays.asList("高校图书馆移动服务质量评价"), titles(search(senior, "图书馆"), "共找到1条结果"));
    }

    @Test
    public void aTitleConditionListsTheDocumentsWithTheWordInTheirTitle() throws Exception {
        // 主题 would also find the documents holding the word in their key words only
        for (String[] word : new String[][] {{"数字", "3", "公共图书馆数字资源长期保存策略研究,数字图书馆用户隐私保护研究,数字阅读服务走进社区"},
                {"移动", "2", "移动阅读环境下的用户信息行为研究,高校图书馆移动服务质量评价"}}) {
            SeniorSearchActivity senior = seniorSearch();
            // Only the first row's field is switched; search puts the word in that same row
            // because it fills rows from the top.
            View row = ((ListLayout) senior.findViewById(R.id.list_conditions)).getChildAt(0);
            row.findViewById(R.id.search_senior_type_select).performClick();
            pickInPopup("篇名");
            assertEquals(Arrays.asList(word[2].split(",")), titles(search(senior, word[0]), "共找到" + word[1] + "条结果"));
        }
    }

    @Test
    public void theAuthorFilterListsTheAuthorsDocuments() throws Exception {
        SeniorSearchResultActivity screen = search("图书馆");
        titles(screen, "共找到6条结果");
        // Each entry holds the author's name, the expected count and the sorted titles; both
        // filters run on the one result screen opened for 图书馆.
        for (String[] author : new String[][] {{"李娜", "3", "公共图书馆数字资源长期保存策略研究,智慧图书馆建设路径探讨,高校图书馆移动服务质量评价"},
                {"陈静", "1", "高校图书馆移动服务质量评价"}}) {
            screen.findViewById(R.id.layout_search_filter).performClick();
            screen.findViewById(R.id.writer_rl).performClick();
            ListView authors = screen.findViewById(R.id.right_list);
            // Waits until the list has at least two rows besides its footers before looking for
            // the author.
            SdkScreens.waitUntil(() -> authors.getAdapter().getCount() > 1 + authors.getFooterViewsCount());
            for (int i = 0; i < authors.getAdapter().getCount() - authors.getFooterViewsCount(); i++) {
                // Matched by prefix, so a row whose text begins with the name is clicked even if
                // more text follows.
                if (SdkScreens.texts(authors.getAdapter().getView(i, null, authors)).get(0).startsWith(author[0])) {
                    authors.performItemClick(null, i, i);
                }
            }
            // sure applies the filter, and titles then waits for the new count.
            screen.findViewById(R.id.sure).performClick();
            assertEquals(Arrays.asList(author[2].split(",")), titles(screen, "共找到" + author[1] + "条结果"));
        }
    }

    @Test
    public void aReferenceBookSearchListsItsFirstPage() throws Exception {
        SeniorSearchActivity senior = seniorSearch();
        // Switches the search type through the popup before the condition is filled.
        senior.findViewById(R.id.search_type_select_spinner).performClick();
        pickInPopup("工具书");
        assertEquals(Arrays.asList("元数据"), titles(search(senior, "元数据"), "共找到1条结果"));
    }

    /** The row whose field shows 单位 gets the word; the others stay empty. */
    private static String[] inUnitRow(ListLayout rows, String word) {
        String[] words = new String[rows.getChildCount()];
        Arrays.fill(words, "");
        // Rows are read by what their field shows rather than by position, so the test holds
        // wherever 单位 ends up; the assertion fails if no row shows it.
        for (int i = 0; i < words.length; i++) {
            if ("单位".equals(((TextView) rows.getChildAt(i).findViewById(R.id.search_senior_type_select)).getText().toString())) {
                words[i] = word;
            }
        }
        assertTrue(Arrays.asList(words).contains(word));
        return words;
    }

    @Test
    public void anAddedUnitConditionListsTheDocumentsOfUnitsHoldingTheWord() throws Exception {
        // 单位 is matched loosely: the word need not be a whole unit's name
        SeniorSearchActivity senior = seniorSearch();
        ListLayout rows = senior.findViewById(R.id.list_conditions);
        // the fourth and fifth rows open on 作者 and 单位
        senior.findViewById(R.id.search_senior_btn_add).performClick();
        senior.findViewById(R.id.search_senior_btn_add).performClick();
        // The next test expects the same two documents, reaching 单位 by changing an added row's
        // field instead.
        assertEquals(Arrays.asList("数字图书馆用户隐私保护研究", "移动阅读环境下的用户信息行为研究"),
                titles(search(senior, inUnitRow(rows, "武汉")), "共找到2条结果"));
    }

    @Test
    public void aConditionSetToUnitListsTheDocumentsOfUnitsHoldingTheWord() throws Exception {
        SeniorSearchActivity senior = seniorSearch();
        ListLayout rows = senior.findViewById(R.id.list_conditions);
        // an added row, its field then set to 单位
        senior.findViewById(R.id.search_senior_btn_add).performClick();
        // Index 3 is the row the add click just appended after the three rows the form opens with.
        rows.getChildAt(3).findViewById(R.id.search_senior_type_select).performClick();
        pickInPopup("单位");
        assertEquals(Arrays.asList("数字图书馆用户隐私保护研究", "移动阅读环境下的用户信息行为研究"),
                titles(search(senior, inUnitRow(rows, "武汉")), "共找到2条结果"));
    }
}
