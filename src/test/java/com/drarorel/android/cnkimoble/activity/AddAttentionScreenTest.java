/*
 * Drives the follow-adding screens against one loopback server shared by the whole class. Before
 * each test the app is started, the main screen opened, a test account signed in, and
 * AddAttentionActivity built. Each test taps into a child screen and builds the next screen from
 * the intent the previous one started. It waits for the server's data to show, then toggles a
 * follow and checks the result both on screen and through onServer. onServer asks the server for
 * the user's stored follows through MyLibraryAttentionRequestUtil. The last two tests cover a
 * search tapped twice in quick succession and an empty search.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;

import java.util.Arrays;
import java.util.function.Consumer;

import org.json.JSONArray;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LoopbackServer;

/**
 * Adding a follow, for a user signed in on the login screen, who sees each follow on the server
 * too: the 学科 tile's screen lists the subclasses of the chosen class with their
 * literature counts, and a class's own screen follows it and stops following it, the 项目 tile's screen counts the projects of each kind and follows one, and
 * the search lists the journals whose title holds the word, one of which is followed and no longer
 * followed on its page; a meeting field is followed and no longer followed; an empty search opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w720dp-h1280dp")
public class AddAttentionScreenTest {

    private static LoopbackServer server;
    /**
     * Rebuilt before every test, so no screen state carries over between tests.
     */
    private AddAttentionActivity add;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openScreen() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("lina", "Ln#2024");
        add = Robolectric.buildActivity(AddAttentionActivity.class).setup().get();
    }

    /** The text view under root that shows text, or null. */
    private static View textView(View root, String text) {
        // Matches the whole text, not a substring. The search is depth-first over children in
        // index order, and the first match wins, so a text shown twice returns the earlier view.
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

    /** The signed-in user's follows of one kind, as the server lists them to the program. */
    private static String onServer(Consumer<MyLibraryAttentionRequestUtil.XCommonCallback> list) throws Exception {
        // A one-element array lets the anonymous callback store the reply, and null means no reply
        // yet. A failure becomes a non-null "failed: " string, so the wait ends either way and the
        // caller's check then fails on it.
        final String[] answer = {null};
        list.accept(new MyLibraryAttentionRequestUtil.XCommonCallback() {
            @Override
            public void onSucc(String response) {
                answer[0] = response;
            }

            @Override
            public void onFail(String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        SdkScreens.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theSubjectTileListsTheSubclassesOfTheChosenClass() throws Exception {
        GridView tiles = add.findViewById(R.id.subscribe_gridview);
        // Tile 0 is the 学科 tile. performItemClick fires the grid's item-click listener without a
        // real touch.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SubjectAddActivity.class.getName(), next.getComponent().getClassName());
        final Activity subjects = Robolectric.buildActivity(SubjectAddActivity.class, next).setup().get();
        final View list = subjects.findViewById(R.id.listview);
        // 基础科学 and its first class, 数学, are chosen at first
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).containsAll(Arrays.asList("代数", "几何")));

        View physics = textView(subjects.findViewById(R.id.verticalScrollTab), "物理学");
        // The text view itself may carry no listener, so the loop climbs to the nearest ancestor
        // that has one. It relies on some ancestor below the window having a listener.
        while (!physics.hasOnClickListeners()) {
            physics = (View) physics.getParent();
        }
        physics.performClick();
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).containsAll(Arrays.asList("力学", "光学")));
        assertTrue(!SdkScreens.texts(list).contains("代数"));

        // a class is followed and no longer followed on its own screen
        View mechanics = textView(list, "力学");
        // Climbs to the list's direct child, the row view, which performItemClick takes.
        // indexOfChild gives the row's index among attached children, which equals its adapter
        // position only while the list is scrolled to the top.
        while (mechanics.getParent() != list) {
            mechanics = (View) mechanics.getParent();
        }
        ((ListView) list).performItemClick(mechanics, ((ListView) list).indexOfChild(mechanics), 0);
        next = shadowOf(subjects).getNextStartedActivity();
        assertEquals(SearchResult_Attention.class.getName(), next.getComponent().getClassName());
        // A0201 is the code this class's follow is stored under, and it is looked for in the
        // server's reply below.
        assertEquals("A0201", next.getStringExtra(SearchResult_Attention.KEY_CODE));
        Activity subject = Robolectric.buildActivity(SearchResult_Attention.class, next).setup().get();
        final TextView follow = subject.findViewById(R.id.tv_add_attention_search_attention);
        // a signed-in user's follow state comes from the server
        SdkScreens.waitUntil(() -> "订阅".equals(follow.getText().toString()));
        follow.performClick();
        SdkScreens.waitUntil(() -> "已订阅".equals(follow.getText().toString()));
        // A plain substring check on the raw reply, so any longer code that contains A0201 would
        // also match.
        assertTrue(onServer(MyLibraryAttentionRequestUtil::listSubjectAttentioned).contains("A0201"));
        follow.performClick();
        SdkScreens.waitUntil(() -> "订阅".equals(follow.getText().toString()));
        assertTrue(!onServer(MyLibraryAttentionRequestUtil::listSubjectAttentioned).contains("A0201"));
    }

    @Test
    public void theProjectTileCountsTheProjectsOfEachKindAndOneIsFollowed() throws Exception {
        GridView tiles = add.findViewById(R.id.subscribe_gridview);
        // Tile 5 opens the 项目 screen. getChildAt(5) needs all six tiles to be attached.
        tiles.performItemClick(tiles.getChildAt(5), 5, 5);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ProjectAttentionTempActivity.class.getName(), next.getComponent().getClassName());
        final Activity projects = Robolectric.buildActivity(ProjectAttentionTempActivity.class, next).setup().get();
        final ListView list = projects.findViewById(R.id.listview_project_attention_temp);
        // each kind of 国家自然科学基金: the projects being declared, then those set up
        SdkScreens.waitUntil(() -> SdkScreens.texts(list).equals(Arrays.asList(
                "面上项目", "1", "1", "青年科学基金项目", "0", "1", "重点项目", "0", "0")));

        // The follow icon of the first row, 面上项目. Its selected state shows whether that kind is
        // followed.
        final View follow = list.getChildAt(0).findViewById(R.id.iv_item_projection_attention);
        follow.performClick();
        SdkScreens.waitUntil(() -> follow.isSelected());
        // The reply is parsed as a JSON array, so its length is the number of stored project
        // follows: one after this tap, none after the next.
        assertEquals(1, new JSONArray(onServer(MyLibraryAttentionRequestUtil::listProjectAttentioned)).length());
        follow.performClick();
        SdkScreens.waitUntil(() -> !follow.isSelected());
        assertEquals(0, new JSONArray(onServer(MyLibraryAttentionRequestUtil::listProjectAttentioned)).length());
    }

    @Test
    public void aMeetingFieldIsFollowedAndNoLongerFollowed() throws Exception {
        // Built directly rather than through a tile. upflowlayout holds the followed fields and
        // bottomflowlayout the others, and no field starts out followed.
        final Activity meetings = Robolectric.buildActivity(MeetAttentionActivity.class).setup().get();
        final View followed = meetings.findViewById(R.id.upflowlayout);
        final View others = meetings.findViewById(R.id.bottomflowlayout);
        SdkScreens.waitUntil(() -> SdkScreens.texts(others).contains("基础科学"));
        assertTrue(SdkScreens.texts(followed).isEmpty());

        // A tap moves the field between the two layouts, so both layouts and the server's list are
        // checked after each move.
        textView(others, "基础科学").performClick();
        SdkScreens.waitUntil(() -> SdkScreens.texts(followed).equals(Arrays.asList("基础科学")));
        assertTrue(!SdkScreens.texts(others).contains("基础科学"));
        assertEquals(1, new JSONArray(onServer(MyLibraryAttentionRequestUtil::listMeetAttentioned)).length());
        textView(followed, "基础科学").performClick();
        SdkScreens.waitUntil(() -> SdkScreens.texts(others).contains("基础科学"));
        assertTrue(SdkScreens.texts(followed).isEmpty());
        assertEquals(0, new JSONArray(onServer(MyLibraryAttentionRequestUtil::listMeetAttentioned)).length());
    }

    @Test
    public void theSearchListsTheJournalsOfTheWord() throws Exception {
        ((EditText) add.findViewById(R.id.edit_search)).setText("情报");
        // The word typed in edit_search goes into the intent that starts
        // AddAttentionSearchActivity.
        add.findViewById(R.id.search).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AddAttentionSearchActivity.class.getName(), next.getComponent().getClassName());
        final Activity found = Robolectric.buildActivity(AddAttentionSearchActivity.class, next).setup().get();
        final View journals = found.findViewById(R.id.pager_listview);
        SdkScreens.waitUntil(() -> SdkScreens.texts(journals).containsAll(Arrays.asList("图书情报工作", "情报学报")));

        // a journal found is followed and no longer followed on its page
        View journal = textView(journals, "图书情报工作");
        // Same climb to the row as on the subject screen; the same top-of-list rule applies to the
        // index passed.
        while (journal.getParent() != journals) {
            journal = (View) journal.getParent();
        }
        ((ListView) journals).performItemClick(journal, ((ListView) journals).indexOfChild(journal), 0);
        next = shadowOf(found).getNextStartedActivity();
        assertEquals(SourceJournalDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the code the journal follow is stored under. The check below looks for
        // it in quotes, so a longer id that contains TSQB does not count.
        assertEquals("TSQB", next.getStringExtra("id"));
        final Activity page = Robolectric.buildActivity(SourceJournalDetailActivity.class, next).setup().get();
        final TextView follow = page.findViewById(R.id.tv_attention_journal);
        SdkScreens.waitUntil(() -> "订阅".equals(follow.getText().toString()));
        follow.performClick();
        SdkScreens.waitUntil(() -> "已订阅".equals(follow.getText().toString()));
        assertTrue(onServer(MyLibraryAttentionRequestUtil::listPagerAttentioned).contains("\"TSQB\""));
        follow.performClick();
        SdkScreens.waitUntil(() -> "订阅".equals(follow.getText().toString()));
        assertTrue(!onServer(MyLibraryAttentionRequestUtil::listPagerAttentioned).contains("\"TSQB\""));
    }

    @Test
    public void aSearchTappedAgainBeforeItsAnswerListsEachJournalOnce() throws Exception {
        ((EditText) add.findViewById(R.id.edit_search)).setText("情报");
        add.findViewById(R.id.search).performClick();
        final Activity found = Robolectric.buildActivity(AddAttentionSearchActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        final ListView journals = found.findViewById(R.id.pager_listview);
        SdkScreens.waitUntil(() -> SdkScreens.texts(journals).containsAll(Arrays.asList("图书情报工作", "情报学报")));
        SdkScreens.settle();

        // 搜索 tapped twice; the second tap comes before the first search's answer shows
        found.findViewById(R.id.search).performClick();
        // The 300 ms pause puts the second tap after the first has been sent but, as the comment
        // above says, before its answer is shown.
        Thread.sleep(300);
        found.findViewById(R.id.search).performClick();
        SdkScreens.waitUntil(() -> journals.getAdapter().getCount() > 0);
        SdkScreens.settle();
        SdkScreens.idle(5);
        // Exactly the two journals must be listed. A count of 4 would mean the second answer was
        // added to the first instead of replacing it.
        assertEquals(2, journals.getAdapter().getCount());
    }

    @Test
    public void anEmptySearchOpensNothing() throws Exception {
        add.findViewById(R.id.search).performClick();
        // Reads every intent started. Those without a component are allowed, but any that names a
        // screen fails the test. If none was started, the body never runs.
        for (Intent started = shadowOf(add).getNextStartedActivity(); started != null; started = shadowOf(add).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
    }
}
