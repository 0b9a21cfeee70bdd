package com.drarorel.android.cnkimoble.journal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.app.event.EventProcessor;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.SdkScreens;
import com.drarorel.android.cnkimoble.journal.journal.DownloadManager;
import com.drarorel.android.cnkimoble.journal.journal.JournalDetailActivity;
import com.drarorel.android.cnkimoble.journal.journal.JournalManageActivity;
import com.drarorel.android.component.TTSBase;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.component.webview.WebViewEx;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.server.LoopbackServer;

/** The host's cnki view opens the SDK's journal screens, which show what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class JournalScreensTest {

    /**
     * Shared by every test in the class: it is started before the first test and stopped after the
     * last, so no test may stop or restart it.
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

    @Before
    public void startApp() throws Exception {
        SdkScreens.startApp();
    }

    /** What the host's cnki view starts for the given parameters. */
    private static Intent cnkiView(String params) throws Exception {
        // The action needs a real activity as its context; setup() takes the host through create,
        // start and resume.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventProcessor.getEventProcessor().addAction("umsapp://view/cnki?" + params, host);
        // Idles before reading the recorded starts, so work the action posts can run and its start
        // request is recorded.
        SdkScreens.idle(2);
        // getNextStartedActivity pops the oldest recorded start, or returns null if there is none,
        // in which case callers fail on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** On Robolectric's default 470dp-high screen the cover and buttons leave the article list no height. */
    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void journalDetailShowsItsNewestIssueAndItsArticles() throws Exception {
        // isWhere=3 together with a journal id leads to the journal detail screen, as the next
        // assert checks.
        Intent started = cnkiView("isWhere=3&id=TSQB");
        assertEquals(JournalDetailActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started intents and does not launch them, so the test builds
        // the screen from the recorded Intent.
        final Activity screen = Robolectric.buildActivity(JournalDetailActivity.class, started).setup().get();
        // The issue and its articles load from the server off the main thread, so the test polls
        // for an article title instead of asserting at once.
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("知识图谱在学科服务中的应用"));
        // the issue strip starts with the newest issue, whose articles are listed by column
        assertEquals("2021年05期", SdkScreens.texts(screen.findViewById(R.id.recyclerview)).get(0));
        List<String> seen = SdkScreens.texts(screen);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("理论研究", "公共图书馆数字资源长期保存策略研究",
                "工作研究", "公共图书馆阅读推广的实践与思考")));
    }

    @Test
    public void journalDetailDownloadsTheIssuePackage() throws Exception {
        final Activity screen = Robolectric.buildActivity(JournalDetailActivity.class, cnkiView("isWhere=3&id=TSQB")).setup().get();
        // The date view shows the newest issue only once it has loaded; clicking download before
        // then would act without an issue.
        SdkScreens.waitUntil(() -> "2021年05期".equals(((TextView) screen.findViewById(R.id.date)).getText().toString()));
        // The file is saved under the issue code TSQB202105 with a .caj suffix, although the
        // server sends a PDF's bytes.
        final File saved = new File(DownloadManager.getSavePath(), "TSQB202105.caj");
        // Deleting the file first means the length wait can only pass on a file this run wrote;
        // delete just returns false when nothing is there.
        saved.delete();
        screen.findViewById(R.id.ll_download).performClick();
        // the data set gives issue TSQB202105 the package file sample.pdf
        final byte[] held = Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath());
        // Equal length is the sign that the download finished; the byte comparison after it
        // catches content that has the same size but differs.
        SdkScreens.waitUntil(() -> saved.length() == held.length);
        assertArrayEquals(held, Files.readAllBytes(saved.toPath()));
    }

    /**
     * 打包下载, then at once another issue of the strip: the download's link answers while the other
     * issue's list is still on its way, and the shown issue's package is saved.
     */
    @Test
    public void journalDetailDownloadsTheIssueWhenAnotherIssueIsTappedMeanwhile() throws Exception {
        final Activity screen = Robolectric.buildActivity(JournalDetailActivity.class, cnkiView("isWhere=3&id=TSQB")).setup().get();
        SdkScreens.waitUntil(() -> "2021年05期".equals(((TextView) screen.findViewById(R.id.date)).getText().toString()));
        final RecyclerView strip = screen.findViewById(R.id.recyclerview);
        // RecyclerView only keeps child views for items on screen, so the second issue must be
        // scrolled into view before it can be found and clicked.
        strip.scrollToPosition(1);
        SdkScreens.waitUntil(() -> SdkScreens.texts(strip).contains("2018年11期"));
        final File saved = new File(DownloadManager.getSavePath(), "TSQB202105.caj");
        saved.delete();
        screen.findViewById(R.id.ll_download).performClick();
        // the link's answer comes in while the hand moves on: it waits in the main queue
        Thread.sleep(2000);
        // Clicks every visible row that shows 2018年11期; if none matches, nothing is clicked and
        // the test still checks the download.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (SdkScreens.texts(strip.getChildAt(i)).contains("2018年11期")) {
                strip.getChildAt(i).performClick();
            }
        }
        final byte[] held = Files.readAllBytes(new File("stubs/server-data/files/sample.pdf").toPath());
        // The saved file must be the package of the issue shown when 打包下载 was tapped, 2021年05期,
        // not the package of the issue tapped afterwards.
        SdkScreens.waitUntil(() -> saved.length() == held.length);
        assertArrayEquals(held, Files.readAllBytes(saved.toPath()));
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void articleOpensItsReadingPageOnTheServer() throws Exception {
        final Activity screen = Robolectric.buildActivity(JournalDetailActivity.class, cnkiView("isWhere=3&id=TSQB")).setup().get();
        String title = "公共图书馆数字资源长期保存策略研究";
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains(title));
        // Only rows that are laid out exist as children, which is why this test asks for the
        // taller screen.
        RecyclerView list = screen.findViewById(R.id.recycler_newslist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (SdkScreens.texts(row).contains(title)) {
                row.performClick();
            }
        }
        // the screen's storage permission request goes first
        final Intent[] read = new Intent[1];
        // Drains started intents until one with a component appears; the intent without a
        // component, the permission request, is skipped. The assignment inside the lambda keeps
        // the match for the asserts below.
        SdkScreens.waitUntil(() -> (read[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && read[0].getComponent() != null);
        assertEquals(HtmlReadActivity.class.getName(), read[0].getComponent().getClassName());
        String url = read[0].getStringExtra("url");
        // The reading URL must point at the loopback server, which is what allows the test to
        // fetch the page directly below.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/"));
        // Fetches the page over real HTTP; try-with-resources closes the stream even when the
        // assert fails.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>" + title + "</h1>") && page.contains("图书情报工作 2021年05期"));
        }
    }

    /**
     * 朗读 on an article's reading page, stopped within a long paragraph, then started again: the
     * paragraph the page hands over is marked and read first, not the rest of the stopped one.
     */
    @Test
    public void readingAloudAgainStartsWithThePagesParagraph() throws Exception {
        // Granted before any screen asks for it, so the permission check passes without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The detail screen is built only so that the test can then wait for TTSBase to exist and
        // report that it started successfully.
        Robolectric.buildActivity(JournalDetailActivity.class, cnkiView("isWhere=3&id=TSQB")).setup();
        SdkScreens.waitUntil(() -> TTSBase.getInstance() != null && TTSBase.getInstance().isInitSuccess());
        SdkScreens.settle();
        Intent read = new Intent(RuntimeEnvironment.getApplication(), HtmlReadActivity.class)
                .putExtra("url", server.getBaseUrl() + "/xmlread/TSQB202105001.html");
        HtmlReadActivity page = Robolectric.buildActivity(HtmlReadActivity.class, read).setup().get();
        WebViewEx web = page.findViewById(R.id.webview);
        // the page's script hands each paragraph to the bridge it is given
        Object bridge = shadowOf(web).getJavascriptInterface("TextSelection");
        // getMethod finds only public methods; setAccessible lets invoke go through even if the
        // bridge's class itself is not public.
        Method paragraph = bridge.getClass().getMethod("getParaResult", String.class, String.class);
        paragraph.setAccessible(true);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Two rounds: the first stops the reading inside the paragraph, and the second checks that
        // starting again marks the handed paragraph instead of resuming the stopped one.
        for (int round = 0; round < 2; round++) {
            page.findViewById(R.id.more).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // The popup's item is fired through its listener, because the test has no menu view to
            // click.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.tts));
            // Runs the queued main tasks so that reading aloud is set up before the paragraph
            // arrives.
            main.idle();
            // new char[600] holds 600 '\0' characters, and replace turns them into 600 copies of
            // 文, longer than one 512-character part; "0" is the paragraph index that comes back in
            // setMarkPara('0').
            paragraph.invoke(bridge, new String(new char[600]).replace('\0', '文'), "0");
            // the paragraph arrives; it is marked before the speech engine ends any part
            main.runOneTask();
            // Runs exactly two tasks instead of idling, so the mark is checked before any later
            // task can evaluate other script.
            main.runOneTask();
            assertEquals("android.setMarkPara('0');", shadowOf(web).getLastEvaluatedJavascript());
            // stopped while its first part (512 characters) is read
            page.findViewById(R.id.stop).performClick();
        }
    }

    @Test
    public void journalManageShowsTheGridsJournalsAndOpensOne() throws Exception {
        // isWhere=2 without an id leads to the journal manage screen.
        Intent started = cnkiView("isWhere=2");
        assertEquals(JournalManageActivity.class.getName(), started.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(JournalManageActivity.class, started).setup().get();
        SdkScreens.waitUntil(() -> SdkScreens.texts(screen).contains("营养保健"));
        List<String> seen = SdkScreens.texts(screen);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("图书情报", "情报科学", "营养保健", "家庭科学", "健康博览")));
        RecyclerView grid = screen.findViewById(R.id.recycler_each);
        // In the data set, the grid's first cell is the journal YYBJ; the click records its start
        // at once, so the intent is read without waiting.
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JournalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("YYBJ", opened.getStringExtra("id"));
    }
}
