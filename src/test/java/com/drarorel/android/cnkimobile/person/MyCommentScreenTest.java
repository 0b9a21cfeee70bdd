/*
 * Signs in, opens PersonViewActivity on its MYCOMMENT view through the same extra the person
 * screen sends, and waits until the comment list has more than one child. It then checks that the
 * pull header takes no height, both by measuring where row 1 starts and by checking that the 下拉刷新
 * label is not among the screen's texts.
 */
package com.drarorel.android.cnkimobile.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/** 我的评论's list shows no pull header at rest. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentScreenTest {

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
        // More than one child is needed so that row 1 exists to be measured.
        SdkScreens.waitUntil(() -> list.getChildCount() > 1);
        // row 1 (a comment, or the list's foot) stands right under the header's divider
        assertEquals(0, list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() - list.getDividerHeight());
        assertFalse(SdkScreens.texts(screen).contains("下拉刷新"));
    }
}
