// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A file (also a short video, with the "video" string extra). In-process the file is already on
// this machine: downloadFile answers it at once.
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class FileContent extends MessageContent {

    private final String fileName;
    private final String localPath;

    public FileContent(File file) {
        this.fileName = file.getName();
        this.localPath = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void downloadFile(Message message, DownloadCompletionCallback callback) {
        // No server download, unlike JMessage: the callback runs at once on the calling thread,
        // with the local file.
        File file = new File(localPath);
        if (file.exists()) {
            callback.onComplete(0, "Success", file);
        } else {
            callback.onComplete(871310, "file not found", null);
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }
}
