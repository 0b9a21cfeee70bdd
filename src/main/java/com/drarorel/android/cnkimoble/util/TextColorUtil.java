/*
 * Both methods put a ForegroundColorSpan over each character range to colour and return a
 * CharSequence ready for a TextView.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours parts of a text.
 */
public class TextColorUtil {

    /**
     * Colours every place where the key occurs in the text; with ignoreCase the case of letters
     * does not matter. An empty key leaves the text plain.
     */
    public static CharSequence highlight(String text, String key, int color, boolean ignoreCase) {
        if (text == null) {
            // Null text gives a plain empty string, not a Spannable.
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return spannable;
        }
        // Matches do not overlap because the search resumes after each hit: key "aa" in "aaaa"
        // colours 0–2 and 2–4, but in "aaa" only 0–2.
        String source = ignoreCase ? text.toLowerCase() : text;
        String target = ignoreCase ? key.toLowerCase() : key;
        int index = source.indexOf(target);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + target.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = source.indexOf(target, index + target.length());
        }
        return spannable;
    }

    /**
     * The three texts one after the other, the middle one in the colour.
     */
    public static CharSequence createHighlightText(String before, String highlight, String after, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(before == null ? "" : before);
        // start marks where the highlight begins; for ("共", "12", "条") it is 1, and the span
        // covers 1 to 3.
        int start = builder.length();
        builder.append(highlight == null ? "" : highlight);
        // Exclusive bounds keep the span from growing over the after text that is appended next.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(after == null ? "" : after);
        return builder;
    }
}
