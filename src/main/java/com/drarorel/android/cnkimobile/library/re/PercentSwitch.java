/*
 * Converts between an EPUB paragraph position and a whole-number reading percent.
 */
package com.drarorel.android.cnkimobile.library.re;

public class PercentSwitch implements IPercentSwitch {
    @Override
    public int epubToPercent(int count, int index, int chapterLength) {
        if (count == 0)
            return 0;

        // The result is rounded, raised to at least 1, and held at 99 until the end. Example with
        // count 200: index 1 gives 1, and index 199 gives 99.5, which rounds to 100 and becomes
        // 99.
        int percent = Math.round((float) index / count * 100f);

        if (percent < 1)
            percent = 1;

        if (percent == 100) {
            if (index < count)
                percent = 99;
        }

        return percent;
    }

    @Override
    public int percentToEpubParagraph(int percent, int count) {
        if (count > 0) {
            // Truncates: 250 paragraphs at 40 percent gives paragraph 100.
            return (int) ((float) count * percent / 100f);
        } else {
            return 0;
        }
    }
}
