/*
 * Wraps a SpannableStringBuilder built by the nested Builder. The Builder copies the text and adds
 * colour spans in call order, and build passes that same builder to the helper, so spans added to
 * the Builder afterwards also appear in getSpanString.
 */
package com.android.jmessage.utils;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 带样式的文字：用 {@link Builder} 对文字的区间设颜色。
 */
public class RichTextHelper {

    private final SpannableStringBuilder spanString;

    private RichTextHelper(SpannableStringBuilder spanString) {
        this.spanString = spanString;
    }

    public SpannableStringBuilder getSpanString() {
        return spanString;
    }

    public static class Builder {

        private final SpannableStringBuilder spanString;

        public Builder(CharSequence text) {
            spanString = new SpannableStringBuilder(text);
        }

        /** 把 [start, end) 的文字设为 color 色。 */
        public Builder setForegroundSpan(int start, int end, int color) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured. start and end
            // must lie within the text; for example, 0 and 2 colour the first two characters.
            spanString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public RichTextHelper build() {
            return new RichTextHelper(spanString);
        }
    }
}
