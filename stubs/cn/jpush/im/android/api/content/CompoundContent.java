// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A content made of several parts, each fetched when the message comes in. In-process every
// part is already here, so the download completes at once.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public abstract class CompoundContent extends MessageContent {

    public void autoDownloadWhenMsgReceived(Message message, DownloadCompletionCallback callback) {
        // Always code 0 and a null file, while JMessage passes the downloaded file.
        callback.onComplete(0, "Success", null);
    }
}
