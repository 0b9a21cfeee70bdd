package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.search.tranass.GetTranEnSentence;
import com.drarorel.android.cnkimobile.search.tranass.GetTranassWord;
import com.drarorel.android.cnkimobile.search.tranass.TranAssistAbstract;
import com.drarorel.android.cnkimobile.search.tranass.TransAssistSearch;
import com.drarorel.android.cnkimobile.search.tranass.word.Diglossia;
import com.drarorel.android.cnkimobile.search.tranass.abstractpack.Tranabstract;
import com.drarorel.android.cnkimobile.search.tranass.detail.EnSentence;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimobile.search.tranass.word.WordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The translation assistant's data as its result view asks it (TransAssistSearch, the search
 * configuration's TranslateAssistant type, and TranAssistAbstract): a word's translations, each
 * with its bilingual example sentences, its related words and the abstracts that hold it (an
 * unknown word finds nothing); the recommended words and the English example sentences. (The result screen itself loops in its nested-scroll layout under
 * Robolectric for this type.)
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationAssistTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkLoopback.start();
    }

    @AfterClass
    public static void stopServer() {
        SdkLoopback.stop();
    }

    @Before
    public void startSdk() {
        SdkLoopback.initSdk();
    }

    private static TranWorddict.Row word(String word) throws Exception {
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
        new TransAssistSearch((dict, condition) -> got.add(dict == null ? "none" : dict)).getTranassData(word, null, 0, 10);
        Object dict = got.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(dict), dict instanceof TranWorddict);
        List<TranWorddict.Row> rows = ((TranWorddict) dict).Rows;
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** "translation: Chinese sentence / English sentence ..." of each group of the word's sentences. */
    private static List<String> sentences(TranWorddict.Row row) {
        List<String> out = new ArrayList<String>();
        for (Diglossia.AlnGroup group : ((Diglossia) row.mProperty.get("SENINFO")).mAlnGroupList) {
            StringBuilder b = new StringBuilder(group.mAlnWord + ":");
            for (Diglossia.SpInfoItem item : group.mSpInfoList == null ? new ArrayList<Diglossia.SpInfoItem>() : group.mSpInfoList) {
                b.append(" ").append(item.mSentChn).append(" / ").append(item.mSentEng);
            }
            out.add(b.toString());
        }
        return out;
    }

    private static List<String> related(TranWorddict.Row row) {
        List<String> out = new ArrayList<String>();
        for (WordInfo.RelWord w : ((WordInfo) row.mProperty.get("SRCINFO")).mRelevantWords) {
            out.add(w.mRelWord);
        }
        return out;
    }

    @Test
    public void aWordsTranslationsSentencesRelatedWordsAndAbstracts() throws Exception {
        TranWorddict.Row resources = word("数字资源");
        assertNotNull(resources);
        List<String> seen = sentences(resources);
        assertEquals(seen.toString(), 2, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("digital resources: 公共图书馆应建立数字资源的分级保存制度。 / Public libraries"));
        assertTrue(seen.get(0), seen.get(0).contains("数字资源的元数据决定了它能否被检索到。"));
        assertTrue(seen.get(1), seen.get(1).startsWith("digital assets: 机构把数字资源作为长期资产管理。"));
        assertTrue(related(resources).toString(), related(resources).contains("知识图谱"));

        TranWorddict.Row graph = word("知识图谱");
        assertEquals("[knowledge graph: 知识图谱把作者、机构与主题连接起来。 / The knowledge graph links authors, institutions and topics.]",
                sentences(graph).toString());
        assertEquals(null, word("量子纠缠"));

        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
        new TranAssistAbstract((tag, abs) -> got.add(abs == null ? "none" : abs)).getTranassData("知识图谱", null, 0, 2);
        Object abs = got.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(abs), abs instanceof Tranabstract);
        assertEquals(1, ((Tranabstract) abs).Rows.size());
        assertTrue(String.valueOf(((Tranabstract) abs).Rows.get(0).mPropertyMap.get("EN")).startsWith("A scholarly knowledge graph"));
    }

    @Test
    public void recommendedWordsAndEnglishSentences() throws Exception {
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
        new GetTranassWord((list, count) -> got.add(list == null ? "none" : list)).getTranassData("knowledge", null, 0, 10);
        Object words = got.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(words), words instanceof List);
        assertEquals(1, ((List<?>) words).size());
        assertEquals("知识图谱", ((java.util.Map<?, ?>) ((List<?>) words).get(0)).get("CN"));

        new GetTranEnSentence(sentences -> got.add(sentences == null ? "none" : sentences)).getTranassData("digital resources", null, 0, 10);
        Object sentences = got.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(sentences), sentences instanceof EnSentence);
        assertEquals(1, ((EnSentence) sentences).Count);
        assertEquals("Digital resources need regular integrity checks to remain usable.",
                ((EnSentence) sentences).Rows.get(0).Cells.get(1).Value);
    }
}
