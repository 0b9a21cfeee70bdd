/*
 * Drives the search form and the result screen under Robolectric, against a loopback server
 * started once per class and an app restarted before each test. search builds the form and drains
 * the activities it started, then optionally picks a field, types the word and taps search. It
 * then builds the result activity from the intent that the tap started. Assertions wait through
 * SdkScreens.waitUntil because results arrive from the server after the screen is set up.
 */
package com.drarorel.android.cnkimobile.search.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.search.SearchResultActivity;
import com.drarorel.android.cnkimobile.search.SearchUIDataCell;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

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
 * The literature search: a keyword typed on the search screen and searched opens the result
 * screen, which lists the documents of the server's data set that hold it in title, key words or
 * summary; a keyword nothing holds shows the empty prompt; a field picked on the result screen
 * searches the keyword again in that field.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteratureSearchScreenTest {

    /**
     * Shared by every test in the class: it is started before the first test and stopped after the
     * last.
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

    private static SearchResultActivity search(String word) throws Exception {
        return search(null, word);
    }

    /**
     * On the search screen: picks the field of this name when one is given, types the word, taps
     * 检索, and opens the result screen it asks for.
     */
    private static SearchResultActivity search(String field, String word) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SdkScreens.idle(5);
        // Drains the started-activity queue, so the next getNextStartedActivity call returns the
        // intent from the search tap and not one from startup.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        if (field != null) {
            pickField(form, field);
        }
        ((EditText) form.findViewById(R.id.edit_search)).setText(word);
        form.findViewById(R.id.search).performClick();
        // Exactly one intent is expected from the tap; any other activity here fails the assertion
        // before the result screen is built.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
    }

    @Test
    public void keywordListsTheMatchingDocuments() throws Exception {
        final SearchResultActivity screen = search("数字资源");
        // Waits for the second matching title, because the list fills from the server only after
        // setup.
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("基于知识图谱的学术文献检索方法"));
        List<String> seen = SdkScreens.texts(screen);
        ListView rows = screen.findViewById(R.id.listview_search_result);
        // Counts data rows only, by subtracting header and footer views from the adapter count.
        // Two documents hold the keyword, which matches the 共找到2条结果 header.
        assertEquals(2, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(seen.toString(), seen.contains("共找到2条结果"));
        assertTrue(seen.toString(), seen.contains("公共图书馆数字资源长期保存策略研究"));
        // A document in the data set that lacks the keyword must not appear.
        assertFalse(seen.toString(), seen.contains("移动阅读环境下的用户信息行为研究"));
        assertFalse(seen.toString(), seen.contains("暂无内容"));
    }

    /** Picks the field of this name in the field list that the screen's field name opens. */
    private static void pickField(Activity screen, String name) {
        screen.findViewById(R.id.search_field_layout).performClick();
        // The field list lives in a popup window, so it is reached through the latest popup rather
        // than through the activity's views.
        ListView fields = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.search_field_list);
        for (int i = 0; i < fields.getCount(); i++) {
            if (name.equals(((SearchUIDataCell) fields.getItemAtPosition(i)).getText())) {
                // No row view is passed, and the position doubles as the item id.
                fields.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void theThemeFieldPickedOnTheResultScreenSearchesAgain() throws Exception {
        final SearchResultActivity screen = search("篇名", "数字资源");
        // Searching in 篇名 first narrows the match to one title. The later count of 2 therefore
        // shows that picking 主题 really reran the search.
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("共找到1条结果"));
        pickField(screen, "主题");
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("共找到2条结果"));
        assertTrue(SdkScreens.texts(screen).contains("基于知识图谱的学术文献检索方法"));
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyPrompt() throws Exception {
        final SearchResultActivity screen = search("量子纠缠");
        SdkScreens.waitUntil(() -> {
            TextView prompt = screen.findViewById(R.id.general_empty_prompt_txt);
            // Checks for null first, since the lookup can return null before the prompt is
            // present.
            return prompt != null && prompt.isShown();
        });
        assertEquals("暂无内容", ((TextView) screen.findViewById(R.id.general_empty_prompt_txt)).getText().toString());
        assertFalse(SdkScreens.texts(screen).contains("公共图书馆数字资源长期保存策略研究"));
    }
}
