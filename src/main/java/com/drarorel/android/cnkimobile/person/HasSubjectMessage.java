/*
 * Carries one public boolean, set by the constructor, marking whether a followed subject has a
 * message.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * 文献（课题）关注消息
 */

public class HasSubjectMessage {
    public HasSubjectMessage(boolean hasSubjectMessage) {
        this.hasSubjectMessage = hasSubjectMessage;
    }

    public boolean hasSubjectMessage;
}
