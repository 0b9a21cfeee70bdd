/*
 * Sorts pinned conversations by a pin time kept as numeric text in each conversation's extra.
 */
package com.android.jmessage.utils;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 置顶会话按置顶时间（存在会话 extra 中）排序，后置顶的在前。
 */
public class SortTopConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation o1, Conversation o2) {
        long t1 = parse(o1.getExtra());
        long t2 = parse(o2.getExtra());
        return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
    }

    private static long parse(String extra) {
        try {
            return Long.parseLong(extra);
        } catch (NumberFormatException e) {
            // A non-numeric extra counts as 0 and sinks to the end. A null extra also throws
            // NumberFormatException from parseLong, so it lands here too.
            return 0;
        }
    }
}
