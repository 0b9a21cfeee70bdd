/*
 * Drives the library services either through the SDK's managers and data classes or through
 * screens built by Robolectric against the loopback server. Each test starts the SDK again with a
 * new sync utility and clears it afterwards, so logins never carry from one test to the next.
 * Every answer arrives asynchronously. The tests poll with SdkScreens.waitUntil, and helpers find
 * and tap rows by the texts they show. Screen tests fix the display size, and the hot-topic test
 * also fixes the locale, so layouts and labels match what the assertions look for.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimobile.seniorsearch.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimoble.activity.Hot_Topic_Activity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.component.webview.HtmlReadActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The "my library" services: a saved search formula is kept for the user who saved it, a
 * subject's screen lists its columns with the documents of each column's key word, and the hot
 * topic screen lists a class's topics, the key words of its documents, most downloaded first; a
 * column's article opens on its reading page; a claimed scholar is reported as the user's claim.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
        // A fresh sync utility per test gives each test an unsigned state to log in from.
        MainActivity.msSync = new SyncUtility();
    }

    @After
    public void signOut() {
        MainActivity.msSync = null;
    }

    /**
     * Reads the manager singleton's current list. The waits poll it, because uploads and downloads
     * replace that list asynchronously.
     */
    private static List<DownSearchPattern.SearchPattern> patterns() {
        return SearchPatternManager.INSTANCE.getSearchPattern().getData();
    }

    @Test
    public void aSavedSearchIsListedForItsUserAndNotForAnother() throws Exception {
        SearchCondition condition = new SearchCondition();
        condition.type = "SU";
        condition.operator = "and";
        condition.content = "公共图书馆";
        assertTrue(MainActivity.msSync.login("lina", "Ln#2024"));

        // saving downloads the list again
        SearchPatternManager.INSTANCE.upLoadPatterns(Collections.singletonList(condition), "图书馆保存", SearchConstant.LITERATURE);
        // The wait depends on the upload triggering a fresh download. Because the user starts with
        // nothing saved, index 0 is the pattern just saved.
        SdkScreens.waitUntil(() -> !patterns().isEmpty());

        DownSearchPattern.SearchPattern saved = patterns().get(0);
        assertEquals("图书馆保存", saved.getFormal());
        assertEquals("公共图书馆", saved.getContentMap().get(SearchConstant.LITERATURE).get(0).getSeaval());

        // A second user signs in and the list is downloaded again with no callback. The wait ends
        // only once the list is empty, so if the first user's pattern were still returned, the
        // wait would time out.
        assertTrue(MainActivity.msSync.login("wangfang", "Wf#2024"));
        SearchPatternManager.INSTANCE.downLoadPatterns(null);
        SdkScreens.waitUntil(() -> patterns().isEmpty());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void aSubjectScreenListsItsColumnsWithTheirDocuments() throws Exception {
        SdkScreens.openMainScreen();
        // The title and the subject id ZT01 go in as extras; the screen reads them to ask the
        // server for that subject's columns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeList_Activity.class)
                .putExtra(ThemeList_Activity.key_title, "数字资源长期保存")
                .putExtra(ThemeList_Activity.key_subjectid, "ZT01");
        final Activity screen = Robolectric.buildActivity(ThemeList_Activity.class, intent).setup().get();
        // Seeing a column name shows that the columns have loaded. The full set of expected texts
        // is checked next.
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("检索与发现"));

        List<String> seen = SdkScreens.texts(screen);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("保存策略", "公共图书馆数字资源长期保存策略研究",
                "检索与发现", "基于知识图谱的学术文献检索方法")));
        // This document matches neither column's key word, so its absence shows that each column
        // lists only its own documents.
        assertFalse(seen.toString(), seen.contains("全民阅读推动书香社会建设"));
    }

    /** Scrolls the list to the row that shows text and taps it (a first-level row fills the width). */
    private static void tap(Activity screen, int list, String text) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        // Walks every adapter position and scrolls each one into view, because a RecyclerView
        // creates children only for rows that are laid out. The idle after each scroll lets that
        // layout happen.
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            SdkScreens.idle(1);
            // Every attached child is checked, not just position p, because the row that matches
            // can be any one that is currently visible.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (SdkScreens.texts(row).contains(text)) {
                    row.performClick();
                    // The idle after the click lets the click's handlers and any follow-up
                    // requests run before the test goes on.
                    SdkScreens.idle(2);
                    return;
                }
            }
        }
        // The error lists the texts the list shows at the end, which helps tell a missing row from
        // an unloaded list.
        throw new AssertionError(text + " not in " + SdkScreens.texts(rows));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w720dp-h1280dp")
    public void theHotTopicsOfAClassAreItsDocumentsKeyWordsMostDownloadedFirst() throws Exception {
        SdkScreens.openMainScreen();
        final Activity screen = Robolectric.buildActivity(Hot_Topic_Activity.class).setup().get();
        // Tapping a first-level class fills the second list with its subclasses.
        tap(screen, R.id.subscribe_subject, "信息科技");
        // the topics of the classes selected first are asked for too; their answers (none) must be in
        // before 互联网技术 is asked, or one that comes after its answer empties the list
        SdkScreens.settle();
        tap(screen, R.id.subscribe_second, "互联网技术");
        final View topics = screen.findViewById(R.id.subscribe_third);
        // Any text in the third list means the topics have arrived; their order is checked next.
        SdkScreens.waitUntil(() -> !SdkScreens.texts(topics).isEmpty());

        // Only the first five entries are compared. subList throws if fewer than five have
        // arrived.
        List<String> seen = SdkScreens.texts(topics);
        // the most downloaded paper's key words come first; 移动阅读 adds up two documents' downloads
        assertEquals(Arrays.asList("移动服务", "服务质量", "评价指标", "高校图书馆", "移动阅读"), seen.subList(0, 5));
    }

    /** The text view under root that shows text, or null. */
    private static View textView(View root, String text) {
        // A depth-first, pre-order search that returns the first match. Only text equal to the
        // whole string counts, not text that contains it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void aColumnArticleTappedOpensItsReadingPage() throws Exception {
        SdkScreens.openMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeList_Activity.class)
                .putExtra(ThemeList_Activity.key_title, "数字资源长期保存")
                .putExtra(ThemeList_Activity.key_subjectid, "ZT01");
        final Activity screen = Robolectric.buildActivity(ThemeList_Activity.class, intent).setup().get();
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("基于知识图谱的学术文献检索方法"));
        // The matching text view may not be clickable itself. The climb goes up to the ancestor
        // whose listener handles the tap, such as the item container.
        View article = textView(screen.getWindow().getDecorView(), "基于知识图谱的学术文献检索方法");
        while (!article.hasOnClickListeners()) {
            article = (View) article.getParent();
        }
        article.performClick();
        final List<Intent> started = new ArrayList<Intent>();
        // Each poll drains every intent started so far and keeps them all. The wait ends once the
        // latest one names an explicit component, skipping any intents started without one.
        SdkScreens.waitUntil(() -> {
            for (Intent i = Shadows.shadowOf(screen).getNextStartedActivity(); i != null; i = Shadows.shadowOf(screen).getNextStartedActivity()) {
                started.add(i);
            }
            return !started.isEmpty() && started.get(started.size() - 1).getComponent() != null;
        });

        Intent opened = started.get(started.size() - 1);
        assertEquals(HtmlReadActivity.class.getName(), opened.getComponent().getClassName());
        // the adapter turns the address into https (CnkiWebData); the loopback server speaks http
        try (InputStream page = new URL(opened.getStringExtra("url").replaceFirst("^https:", "http:")).openStream()) {
            // Scanner with the \A delimiter returns the whole stream as one token, so the page is
            // read in a single call.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<h1>基于知识图谱的学术文献检索方法</h1>"));
        }
    }

    @Test
    public void aClaimedScholarIsReportedAsTheUsersClaim() throws Exception {
        final List<String> replies = new CopyOnWriteArrayList<String>();
        // Messages are delivered on the main looper, which the waits let run; each message's obj
        // is taken as the reply string.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add((String) msg.obj);
            }
        };
        assertTrue(MainActivity.msSync.login("lina", "Ln#2024"));
        String token = MainActivity.GetSyncUtility().getToken();

        // as the claim screen sends it; 李娜 is author A002 of the documents
        AchieveLibData.claimScholar(handler, token, "A002", "李娜", "市图书馆", "", "", "", "");
        // The claim's reply must carry result true before its status is asked for.
        SdkScreens.waitUntil(() -> replies.size() == 1);
        assertTrue(replies.get(0), new JSONObject(replies.get(0)).getBoolean("result"));

        // The reply to the status request is the second message the handler records.
        AchieveLibData.getMyClaimStatus(handler, token, 2);
        SdkScreens.waitUntil(() -> replies.size() == 2);
        JSONObject claim = new JSONObject(replies.get(1));
        assertEquals("A002", claim.getString("expcode"));
        // Status 1 is what the server reports for the claim that was just posted.
        assertEquals(1, claim.getInt("status"));
    }
}
