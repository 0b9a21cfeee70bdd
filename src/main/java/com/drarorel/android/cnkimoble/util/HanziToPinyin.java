/*
 * Walks the text one char at a time: get collects same-type characters in a pending run and
 * flushes it through addRun when the type changes, a Chinese character arrives or the input ends.
 * Each Chinese character instead goes straight through the one ICU Transliterator held by the
 * lazily created singleton.
 */
package com.drarorel.android.cnkimoble.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens: every Chinese character becomes a PINYIN token whose target is its
 * pinyin in upper case (without tones), runs of Latin letters become LATIN tokens and runs of
 * anything else UNKNOWN tokens (their target is the source).
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }

        @Override
        public String toString() {
            return "Token{type=" + type + ", source='" + source + "', target='" + target + "'}";
        }
    }

    private static HanziToPinyin sInstance;

    private final Transliterator mTransliterator;

    private HanziToPinyin() {
        // The ICU steps run in order: Han-Latin/Names gives the reading, Latin-ASCII drops the
        // tone marks and Any-Upper upper-cases it, so 张 becomes ZHANG.
        mTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
    }

    /** Whether the character is a Chinese character (CJK unified ideograph). */
    public static boolean isHanzi(char c) {
        // Only the basic CJK block counts, so extension-block characters, which are stored as
        // surrogate pairs, end up in UNKNOWN runs.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // 0 is no token type, so the first character always starts a run.
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (isHanzi(c)) {
                // The run is flushed but runType is kept, so "a张b" yields LATIN a, PINYIN ZHANG,
                // LATIN b.
                addRun(tokens, run, runType);
                String source = String.valueOf(c);
                tokens.add(new Token(Token.PINYIN, source, mTransliterator.transliterate(source)));
                continue;
            }
            // Only ASCII letters are Latin, so "ab 12" yields LATIN "ab" and UNKNOWN " 12".
            int type = (c < 128 && Character.isLetter(c)) ? Token.LATIN : Token.UNKNOWN;
            if (type != runType) {
                addRun(tokens, run, runType);
                runType = type;
            }
            run.append(c);
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String text = run.toString();
            tokens.add(new Token(type, text, text));
            run.setLength(0);
        }
    }
}
