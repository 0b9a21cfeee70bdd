/*
 * Tests the home screen after sign-in, against the loopback server and with the standard status
 * bar on. Screens are checked three ways: through the texts walk over the decor view, through the
 * last URL loaded in the shown WebView, and through started intents. nextStarted polls for those
 * intents, and tests first drain the ones left over from sign-in. openEntry chains a workbench
 * tap, the web page it starts and that page's bridge call into the screen the page opens. Two
 * tests also draw views into PNGs under target/pictures, and tearDown puts the status bar mode
 * back.
 */
package com.android.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.app.HostTestSupport;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.LoopbackServer;

/**
 * The home screen after sign-in: the workbench tab lists the server's workbench groups and their
 * items, whose pages hand their views to the page bridge; the "me" tab hands its page the
 * signed-in member's name and the app's "me" menu, whose entries open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private LoopbackServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = HostTestSupport.startServer();
        HostTestSupport.reset();
        HostTestSupport.startApp();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostTestSupport.signIn(activity, "zhangwei", "Zw#2024");
        // Set before HomeActivity is built so its window starts with a status bar inset.
        // theTitlesStandWholeBelowTheStatusBar requires that inset to be above zero.
        HostTestSupport.statusBar("STANDARD_STATUS_BAR");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        HostTestSupport.statusBar("NO_STATUS_BAR");
        server.stop();
    }

    /**
     * Gathers the shown texts of the whole home window, dialogs and other windows excluded.
     */
    private List<String> visibleTexts() {
        List<String> out = new ArrayList<String>();
        texts(home.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Same depth-first walk as visibleTexts uses: it appends every shown, non-empty label under v.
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

    /**
     * Returns the first shown WebView in depth-first order. A hidden match found among the
     * children is skipped and the search moves on to the next child. Only a v that is itself a
     * WebView is returned without the isShown check.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null && w.isShown()) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void theWorkbenchTabListsTheServersGroups() throws Exception {
        // A workbench group title appearing shows that the server's workbench answer has been
        // rendered.
        HostTestSupport.waitUntil(() -> visibleTexts().contains("文献服务"));

        List<String> seen = visibleTexts();
        assertTrue(seen.toString(), seen.contains("日常办公"));
        assertTrue(seen.toString(), seen.contains("提醒"));
        assertTrue(seen.toString(), seen.contains("文献检索"));
        assertTrue(seen.toString(), seen.contains("我的书架"));
    }

    @Test
    public void theMeTabGivesItsPageTheMembersNameAndMenu() throws Exception {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(4).performClick();
        final String[] sent = new String[1];
        HostTestSupport.waitUntil(() -> {
            WebView page = webView(home.getWindow().getDecorView());
            // The home screen feeds its page data by loading a URL, so the last loaded URL carries
            // the member's name and menu.
            sent[0] = page == null ? null : shadowOf(page).getLastLoadedUrl();
            return sent[0] != null && sent[0].contains("umsapp://data/me");
        });

        assertTrue(sent[0], sent[0].contains("张伟"));
        assertTrue(sent[0], sent[0].contains("下载管理"));
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the intent out of the
        // polling condition.
        HostTestSupport.waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aWorkbenchEntrysPageHandsItsViewToTheBridge() throws Exception {
        HostTestSupport.waitUntil(() -> visibleTexts().contains("文献服务"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }
        // Each pair holds an entry title and the class of the activity its page's bridge call
        // starts.
        String[][] entries = {{"文献检索", SearchActivity.class.getName()}, {"通讯录", ContactStructureActivity.class.getName()}};
        for (String[] e : entries) {
            assertEquals(e[1], openEntry(e[0]).getComponent().getClassName());
        }
    }

    /** Taps the workbench entry of that name and returns the screen that its page's bridge call opens. */
    private Intent openEntry(String name) throws Exception {
        HostTestSupport.workbenchEntry(home, name).performClick();
        // The first start is the entry's web page. The second, after the bridge call, is the
        // screen under test.
        Intent open = nextStarted();
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, open).setup().get();
        // The start made by the page's bridge call is read through home's shadow in nextStarted.
        HostTestSupport.makePageCall(page);
        Intent next = nextStarted();
        // The page is finished so it does not linger while the next entry is opened.
        page.finish();
        return next;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTitlesStandWholeBelowTheStatusBar() throws Exception {
        HostTestSupport.waitUntil(() -> visibleTexts().contains("文献服务"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }
        Activity contacts = Robolectric.buildActivity(ContactStructureActivity.class, openEntry("通讯录")).setup().visible().get();
        // Two 720 by 1280 panes side by side. The qualifiers give 360dp by 640dp at xhdpi, which
        // is 720 by 1280 pixels. After each draw, the canvas translation below moves on to the
        // second pane.
        Bitmap picture = Bitmap.createBitmap(1440, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // the blue title bars, with 工作台, and with 返回/群组/首页
        View[] bars = {home.findViewById(R.id.main_ll_boxtop_contacts), contacts.findViewById(R.id.top_layout)};
        for (View bar : bars) {
            View root = bar.getRootView();
            root.draw(canvas);
            canvas.translate(720, 0);
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            // The top status bar inset of this window, in pixels.
            int statusBar = root.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
            // at[1] is the bar's top edge in the window. It must be at least the inset so no part
            // of the bar lies under the status bar. statusBar > 0 guards against a window with no
            // status bar, where the check would pass trivially.
            assertTrue("title bar at " + at[1] + " under a status bar of " + statusBar, statusBar > 0 && at[1] >= statusBar);
        }
        new File("target/pictures").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/pictures/title-bars.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theMePagesConfiguredEntriesOpenTheirPages() throws Exception {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(4).performClick();
        final String[] sent = new String[1];
        HostTestSupport.waitUntil(() -> {
            WebView page = webView(home.getWindow().getDecorView());
            sent[0] = page == null ? null : shadowOf(page).getLastLoadedUrl();
            return sent[0] != null && sent[0].contains("myConfig");
        });
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the screens the sign-in opened
        }
        // Takes the text after the first comma-space and before the last closing parenthesis as
        // the JSON object. For a URL of the form f(a, {...}), that yields {...}, whose myConfig
        // array lists the menu entries.
        JSONArray config = JSON.parseObject(sent[0].substring(sent[0].indexOf(", ") + 2, sent[0].lastIndexOf(')'))).getJSONArray("myConfig");
        // the field of an entry that me.html's script hands to the bridge when the entry is tapped
        Matcher tap = Pattern.compile("send\\(item\\.(\\w+)\\)").matcher(HostTestSupport.pageText(home, "file:///android_asset/theme/html/me.html"));
        assertTrue(tap.find());
        String[][] entries = {{"下载管理", "/download-manager.html"}, {"设置", "/settings.html"}};
        for (String[] e : entries) {
            for (Object o : config) {
                if (e[0].equals(((JSONObject) o).getString("name"))) {
                    // receive delivers the value as if the page's bridge had sent it. If no
                    // configured entry carries the name, nothing is sent and nextStarted waits
                    // until waitUntil gives up.
                    home.receive(((JSONObject) o).getString(tap.group(1)));
                }
            }
            // The started page's intent data map holds its url, and only its ending is checked.
            String url = MapUtil.getString((Map<?, ?>) IntentUtil.getData(nextStarted()), "url");
            assertTrue(url, url.endsWith(e[1]));
        }
    }

    /** The room that the list's pull header (row 0) and the divider under it take above row 1. */
    private static int headerRoom(ListView list) {
        // 1 - getFirstVisiblePosition turns adapter position 1 into a child index, which is child
        // 1 when the list is scrolled to the top. Row 1's top minus one divider is the header's
        // height. For example, a collapsed header with a 2 px divider puts row 1 at 2, giving 0.
        return list.getChildAt(1 - list.getFirstVisiblePosition()).getTop() - list.getDividerHeight();
    }

    @Test
    public void theListsPullHeaderTakesNoRoomBeforeAndAfterARefresh() throws Exception {
        HostTestSupport.waitUntil(() -> visibleTexts().contains("文献服务"));
        ListView work = (ListView) home.findViewById(R.id.workbench_list);
        assertEquals(0, headerRoom(work));
        assertFalse(visibleTexts().contains("下拉刷新"));
        // a long pull, let go: the workbench is asked for again, and its answer ends the refresh
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at y 20, MOVE at every 40 px from 60 to 420, and UP at 460. That is twelve
        // events and a 440 px pull, all stamped with the same time t.
        for (int y = 20, a = MotionEvent.ACTION_DOWN; y <= 460; y += 40, a = y < 460 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            work.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100, y, 0));
        }
        // Right after release, the refreshing label must be showing.
        assertTrue(visibleTexts().toString(), visibleTexts().contains("正在刷新..."));
        // The refresh counts as over once the label is gone and the header has collapsed back to
        // no height.
        HostTestSupport.waitUntil(() -> !visibleTexts().contains("正在刷新...") && headerRoom(work) == 0);
        assertTrue(visibleTexts().contains("文献服务") && !visibleTexts().contains("下拉刷新"));

        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(2).performClick();
        // More than one child means at least one row beyond the pull header, so headerRoom can
        // read child 1.
        HostTestSupport.waitUntil(() -> home.findViewById(R.id.contacts_listview) != null
                && ((ListView) home.findViewById(R.id.contacts_listview)).getChildCount() > 1);
        assertEquals(0, headerRoom((ListView) home.findViewById(R.id.contacts_listview)));
        assertFalse(visibleTexts().contains("下拉刷新"));
    }

    @Test
    public void theShelfShowsDeleteAndSelectAllOnlyInEditMode() throws Exception {
        ((RadioGroup) home.findViewById(R.id.radio_group)).getChildAt(3).performClick();
        HostTestSupport.waitUntil(() -> visibleTexts().contains("编辑"));
        View edit = home.findViewById(R.id.fragment_hb_edit);
        // The TabLayout's first child is the strip that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((TabLayout) home.findViewById(R.id.tl_result_activity_search)).getChildAt(0);
        Fragment shelf = home.getSupportFragmentManager().findFragmentById(R.id.f_center_content);
        for (int tab = 0; tab < 2; tab++) {
            tabs.getChildAt(tab).performClick();
            // the page of that tab: 文章 (ArticleFragment) or 视频 (VideoFragment)
            List<String> page = new ArrayList<String>();
            // Assumes the child fragment list keeps the same order as the tabs.
            Fragment shown = shelf.getChildFragmentManager().getFragments().get(tab);
            texts(shown.getView(), page);
            assertFalse(page.toString(), page.contains("删除") || page.contains("全选"));
            edit.performClick();
            HostTestSupport.waitUntil(() -> visibleTexts().contains("完成"));
            // Appends to the list read before edit mode. Those earlier texts held neither label,
            // so the assertion below can only pass on what edit mode adds.
            texts(shown.getView(), page);
            assertTrue(page.toString(), page.contains("删除") && page.contains("全选"));
            // Cleared so the check after leaving edit mode sees only the page's current labels.
            page.clear();
            edit.performClick();
            HostTestSupport.waitUntil(() -> visibleTexts().contains("编辑"));
            texts(shown.getView(), page);
            assertFalse(page.toString(), page.contains("删除") || page.contains("全选"));
        }
    }
}
