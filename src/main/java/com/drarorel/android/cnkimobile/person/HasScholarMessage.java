/*
 * Carries one public boolean, set by the constructor, marking whether a followed scholar has a
 * message.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * 学者关注消息
 */

public class HasScholarMessage {
    public HasScholarMessage(boolean hasScholarMessage) {
        this.hasScholarMessage = hasScholarMessage;
    }

    public boolean hasScholarMessage;
}
