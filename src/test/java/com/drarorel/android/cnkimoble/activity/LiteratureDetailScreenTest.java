package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.Favorite;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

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
 * A journal paper's detail screen shows its title, its authors and its journal; an achievement is
 * saved by its 收藏.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteratureDetailScreenTest {

    private static LoopbackServer server;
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
        main = SdkScreens.openMainScreen();
    }

    @Test
    public void detailShowsTitleAuthorsAndSource() throws Exception {
        // what a result row hands over (CheckLiteratureType): the document's id and table
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", "TSQB202105001").putExtra("type", "CJFD");
        final Literature_DetailNewActivity screen =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
        // the title and the authors are drawn by separate steps of the screen
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).containsAll(Arrays.asList("公共图书馆数字资源长期保存策略研究", "张伟")));
        List<String> seen = SdkScreens.texts(screen);
        assertTrue(seen.toString(), seen.contains("张伟"));
        assertTrue(seen.toString(), seen.contains("李娜"));
        assertTrue(seen.toString(), seen.contains("图书情报工作"));
    }

    /** The detail screen that a result row of this id and type opens, once it shows the title. */
    private <T extends Activity> T detail(Class<T> expected, String id, String type, final String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        CheckLiteratureType.checkType(main, id, type);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        final T shown = Robolectric.buildActivity(expected, started).setup().get();
        SdkScreens.waitUntil(() -> SdkScreens.texts(shown).contains(title));
        SdkScreens.idle(5);
        return shown;
    }

    /** The resource the page's 收藏 icon is drawn from, or 0. */
    private static int collectionIcon(Activity page) {
        ImageView icon = page.findViewById(R.id.iv_collection);
        return icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void anAchievementIsSavedByItsCollectionIcon() throws Exception {
        SdkScreens.signIn("zhangwei", "Zw#2024");
        String title = "公共图书馆数字资源保存平台";
        final Achievement_DetailNewActivity page = detail(Achievement_DetailNewActivity.class, "SNAD000001234", "ACHIEVEMENT", title);
        final View icon = page.findViewById(R.id.iv_collection);
        SdkScreens.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        assertNotEquals(R.mipmap.detail_newcollection_already, collectionIcon(page));
        icon.performClick();
        SdkScreens.waitUntil(() -> collectionIcon(page) == R.mipmap.detail_newcollection_already);

        Favorite favourites = Robolectric.buildActivity(Favorite.class).setup().get();
        final ListView rows = favourites.findViewById(R.id.favorite_list);
        SdkScreens.waitUntil(() -> rows.getAdapter().getCount() > 0);
        SdkScreens.idle(5);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(SdkScreens.texts(favourites).toString(), SdkScreens.texts(favourites).contains(title));

        final Achievement_DetailNewActivity again = detail(Achievement_DetailNewActivity.class, "SNAD000001234", "ACHIEVEMENT", title);
        SdkScreens.waitUntil(() -> again.findViewById(R.id.iv_collection).getVisibility() == View.VISIBLE
                && collectionIcon(again) == R.mipmap.detail_newcollection_already);
    }
}
