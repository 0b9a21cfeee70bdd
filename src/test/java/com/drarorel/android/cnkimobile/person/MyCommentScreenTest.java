/*
 * Two screen checks against a shared loopback server. One opens the 我的评论 list through
 * PersonViewActivity with view MYCOMMENT and measures where its rows begin. The other opens a
 * paper's comment box in CommentDetailActivity and then has the ActivityController recreate the
 * activity, as a turn of the phone would. There is no per-test setup method, so each test starts
 * the app, opens the main screen and signs in itself.
 */
package com.drarorel.android.cnkimobile.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.CommentDetailActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LoopbackServer;

/** 我的评论's list shows no pull header at rest; a paper's 评论 box and a turn of the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentScreenTest {

    /**
     * Started before the first test and stopped after the last.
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

    @Test
    public void theCommentListsPullHeaderTakesNoRoom() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
        // what PersonFragment's 评论 opens
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonViewActivity.class)
                .putExtra("view", "MYCOMMENT");
        PersonViewActivity screen = Robolectric.buildActivity(PersonViewActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.person_mycomment_listview);
        // Waits for at least two children, so row 1 exists before its position is measured.
        SdkScreens.waitUntil(() -> list.getChildCount() > 1);
        // row 1 (a comment, or the list's foot) stands right under the header's divider
        assertEquals(0, list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() - list.getDividerHeight());
        assertFalse(SdkScreens.texts(screen).contains("下拉刷新"));
    }

    /** A paper's 评论 box open when the phone turns: the box of the screen gone goes with it. */
    @Test
    public void theCommentBoxClosesWhenThePhoneTurns() throws Exception {
        SdkScreens.startApp();
        SdkScreens.openMainScreen();
        SdkScreens.signIn("wangfang", "Wf#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("fileId", "TSQB202105001").putExtra("typeId", "CJFD").putExtra("title", "公共图书馆数字资源长期保存策略研究");
        ActivityController<CommentDetailActivity> controller = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup();
        // The click must add a fragment tagged "dialog" to the support fragment manager.
        controller.get().findViewById(R.id.go_comment).performClick();
        SdkScreens.idle(1);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // recreate tears the activity down and builds a new one; the new fragment manager must
        // hold no "dialog" fragment.
        controller.recreate();
        SdkScreens.idle(1);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
