// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// The messages the in-process store makes.
package cn.jpush.im.android.api.model;

final class StoredMessage extends Message {
}
