package com.android.jmessage.entity;

/**
 * 会话列表事件的种类。
 */
public enum EventType {
    /** 新建了会话，列表应加入它。 */
    createConversation,
    /** 会话有了新内容，列表应刷新它。 */
    updateConversation
}
