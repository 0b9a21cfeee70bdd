/*
 * Makes the two translation assistant requests one after the other. Each callback puts its answer,
 * or "none" for a null answer, into one shared queue, and the test waits up to 20 seconds for
 * each. The second request starts only after the first answer has been taken, so the two answers
 * cannot be confused.
 */
package com.drarorel.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.search.tranass.GetTranEnSentence;
import com.drarorel.android.cnkimobile.search.tranass.GetTranassWord;
import com.drarorel.android.cnkimobile.search.tranass.detail.EnSentence;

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
 * The translation assistant's recommended words and English example sentences (GetTranassWord,
 * GetTranEnSentence). A word's translations, sentences, related words and abstracts are tested on
 * the result screen (TranslateAssistScreenTest).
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

    @Test
    public void recommendedWordsAndEnglishSentences() throws Exception {
        final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
        // Putting "none" in place of a null answer keeps it apart from a timeout, where poll
        // itself returns null.
        new GetTranassWord((list, count) -> got.add(list == null ? "none" : list)).getTranassData("knowledge", null, 0, 10);
        Object words = got.poll(20, TimeUnit.SECONDS);
        // The answer's text is the failure message, so a wrong type shows what actually arrived.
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
