// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A voice recording: its local file, length in seconds and media id (the file path in-process).
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {

    private final String mediaID;
    private final int duration;
    private String localPath;

    public VoiceContent(File voiceFile, int duration) {
        // A missing file is accepted, unlike JMessage's constructor, which throws
        // FileNotFoundException.
        this.mediaID = voiceFile.getAbsolutePath();
        this.localPath = mediaID;
        this.duration = duration;
    }

    public String getMediaID() {
        return mediaID;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
