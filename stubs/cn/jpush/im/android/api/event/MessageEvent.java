// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A message has come in.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent extends MessageBaseEvent {

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        super(responseCode, responseDesc, message);
    }
}
