package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.app.event.EventProcessor;
import com.android.app.ui.activity.HomeActivity;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.search.SearchResultActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.journal.journal.SdkWebviewActivity;

import org.readium.sdk.android.launcher.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * The SDK's own start after the host's (SplashActivity, the guide, MainActivity) and its jobs:
 * the four tabs' pages, signing in, the empty-password tip, PreService started by the host's
 * start, the search word handed over, 同步, and the host's open-cnki-url. Its own sandbox (native
 * graphics): its sign-ins leave SDK classes holding this class's server address (AchieveLibData).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkStartTest {

    private static LoopbackServer server;

    /** Leaves no signed-in account behind for other tests. */
    @After
    public void signOut() {
        MyCnkiAccount.getInstance().setStatus(0);
    }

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

    @Test
    @Config(qualifiers = "zh-rCN")
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = SdkScreens.startSdk();
        int[] tabs = {R.id.tab_home_layout, R.id.tab_attention_layout, R.id.tab_library_layout, R.id.tab_person_layout};
        // the law site's pages that 首页, 关注 and 我的 load; 文献馆 is the native shelf
        String[] heads = {"法律文献", "我的收藏", null, "我的账户"};
        for (int i = 0; i < tabs.length; i++) {
            if (i > 0) { // the start shows 首页
                main.findViewById(tabs[i]).performClick();
                SdkScreens.idle(2);
            }
            for (int j = 0; j < tabs.length; j++) {
                assertEquals("tab " + i + ", page " + j, i == j, MainActivity.mFragemntLists[j].isVisible());
            }
            Fragment page = MainActivity.mFragemntLists[i];
            if (heads[i] != null) {
                String url = shadowOf(find(page.getView(), WebView.class)).getLastLoadedUrl();
                // LawServerAddr keeps the first server it saw; the page is fetched from this one
                assertTrue(url, read(server.getBaseUrl() + url.substring(url.indexOf("/lawsite/"))).contains(heads[i]));
            } else {
                assertTrue(SdkScreens.texts(page.getView()).toString(), SdkScreens.texts(page.getView()).contains("编辑"));
            }
        }
    }

    @Test
    public void aUserSignsInOnTheLoginScreen() throws Exception {
        SdkScreens.startSdk();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("wangfang");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("Wf#2024");
        login.findViewById(R.id.btn_login).performClick();
        SdkScreens.waitUntil(() -> login.isFinishing());
        assertTrue(MyCnkiAccount.getInstance().isLogin());
        assertEquals("wangfang", MainActivity.GetSyncUtility().getUserName());
    }

    /** The button stays disabled without a password; the tap reaches onLogin all the same. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void anEmptyPasswordShowsItsTip() throws Exception {
        SdkScreens.startSdk();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("wangfang");
        // the tips PreService loads once the SDK has started
        SdkScreens.waitUntil(() -> TipManager.getInstance().isContainsCode("-10122"));
        login.findViewById(R.id.btn_login).performClick();
        SdkScreens.idle(2);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(MyCnkiAccount.getInstance().isLogin());
    }

    /** The host's start of the SDK (MainApp.initApp, in startApp) starts the service that loads its tips. */
    @Test
    public void theHostsStartStartsTheSdksPreService() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(PreService.class.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(PreService.class, started).create().startCommand(0, 1);
        SdkScreens.waitUntil(() -> TipManager.getInstance().isContainsCode("-10122"));
    }

    /** Another app's search word (from=cnkidict), handed through the SDK's start, fills the search. */
    @Test
    public void aSearchWordHandedToTheMainScreenFillsTheSearch() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("from", MainActivity.CNKIDICT).putExtra("searchWord", "数字资源");
        SdkScreens.startSdk(launch);
        Intent handed = SdkScreens.nextStarted();
        Search_Activity search = Robolectric.buildActivity(Search_Activity.class, handed).setup().get();
        assertEquals("数字资源", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        Intent result = SdkScreens.nextStarted();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    /**
     * The user's shelf, filled by downloads from detail pages (the EPUB paper's by its EPUB下载),
     * and 文献馆's 同步; on a new device (no local shelf) the user's new sign-in and 同步 bring the
     * shelf back from the cloud, the synced EPUB book's row downloads its EPUB and opens the
     * reader, and the books deleted there (编辑, 全选, 删除) stay deleted on the server and after 同步.
     */
    @Test
    public void syncStoresTheShelfForTheUser() throws Exception {
        MainActivity main = SdkScreens.startSdk();
        SdkScreens.signIn("newcomer", "Nc#2024");
        String[][] books = {{"TSQB202105001", "公共图书馆数字资源长期保存策略研究", "CJFD"}, {"QBXB202203007", "基于知识图谱的学术文献检索方法", "CJFD"},
                {"CPFD2019SZCB0012", "EPUB 3 在学术出版中的应用", "CPFD"}};
        for (final String[] book : books) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                    .putExtra("id", book[0]).putExtra("type", book[2]);
            final Literature_DetailNewActivity detail = Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).setup().get();
            SdkScreens.waitUntil(() -> SdkScreens.texts(detail).contains(book[1]));
            detail.findViewById(R.id.ll_download).performClick();
            if (book[2].equals("CPFD")) { // the EPUB paper's chooser: EPUB下载
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_epub).performClick();
                SdkScreens.waitUntil(() -> ShadowToast.showedToast("'" + book[1] + "'下载成功"));
            }
            SdkScreens.waitUntil(() -> CnkiBooks.GetBooksManager().lookupBookById(book[0]) != null);
            detail.finish();
        }
        main.findViewById(R.id.tab_library_layout).performClick();
        SdkScreens.idle(2);
        SdkScreens.synchronize(main);
        // the uploads that the downloads and 同步 started have answered
        SdkScreens.waitUntil(() -> inTheCloud(books[0][0]) && inTheCloud(books[1][0]) && inTheCloud(books[2][0]));
        // and 同步 has ended: it fetches the cloud's list, then changes the shelf, and one still
        // running when the new device signs in brings the books deleted below back
        SdkScreens.settle();

        // a new device: no local shelf
        assertTrue(new File(MyCnkiAccount.getInstance().getUserProfileDir(), "books.db").delete());
        SdkScreens.signIn("newcomer", "Nc#2024");
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> SdkScreens.texts(main).containsAll(Arrays.asList(books[0][1], books[1][1], books[2][1])));
        SdkScreens.settle();
        assertEquals(books[0][1], BooksManager.getTitle(CnkiBooks.GetBooksManager().lookupBookById(books[0][0])));
        // the synced EPUB book's row, tapped: its EPUB is downloaded and the reader opens on it
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        ShadowToast.reset();
        ListView rows = main.findViewById(R.id.fragment_libraryre_booklist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (SdkScreens.texts(rows.getChildAt(i)).contains(books[2][1])) {
                rows.getChildAt(i).findViewById(R.id.library_booklist_re_swipe).performClick();
            }
        }
        SdkScreens.waitUntil(() -> ShadowToast.showedToast("'" + books[2][1] + "'下载成功"));
        Intent reader = SdkScreens.nextStarted();
        assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(books[2][0], reader.getStringExtra("Title").toUpperCase());
        assertTrue(SdkScreens.downloadedEpub(books[2][0]));

        main.findViewById(R.id.fragment_library_re_edit).performClick();
        main.findViewById(R.id.fragment_library_re_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.library_delete).performClick();
        SdkScreens.waitUntil(() -> !inTheCloud(books[0][0]) && !inTheCloud(books[1][0]) && !inTheCloud(books[2][0]));
        SdkScreens.synchronize(main);
        SdkScreens.waitUntil(() -> !main.findViewById(R.id.library_sync_progress).isShown());
        // and its last answers have reached the shelf, whose layout would else run in the next test
        SdkScreens.settle();
        assertNull(CnkiBooks.GetBooksManager().lookupBookById(books[0][0]));
        assertNull(CnkiBooks.GetBooksManager().lookupBookById(books[1][0]));
        assertNull(CnkiBooks.GetBooksManager().lookupBookById(books[2][0]));
    }

    /** Whether the cloud holds the signed-in user's record of the book (cloudfile/readinfo). */
    private static boolean inTheCloud(String id) throws Exception {
        final String[] answer = {null};
        JSONObject ask = new JSONObject().put("usertoken", MainActivity.GetSyncUtility().getToken()).put("filename", id);
        CnkiApplication.getApp().getCAJCloudHelper().post("/cloudfile/readinfo", null, ask.toString(), null, data -> {
            try {
                answer[0] = data.getString();
            } catch (Exception e) {
                answer[0] = "{}";
            }
        });
        SdkScreens.waitUntil(() -> answer[0] != null);
        JSONArray held = new JSONObject(answer[0]).optJSONArray("data");
        return held != null && held.length() > 0;
    }

    /** From the host's home screen, while the SDK's MainActivity is not open. */
    @Test
    public void openCnkiUrlOpensItsPageFromTheHost() throws Exception {
        Field main = MainActivity.class.getDeclaredField("instance");
        main.setAccessible(true);
        main.set(null, null); // a start of the app has no SDK main screen yet; earlier tests left one
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String page = server.getBaseUrl() + "/files/doc/TSQB202105001";
        EventProcessor.getEventProcessor().addAction(
                "umsapp://action/open-cnki-url?type=1&url=" + URLEncoder.encode(page, "UTF-8"), home);
        Intent started = SdkScreens.nextStarted();
        assertEquals(SdkWebviewActivity.class.getName(), started.getComponent().getClassName());
        SdkWebviewActivity screen = Robolectric.buildActivity(SdkWebviewActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
        WebView web = screen.findViewById(R.id.webview);
        assertTrue(web.isShown());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int k; (k = in.read(b)) > 0; ) {
                out.write(b, 0, k);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
