// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A picture: its local file, size and media id (the file path in-process).
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {

    private final String mediaID;
    private final int width;
    private final int height;
    private String localThumbnailPath;

    public ImageContent(File imageFile) {
        this.mediaID = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A missing file is accepted, unlike JMessage's constructor, which throws
        // FileNotFoundException; width and height then come out as -1.
        BitmapFactory.decodeFile(mediaID, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
        this.localThumbnailPath = mediaID;
    }

    public String getMediaID() {
        return mediaID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
