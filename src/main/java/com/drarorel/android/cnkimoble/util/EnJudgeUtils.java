/*
 * Two checks on a text's characters. isChinese scans for one character in three CJK Unicode
 * blocks, and isEnglish needs an ASCII letter and nothing outside ASCII. A text can fail both,
 * e.g. "123" or "é".
 */
package com.drarorel.android.cnkimoble.util;

/**
 * Tells whether a text holds Chinese characters or is plain English.
 */
public class EnJudgeUtils {

    /**
     * True when the text holds at least one CJK character.
     */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char is checked alone, so ideographs stored as surrogate pairs are not
            // in these blocks.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text holds letters and nothing but ASCII.
     */
    public static boolean isEnglish(String text) {
        // The letter test keeps digits and punctuation alone, like "123", from counting as
        // English.
        if (text == null || !text.matches(".*[a-zA-Z].*")) {
            return false;
        }
        // Spaces, digits and punctuation are allowed, so "Hi, 2!" is English.
        return text.matches("[\\x00-\\x7F]+");
    }
}
