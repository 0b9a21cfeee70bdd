/*
 * Checks PercentSwitch's conversion between an EPUB paragraph position and a whole percent, in
 * both directions. The tests cover rounding, the bounds at 1 and 100 percent, and a book with zero
 * paragraphs.
 */
package com.drarorel.android.cnkimobile.library.re;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading progress of an EPUB book between paragraph positions and the percent shown and synced.
 */
@RunWith(RobolectricTestRunner.class)
public class PercentSwitchTest {

    private final PercentSwitch percent = new PercentSwitch();

    @Test
    public void aPositionRoundsToAWholePercent() {
        assertEquals(50, percent.epubToPercent(1000, 500, 0));
        // Two of three paragraphs is 66.7 percent, which rounds up to 67.
        assertEquals(67, percent.epubToPercent(3, 2, 0));
    }

    @Test
    public void aStartedBookShowsAtLeastOnePercentAndOnlyTheEndShowsAHundred() {
        assertEquals(1, percent.epubToPercent(1000, 0, 0));
        assertEquals(99, percent.epubToPercent(1000, 999, 0));
        assertEquals(100, percent.epubToPercent(1000, 1000, 0));
    }

    @Test
    public void aBookWithoutParagraphsIsAtZero() {
        assertEquals(0, percent.epubToPercent(0, 5, 0));
        assertEquals(0, percent.percentToEpubParagraph(50, 0));
    }

    @Test
    public void aPercentGoesBackToTheParagraphAtOrBeforeIt() {
        // Fifty percent of 3 paragraphs is 1.5, which is taken down to paragraph 1.
        assertEquals(1, percent.percentToEpubParagraph(50, 3));
        assertEquals(500, percent.percentToEpubParagraph(50, 1000));
    }
}
