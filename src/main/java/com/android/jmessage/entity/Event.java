/*
 * An immutable value posted to the conversation list that pairs an EventType with the conversation
 * it concerns. Instances come only from the nested Builder, whose setters chain and whose build
 * copies their current values.
 */
package com.android.jmessage.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 经 EventBus 发给会话列表的事件：种类与相关会话。
 */
public class Event {

    private final EventType type;
    private final Conversation conversation;

    private Event(EventType type, Conversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Builder {

        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * Fields never set stay null in the Event. Calling build again after another setter gives
         * a separate Event, and earlier ones are unchanged.
         */
        public Event build() {
            return new Event(type, conversation);
        }
    }
}
