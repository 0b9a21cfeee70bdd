// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// Messages of a chat room have come in.
package cn.jpush.im.android.api.event;

import java.util.List;

import cn.jpush.im.android.api.model.Message;

public class ChatRoomMessageEvent extends MessageBaseEvent {

    public ChatRoomMessageEvent(int responseCode, String responseDesc, List<Message> messages) {
        // Only the first message is kept, unlike JMessage's event, which gives the whole list.
        super(responseCode, responseDesc, messages == null || messages.isEmpty() ? null : messages.get(0));
    }
}
