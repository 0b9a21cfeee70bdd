// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
