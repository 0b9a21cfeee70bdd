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
        // Equal times never return 0, and compare(a,b) and compare(b,a) then give the same sign.
        // The comparator therefore breaks the Comparator contract for ties.
        return lhs.time - rhs.time > 0 ? mFlag * 1 : mFlag * -1;
    }
}
