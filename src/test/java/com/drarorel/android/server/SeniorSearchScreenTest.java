package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.ListLayout;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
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
 * The senior search, opened from the search screen: its conditions, one or two, open the result
 * screen, which lists the documents of the server's data set that meet them all. It runs after
 * LibraryServicesTest (surefire runs classes alphabetically): the senior search screen downloads
 * the saved search formulas on start, and MyLibraryServerAddr keeps the first server it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorSearchScreenTest {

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

    /** From the search screen's 高级检索: fills the conditions and searches. */
    private static SeniorSearchResultActivity search(String... words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SdkScreens.idle(5);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        form.findViewById(R.id.senior_search).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        SeniorSearchActivity senior = Robolectric.buildActivity(SeniorSearchActivity.class, started).setup().get();
        SdkScreens.idle(5);
        ListLayout rows = senior.findViewById(R.id.list_conditions);
        for (int i = 0; i < words.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.search_condition_content)).setText(words[i]);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing else
        }
        senior.findViewById(R.id.search_senior_btn_search).performClick();
        final Intent[] result = new Intent[1];
        SdkScreens.waitUntil(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SeniorSearchResultActivity.class.getName(), result[0].getComponent().getClassName());
        return Robolectric.buildActivity(SeniorSearchResultActivity.class, result[0]).setup().get();
    }

    /** Waits for the result count, then gives what the screen shows. */
    private static List<String> results(final SeniorSearchResultActivity screen) throws Exception {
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
}
