/*
 * Signs in against the loopback stub server and drives SearchActivity's tabs. setUp points the
 * cnki.server system property at the server, resets state, starts the app and signs in as
 * zhangwei. Each test then types a keyword into et_search_input, clicks tv_search and waits for
 * one tab's results. The contacts and dynamic tabs are checked through the visible texts of their
 * RecyclerViews. The literature tab is checked through the URL its WebView last loaded, which the
 * test then fetches itself.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.HostTestSupport;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LoopbackServer;

/**
 * The search screen's contacts tab lists the members of the entered organisation whose name
 * matches the keyword; its literature tab shows the server's search page of the matching documents.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        // Set before reset and startApp, so anything that reads the property while the app starts
        // already sees the loopback address.
        System.setProperty("cnki.server", server.getBaseUrl());
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first collection, in child order, of the text of every shown, non-empty TextView under
     * v, appended to out.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theContactsTabListsTheMatchingMembers() throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.vp_search_pager)).setCurrentItem(1);
        ((EditText) screen.findViewById(R.id.et_search_input)).setText("王");
        // The tv_search id comes from the com.drarorel.android.cnkimobile R class, not the app's
        // own R.
        screen.findViewById(com.drarorel.android.cnkimobile.R.id.tv_search).performClick();

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_search_contacts);
        final List<String> seen = new ArrayList<String>();
        HostTestSupport.waitUntil(() -> {
            // Clearing on each poll stops texts from earlier polls piling up, so the final list is
            // one snapshot.
            seen.clear();
            texts(list, seen);
            return seen.contains("王芳");
        });
        // One adapter item for keyword 王: 王芳 matches and 李娜 is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(seen.toString(), !seen.contains("李娜"));
    }

    @Test
    public void theLiteratureTabLoadsTheServersSearchPage() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_search_input)).setText("知识图谱");
        screen.findViewById(com.drarorel.android.cnkimobile.R.id.tv_search).performClick();

        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_search_pager);
        // The wait below only ends if getItem(2) returns the fragment the pager actually shows,
        // since an instance never attached would never get a view.
        final Fragment literature = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // The fragment's root view must be a WebView; its shadow records the loaded URL without
        // fetching anything.
        HostTestSupport.waitUntil(() -> literature.getView() != null
                && shadowOf((WebView) literature.getView()).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) literature.getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/"));
        // The test opens the URL itself over HTTP to the loopback server, to check that the page
        // lists the matching document and not the other one.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("基于知识图谱的学术文献检索方法"));
            assertFalse(page, page.contains("全民阅读推动书香社会建设"));
        }
    }

    @Test
    public void theDynamicTabListsTheMatchingNews() throws Exception {
        // The pager's page is not changed here; the dynamic list's results are read directly by
        // its id.
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_search_input)).setText("图书馆");
        screen.findViewById(com.drarorel.android.cnkimobile.R.id.tv_search).performClick();

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_search_dynamic);
        final List<String> seen = new ArrayList<String>();
        HostTestSupport.waitUntil(() -> {
            seen.clear();
            texts(list, seen);
            return seen.contains("市图书馆开展全民阅读月活动");
        });
        // Exactly one news item matches 图书馆, and the non-matching one is not shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(seen.toString(), !seen.contains("古籍修复工作进展"));
    }
}
