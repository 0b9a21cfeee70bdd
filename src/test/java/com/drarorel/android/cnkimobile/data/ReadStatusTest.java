/*
 * Checks ReadStatus's round trip through its text form, the parsing rules of fromString and its
 * adders. The constructor takes twelve values in the order the getters are checked. fromString
 * reads a bracketed list of key=value pairs; it returns null when the brackets or the pairs are
 * missing, and it fills absent keys with defaults.
 */
package com.drarorel.android.cnkimobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reading state of a book is stored and synced as the text of toString and read back with
 * fromString.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadStatusTest {

    @Test
    public void theTextFormReadsBackToTheSameState() {
        // Every value is distinct, so if toString or fromString swapped two fields, an assertion
        // below would fail.
        ReadStatus status = new ReadStatus("android", 120, 3, "2019-05-06 07:08:09",
                12, 200, 6, 40, 11, 900, 360, 25);

        ReadStatus back = ReadStatus.fromString(status.toString());

        assertEquals("android", back.getPlatform());
        assertEquals(Integer.valueOf(120), back.getReadDuration());
        assertEquals(Integer.valueOf(3), back.getOpenTimes());
        assertEquals("2019-05-06 07:08:09", back.getLatestRead());
        assertEquals(12, back.getLastPage());
        assertEquals(200, back.getPageCount());
        assertEquals(6, back.getProgressPer());
        assertEquals(40, back.getEpubProgressPer());
        assertEquals(11, back.getProgressPage());
        assertEquals(900, back.getEpubParagraphCount());
        assertEquals(360, back.getEpubCurrentParagraph());
        assertEquals(25, back.getEpubCurrentCharactor());
    }

    @Test
    public void missingKeysTakeDefaultsAndUnknownOnesAreIgnored() {
        // An empty value after = gives an empty string, and the unknown key other is skipped
        // instead of failing the parse.
        ReadStatus status = ReadStatus.fromString("[openTimes=4, other=x, platform=]");

        assertEquals(Integer.valueOf(4), status.getOpenTimes());
        assertEquals(Integer.valueOf(0), status.getReadDuration());
        assertEquals("", status.getPlatform());
        assertEquals("", status.getLatestRead());
    }

    @Test
    public void textWithoutMembersGivesNoState() {
        assertNull(ReadStatus.fromString(""));
        assertNull(ReadStatus.fromString("[]"));
        // Pairs without the surrounding brackets are not read either.
        assertNull(ReadStatus.fromString("openTimes=4"));
    }

    @Test
    public void readingTimeAndOpeningsAccumulate() {
        ReadStatus status = new ReadStatus("android", 10, 1, "", 0, 0, 0, 0, 0, 0, 0, 0);
        status.addReadDuration(5);
        status.addOpenTimes(1);

        assertEquals(Integer.valueOf(15), status.getReadDuration());
        assertEquals(Integer.valueOf(2), status.getOpenTimes());
    }

    @Test
    public void negativeEpubPositionsReadAsZero() {
        // Only the three EPUB positions are negative here, and their getters return 0 for them.
        ReadStatus status = new ReadStatus("android", 0, 0, "", 0, 0, 0, 0, 0, -1, -2, -3);

        assertEquals(0, status.getEpubParagraphCount());
        assertEquals(0, status.getEpubCurrentParagraph());
        assertEquals(0, status.getEpubCurrentCharactor());
    }
}
