package com.drarorel.android.cnkimobile.search.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.search.SearchActivity;
import com.drarorel.android.cnkimobile.search.SearchResultActivity;
import com.drarorel.android.cnkimobile.search.SearchUIDataCell;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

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
 * A search of the 翻译助手 type that finds nothing: the result screen, whose menu under the search
 * bar the translation assistant hides, shows the empty prompt, and a layout pass leaves it laid
 * out instead of asking for another.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateAssistScreenTest {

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

    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyTranslationResultShowsThePromptAndSettles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SdkScreens.idle(5);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        // the type list under the type name, and its 翻译助手
        form.findViewById(R.id.search_odatatype_txt_layout).performClick();
        GridView types = grid(form.getWindow().getDecorView());
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("翻译助手".equals(((SearchUIDataCell) types.getAdapter().getItem(i)).getText())) {
                types.performItemClick(types.getChildAt(i), i, types.getItemIdAtPosition(i));
            }
        }
        ((EditText) form.findViewById(R.id.edit_search)).setText("量子纠缠");
        form.findViewById(R.id.search).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());

        // opened but not shown in a window: the test lays the screen out once itself, as its window
        // does on every pass, and tells the layout listeners
        final SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, started)
                .create().start().postCreate(null).resume().get();
        SdkScreens.waitUntil(() -> {
            TextView prompt = screen.findViewById(R.id.general_empty_prompt_txt);
            return prompt != null && prompt.getVisibility() == View.VISIBLE;
        });
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View header = screen.findViewById(R.id.search_result_submenu);
        assertEquals(View.GONE, header.getVisibility());
        header.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(screen.findViewById(R.id.search_result_re_parent).isLayoutRequested());
    }
}
