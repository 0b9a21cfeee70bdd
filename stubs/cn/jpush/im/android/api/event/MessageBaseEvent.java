// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// An event about a message, with the result code and description.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public abstract class MessageBaseEvent {

    protected final Message message;

    protected MessageBaseEvent(int responseCode, String responseDesc, Message message) {
        // The code and description are dropped, though JMessage's event exposes both.
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
