/*
 * Presses the detail screen's favourite button for two documents, then opens the favourites list
 * and expects to see both. The loopback server runs for the whole class, while each test starts
 * the app, opens the main screen and signs in first. favourite() opens a detail page through an
 * Intent carrying an id and a type, waits for the title to appear, clicks the button and waits
 * until the button is disabled.
 */
package com.drarorel.android.cnkimobile.library.oper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Literature_DetailNewActivity;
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

/** 收藏 on two detail pages leaves both documents in the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreenTest {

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
        SdkScreens.signIn("lina", "Ln#2024");
    }

    private static void favourite(String id, final String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", id).putExtra("type", "CJFD");
        final Literature_DetailNewActivity detail =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        // Waiting for the title means the detail has loaded before the button is pressed, so the
        // click acts on a page that shows its record.
        SdkScreens.waitUntil(() -> SdkScreens.texts(detail).contains(title));
        SdkScreens.idle(5);
        final View button = detail.findViewById(R.id.text_collection);
        button.performClick();
        // a stored favourite can't be added again
        SdkScreens.waitUntil(() -> !button.isEnabled());
    }

    @Test
    public void bothFavouritesAreListed() throws Exception {
        favourite("TSQB202105001", "公共图书馆数字资源长期保存策略研究");
        favourite("QBXB202203007", "基于知识图谱的学术文献检索方法");

        final Favorite screen = Robolectric.buildActivity(Favorite.class).setup().get();
        final ListView rows = screen.findViewById(R.id.favorite_list);
        // The list fills in after loading, so the test waits for rows before idling and reading
        // the texts.
        SdkScreens.waitUntil(() -> rows.getAdapter().getCount() > 0);
        SdkScreens.idle(5);
        List<String> seen = SdkScreens.texts(screen);
        // The texts seen serve as the failure message, so a wrong count shows what the list held.
        assertEquals(seen.toString(), 2, rows.getAdapter().getCount());
        assertTrue(seen.toString(), seen.contains("公共图书馆数字资源长期保存策略研究"));
        assertTrue(seen.toString(), seen.contains("基于知识图谱的学术文献检索方法"));
    }
}
