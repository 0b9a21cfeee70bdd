package com.drarorel.android.cnkimoble.message;

import java.util.Comparator;

/**
 * Orders messages by time. A flag of 1 gives ascending order and -1 gives descending.
 */
public class MessageComparator implements Comparator<MessageContentBean> {
    private int mFlag;

    private MessageComparator() {
        this.mFlag = 1;
    }

    public MessageComparator(int flag) {
        this.mFlag = flag;
    }

    @Override
    public int compare(MessageContentBean lhs, MessageContentBean rhs) {
        // Equal times return 0, and compare(a,b) and compare(b,a) give opposite signs.
        // The comparator therefore keeps the Comparator contract for ties.
        return mFlag * Long.compare(lhs.time, rhs.time);
    }
}
