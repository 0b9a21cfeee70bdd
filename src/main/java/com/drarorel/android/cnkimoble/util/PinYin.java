/*
 * Turns text into one lowercase string by joining, for each HanziToPinyin token, either its
 * converted target or its original source; a null or empty token list gives the empty string.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.ArrayList;

public class PinYin {
    public static String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);

        MyLog.v("pinyin","input = "+input +",tokens = "+tokens);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {

            MyLog.v("pinyin","tokens.size = "+tokens.size());
            for (HanziToPinyin.Token token : tokens) {
                // 类型为2时取转换后的拼音，否则保留原文
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }
}
