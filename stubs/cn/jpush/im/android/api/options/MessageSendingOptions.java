// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// How a message is sent (notification shown or not, and its texts).
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {

    /**
     * This stub has no setter for this flag, so it always stays true, unlike JMessage's options,
     * which can be set to send a message without a notification.
     */
    private boolean showNotification = true;

    public boolean isShowNotification() {
        return showNotification;
    }
}
