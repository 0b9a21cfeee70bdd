/*
 * Rewrites text so that each code point in two fixed ranges becomes the marker "[e]0x" plus its
 * lowercase hex plus "[/e]", which is the form ParseEmojiMsgUtil reads; all other code points are
 * copied unchanged. A single lazily created instance is shared.
 */
package com.android.app.ui.view.emoji;

import android.content.Context;

/**
 * 把文字中的 emoji 字符换成文字形式 [e]0x码点[/e]（ParseEmojiMsgUtil 再把它换成图片）。
 */
public class EmojiParser {

    static final String PREFIX = "[e]";
    static final String SUFFIX = "[/e]";

    private static EmojiParser instance;

    private EmojiParser() {
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    public String parseEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            // Reading by code point keeps surrogate pairs together: U+1F600 becomes
            // "[e]0x1f600[/e]", and the index advances by 2 chars.
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                sb.append(PREFIX).append("0x").append(Integer.toHexString(codePoint)).append(SUFFIX);
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
