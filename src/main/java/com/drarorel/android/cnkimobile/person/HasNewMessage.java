/*
 * Carries one public boolean, set by the constructor, marking whether a new message exists.
 */
package com.drarorel.android.cnkimobile.person;

/**
 * 检测消息，更新
 */

public class HasNewMessage {
    public HasNewMessage(boolean bHasNewMessage){
        this.bHasNewMessage=bHasNewMessage;
    }
    public boolean bHasNewMessage;
}
