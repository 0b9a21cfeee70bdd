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
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.Favorite;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.component.webview.HtmlReadActivity;

import org.readium.sdk.android.launcher.WebViewActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LoopbackServer;

/**
 * A journal paper's detail screen shows its title, its authors and its journal; 预览 offers the
 * paper's reading formats and opens the chosen reader, the EPUB one once its download is done;
 * an achievement is saved by its 收藏.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteratureDetailScreenTest {

    private static final String EPUB_PAPER = "EPUB 3 在学术出版中的应用";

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
        // a new process starts signed out; the account is one object for all the test classes
        MyCnkiAccount.getInstance().setStatus(0);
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

    /** 来源, 下载 and 收藏 tapped before the detail has come in do nothing, and the detail then shows. */
    @Test
    public void buttonsTappedBeforeTheDetailComesInDoNothing() throws Exception {
        SdkScreens.signIn("zhangwei", "Zw#2024");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", "TSQB202105001").putExtra("type", "CJFD");
        ActivityController<Literature_DetailNewActivity> controller =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).create();
        final Literature_DetailNewActivity screen = controller.get();
        for (int button : new int[] {R.id.rl_source, R.id.text_download, R.id.text_collection}) {
            screen.findViewById(button).performClick();
        }
        controller.start().postCreate(null).resume().visible();
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("公共图书馆数字资源长期保存策略研究"));
    }

    /**
     * A summary of more than eight lines, answered before the screen is first laid out, is cut at
     * eight and offers its expand icon.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongSummaryOffersItsExpandIcon() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Literature_DetailNewActivity.class)
                .putExtra("id", "TSQB202105001").putExtra("type", "CJFD");
        ActivityController<Literature_DetailNewActivity> controller =
                Robolectric.buildActivity(Literature_DetailNewActivity.class, intent).create().start().postCreate(null).resume();
        final TextView summary = controller.get().findViewById(R.id.summary);
        SdkScreens.waitUntil(() -> summary.getText().length() > 0);
        controller.visible();
        SdkScreens.idle(5);
        assertTrue(String.valueOf(summary.getLineCount()), summary.getLineCount() > 8);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_expand).getVisibility());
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

    /** 预览 pressed: the reading choices of the popup that it opens. */
    private static ListView preview(Activity detail) {
        detail.findViewById(R.id.text_preview).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.detail_read_option);
    }

    private static List<String> choices(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(SdkScreens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The choice of this label pressed; then the next screen of this class that the program starts. */
    private static Intent choose(ListView list, String label, Class<? extends Activity> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens opened so far started
        }
        int at = choices(list).indexOf(label);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        if (screen == null) {
            return null;
        }
        final Intent[] opened = {null};
        SdkScreens.waitUntil(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void previewOffersTheEpubAndHtmlReaders() throws Exception {
        String xmlPaper = "期刊论文的 XML 结构化排版";
        Literature_DetailNewActivity detail = detail(Literature_DetailNewActivity.class, "BJPB202304006", "CJFD", xmlPaper);
        ListView options = preview(detail);
        assertEquals(Arrays.asList("HTML阅读", "CAJ"), choices(options));
        // signed out: the sign-in tip
        choose(options, "HTML阅读", null);
        SdkScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SdkScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录，是否立即登录？"));
        ShadowDialog.getLatestDialog().dismiss();

        SdkScreens.signIn("wangfang", "Wf#2024");
        options = preview(detail(Literature_DetailNewActivity.class, "CPFD2019SZCB0012", "CPFD", EPUB_PAPER));
        assertEquals(Arrays.asList("EPUB", "CAJ"), choices(options));
        // the EPUB download, which opens the reader once done
        Intent reader = choose(options, "EPUB", WebViewActivity.class);
        SdkScreens.waitUntil(() -> ShadowToast.showedToast("已加入书架") && ShadowToast.showedToast("'" + EPUB_PAPER + "'下载成功"));
        // on the downloaded file: the server's EPUB, whose title the reader shows
        assertEquals("CPFD2019SZCB0012", reader.getStringExtra("Title").toUpperCase());
        assertTrue(SdkScreens.downloadedEpub("CPFD2019SZCB0012"));
        assertTrue(SdkScreens.texts(Robolectric.buildActivity(WebViewActivity.class, reader).setup().get()).contains(EPUB_PAPER));

        Intent read = choose(preview(detail(Literature_DetailNewActivity.class, "BJPB202304006", "CJFD", xmlPaper)),
                "HTML阅读", HtmlReadActivity.class);
        // the web view's https address of the paper's reading page, which the server serves at http
        String url = read.getStringExtra("url");
        String page = "https" + server.getBaseUrl().substring(4) + "/xmlread/BJPB202304006.html?ticket=";
        assertTrue(url, url.startsWith(page));
        try (Scanner in = new Scanner(new URL("http" + url.substring(5)).openStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h1>" + xmlPaper + "</h1>"));
        }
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
