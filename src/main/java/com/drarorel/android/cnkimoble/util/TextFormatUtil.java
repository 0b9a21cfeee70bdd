/*
 * Turns the server's mark-up into coloured text. formatMatchKey builds new text from paired
 * "###"…"$$$" marks, while stripMarks and colorMarks edit a caller's builder in place and work on
 * single "#" and "$" characters.
 */
package com.drarorel.android.cnkimoble.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Search results mark the matched key as "###key$$$"; formatMatchKey drops the marks and
 * colours the key red.
 */
public class TextFormatUtil {

    private static final String START = "###";
    private static final String END = "$$$";
    private static final int MATCH_COLOR = Color.parseColor("#FFE71212");

    public static CharSequence formatMatchKey(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        int pos = 0;
        while (true) {
            int start = text.indexOf(START, pos);
            // The end mark is searched only after the start mark, so "a###k$$$b" gives start 1 and
            // end 5, and the result is "akb" with k coloured.
            int end = start < 0 ? -1 : text.indexOf(END, start + START.length());
            if (start < 0 || end < 0) {
                // Once no complete pair is left, stray marks in the remainder are removed.
                builder.append(text.substring(pos).replace(START, "").replace(END, ""));
                break;
            }
            // A lone "$$$" before the next start mark is dropped as well.
            builder.append(text.substring(pos, start).replace(END, ""));
            int spanStart = builder.length();
            builder.append(text.substring(start + START.length(), end));
            builder.setSpan(new ForegroundColorSpan(MATCH_COLOR), spanStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos = end + END.length();
        }
        return builder;
    }

    /** Deletes every "#" and "$" of the text, each on its own, so the text between marks stays. */
    public static void stripMarks(SpannableStringBuilder text) {
        // Walks backwards so that a deletion never shifts characters still to be checked.
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '#' || c == '$') {
                text.delete(i, i + 1);
            }
        }
    }

    /**
     * Colours the "#...$" hit from start to end and each later one, found in the already shortened
     * text, in the given colour, deleting the "#" and "$" of each hit.
     */
    public static void colorMarks(SpannableStringBuilder text, int start, int end, int color) {
        while (start != -1 && end > start) {
            text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The "$" is deleted first so that start stays valid; deleting the "#" then shrinks
            // the span to the marked text, so "a#bc$d" becomes "abcd" with "bc" coloured.
            text.delete(end, end + 1);
            text.delete(start, start + 1);
            String rest = text.toString();
            start = rest.indexOf("#", start);
            // The next hit is searched from start in the shortened text; a "#" with no later "$"
            // ends the loop.
            end = start == -1 ? -1 : rest.indexOf("$", start);
        }
    }
}
