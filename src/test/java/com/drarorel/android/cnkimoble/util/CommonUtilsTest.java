package com.drarorel.android.cnkimoble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text checks of the input screens (emoji in typed text) and of the reference list (the text of
 * an HTML annotation).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void fullWidthPunctuationIsNoEmoji() {
        assertFalse(CommonUtils.containsEmoji("知识图谱，检索（二）！"));
        assertTrue(CommonUtils.containsEmoji("检索\uD83D\uDE00"));
    }

    @Test
    public void scriptAndStyleBodiesAreDroppedWithTheTags() {
        assertEquals("注释正文", CommonUtils.html2Text(
                "<style>p { color: red; }</style><p>注释正文</p><script type=\"text/javascript\">var a = 1;</script>"));
    }
}
