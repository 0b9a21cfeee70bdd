/*
 * Converts an EPUB reading position to a percentage and a percentage back to a paragraph.
 */
package com.drarorel.android.cnkimobile.library.re;

public interface IPercentSwitch {
    public int epubToPercent(int count,int position,int offset);
    public int percentToEpubParagraph(int percent,int totalParagraph);
}
