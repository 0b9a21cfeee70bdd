// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// The user tapped the notification of a message.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {

    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
