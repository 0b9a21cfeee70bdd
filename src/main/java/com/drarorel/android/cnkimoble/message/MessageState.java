/*
 * Maps each message state to the string code kept in a bean's msgState. Callers compare with
 * STATE_X.state.equals(...); for example, STATE_FAIL matches "2".
 */
package com.drarorel.android.cnkimoble.message;

public enum MessageState {
    STATE_UNREAD("-1"),                  // 未读取
    STATE_READ("0"),                     // 已读取
    STATE_SENDING("1"),                  // 发送中
    STATE_FAIL("2"),                     // 发送失败
    STATE_SUCC("3"),                     // 发送成功
    STATE_RECALL("7");                   // 撤回消息

    public String state;

    MessageState(String state) {
        this.state = state;
    }
}
