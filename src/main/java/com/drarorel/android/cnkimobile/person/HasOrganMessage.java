/*
 * Carries one public boolean, set by the constructor, marking whether an organization notice
 * exists.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * 机构通知消息
 */

public class HasOrganMessage {
    public HasOrganMessage(boolean hasOrganMessage) {
        this.hasOrganMessage = hasOrganMessage;
    }

    public boolean hasOrganMessage;
}
