/*
 * Drives the 翻译助手 search path under Robolectric against a loopback server. search selects that
 * type in the form's type grid before typing and tapping search. It then takes the result activity
 * only to the resumed state, not through full setup. Because the activity is never shown in a
 * window, layOut measures and lays out the decor view at a fixed 1080 by 1920 before each read, so
 * that list rows exist when their texts are collected. moreSentences chains a search, a click on
 * 更多例句 and the started TranSentenceActivity, and returns the pair texts that activity shows.
 */
package com.drarorel.android.cnkimobile.search.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.drarorel.android.cnkimobile.search.tranass.TranSentenceActivity;
import com.drarorel.android.cnkimoble.activity.SdkScreens;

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
 * Searches of the 翻译助手 type from the search form: a known word's result screen shows its
 * translations with their example sentences, its abstracts and its related words, and a related
 * word searches itself there; a translation's 更多例句 opens the sentence screen, whose 双语例句
 * lists the word's sentence pairs with that translation; a word that finds nothing shows the empty prompt, whose screen (the
 * translation assistant hides the menu under the search bar) a layout pass leaves laid out instead
 * of asking for another.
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

    /** Searches the word as 翻译助手 from the search form and opens the result screen it starts. */
    private static SearchResultActivity search(String word) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SdkScreens.idle(5);
        // Drains the intents started during setup, so the tap's intent is the next one read.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests of the screens opened so far
        }
        // the type list under the type name, and its 翻译助手
        form.findViewById(R.id.search_odatatype_txt_layout).performClick();
        // The type grid is looked up from the form's whole window rather than by an id.
        GridView types = SdkScreens.grid(form.getWindow().getDecorView());
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("翻译助手".equals(((SearchUIDataCell) types.getAdapter().getItem(i)).getText())) {
                // Every item whose text is 翻译助手 is clicked, passing the item's child view and its
                // adapter id.
                types.performItemClick(types.getChildAt(i), i, types.getItemIdAtPosition(i));
            }
        }
        ((EditText) form.findViewById(R.id.edit_search)).setText(word);
        form.findViewById(R.id.search).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        // Stops at resume instead of calling setup(), which would also make the activity visible.
        // layOut stands in for the window's layout passes.
        return Robolectric.buildActivity(SearchResultActivity.class, started)
                .create().start().postCreate(null).resume().get();
    }

    /** Lays the screen out once, as its window does on every pass (it is not shown in one). */
    private static void layOut(SearchResultActivity screen) {
        View decor = screen.getWindow().getDecorView();
        // Exact 1080 by 1920 specs force a full-size measure. Without this pass the list would not
        // create the rows whose texts are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Whether the laid-out result list shows both texts. */
    private static boolean shows(SearchResultActivity screen, String first, String second) {
        // Lays out before reading, since rows added by a late answer exist only after a layout
        // pass.
        layOut(screen);
        List<String> shown = SdkScreens.texts(screen.findViewById(R.id.listview_search_result));
        return shown.contains(first) && shown.contains(second);
    }

    @Test
    public void aWordShowsItsTranslationsSentencesAbstractsAndRelatedWords() throws Exception {
        final SearchResultActivity screen = search("数字资源");
        // the word and its abstracts answer apart: both are shown
        SdkScreens.waitUntil(() -> shows(screen, "digital assets", "查看全部"));
        List<String> shown = SdkScreens.texts(screen.findViewById(R.id.listview_search_result));
        // The first text is the searched word itself. The next fourteen are two translations, each
        // with its sentence pairs and 更多例句. After them come the 文摘 heading, one abstract whose
        // English and Chinese are joined by a newline, 查看全部 and the 相关词 heading.
        assertEquals("数字资源", shown.get(0));
        assertEquals(Arrays.asList("digital resources",
                "Public libraries should set up graded preservation of digital resources.", "公共图书馆应建立数字资源的分级保存制度。",
                "The metadata of digital resources decides whether they can be found.", "数字资源的元数据决定了它能否被检索到。", "更多例句",
                "digital assets",
                "Institutions manage their digital assets over the long term.", "机构把数字资源作为长期资产管理。", "更多例句",
                "文摘",
                "The risks to the long-term preservation of the digital resources of public libraries are analysed in storage media, format migration and metadata management.\n"
                + "从存储介质、格式迁移与元数据管理三个方面分析公共图书馆数字资源长期保存面临的风险。", "查看全部", "相关词"),
                shown.subList(1, 15));
        // Only membership is checked for the words after the 相关词 heading.
        assertTrue(shown.toString(), shown.subList(15, shown.size()).contains("知识图谱"));

        // the related word searches itself on the same screen
        ViewGroup related = screen.findViewById(R.id.layout_relate_word);
        for (int i = 0; i < related.getChildCount(); i++) {
            // Related words are TextViews inside layout_relate_word, and the one whose text
            // matches is clicked.
            if ("知识图谱".equals(((TextView) related.getChildAt(i)).getText().toString())) {
                related.getChildAt(i).performClick();
            }
        }
        SdkScreens.waitUntil(() -> shows(screen, "knowledge graph", "查看全部"));
        shown = SdkScreens.texts(screen.findViewById(R.id.listview_search_result));
        // The list is rebuilt for the new word. It starts with 知识图谱, then its single translation
        // with one sentence pair, then its abstract.
        assertEquals(Arrays.asList("知识图谱", "knowledge graph",
                "The knowledge graph links authors, institutions and topics.", "知识图谱把作者、机构与主题连接起来。", "更多例句",
                "文摘",
                "A scholarly knowledge graph with authors, institutions and topics as nodes raises the recall of literature retrieval.\n"
                + "构建以作者、机构、主题为节点的学术知识图谱，提高了文献检索的查全率。", "查看全部"),
                shown.subList(0, 8));
    }

    /** The sentence screen that the first translation's 更多例句 opens, and what it shows. */
    private static List<String> moreSentences(String word, String translation, String shown) throws Exception {
        final SearchResultActivity screen = search(word);
        SdkScreens.waitUntil(() -> shows(screen, translation, "更多例句"));
        // findViewById returns the first matching view, so only the first translation's 更多例句 is
        // exercised.
        screen.findViewById(R.id.tranass_more_word).performClick();
        Intent started = SdkScreens.nextStarted();
        assertEquals(TranSentenceActivity.class.getName(), started.getComponent().getClassName());
        final TranSentenceActivity sentences = Robolectric.buildActivity(TranSentenceActivity.class, started).setup().get();
        // Waits until the expected Chinese sentence appears in the bilingual list, because its
        // pairs load after setup.
        SdkScreens.waitUntil(() -> SdkScreens.texts(sentences.findViewById(R.id.layout_diglossia_list)).contains(shown));
        List<String> pairs = SdkScreens.texts(sentences.findViewById(R.id.layout_diglossia_list));
        // Removes the 加载更多 footer text, so callers compare only sentence texts.
        pairs.remove("加载更多");
        return pairs;
    }

    @Test
    public void theSentenceScreenListsTheBilingualPairsOfAWord() throws Exception {
        // 数字资源 has two pairs under digital resources, and 知识图谱 has one under knowledge graph. Each
        // list alternates English, then Chinese.
        assertEquals(Arrays.asList("Public libraries should set up graded preservation of digital resources.", "公共图书馆应建立数字资源的分级保存制度。",
                "The metadata of digital resources decides whether they can be found.", "数字资源的元数据决定了它能否被检索到。"),
                moreSentences("数字资源", "digital resources", "公共图书馆应建立数字资源的分级保存制度。"));
        assertEquals(Arrays.asList("The knowledge graph links authors, institutions and topics.", "知识图谱把作者、机构与主题连接起来。"),
                moreSentences("知识图谱", "knowledge graph", "知识图谱把作者、机构与主题连接起来。"));
    }

    @Test
    public void anEmptyTranslationResultShowsThePromptAndSettles() throws Exception {
        final SearchResultActivity screen = search("量子纠缠");
        SdkScreens.waitUntil(() -> {
            TextView prompt = screen.findViewById(R.id.general_empty_prompt_txt);
            // Checks the prompt's own visibility flag, because this activity was never made
            // visible.
            return prompt != null && prompt.getVisibility() == View.VISIBLE;
        });
        assertEquals("暂无内容", ((TextView) screen.findViewById(R.id.general_empty_prompt_txt)).getText().toString());
        layOut(screen);
        View header = screen.findViewById(R.id.search_result_submenu);
        // The submenu under the search bar stays hidden for this type.
        assertEquals(View.GONE, header.getVisibility());
        // Fires the global-layout callbacks by hand. After they run, the parent must not have
        // asked for another layout, which shows that the listener does not keep triggering layout
        // passes.
        header.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(screen.findViewById(R.id.search_result_re_parent).isLayoutRequested());
    }
}
