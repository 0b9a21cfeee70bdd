/*
 * Pairs each message kind with a numeric string code and a short name; for example, MESSAGE_IMAGE
 * is "2" and "img".
 */
package com.drarorel.android.cnkimoble.message;

public enum MessageType {
    MESSAGE_TEXT("1", "text"),
    MESSAGE_IMAGE("2", "img"),
    MESSAGE_ARTICLE("3", "article");

    public String type;
    public String typeText;

    MessageType(String type, String test) {
        this.type = type;
        this.typeText = test;
    }
}
