/*
 * Direction of a stored message: "1" when the other party sent it, "2" when we did.
 */
package com.drarorel.android.cnkimoble.message;

/**
 * 消息的发送类型
 */
public enum SendType {

    OTHER_SEND("1"),
    MIME_SEND("2");

    public String type;
    SendType(String type) {
        this.type = type;
    }
}
