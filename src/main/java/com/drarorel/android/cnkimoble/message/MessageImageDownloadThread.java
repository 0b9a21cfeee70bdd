/*
 * Saves a message image that is already decoded to the account's download directory, then writes a
 * reduced thumbnail of it to the thumbnail directory. The file name comes from the image URL
 * through MessageUtil. A null name or an existing file ends the run without writing, so each
 * picture is stored once. setSourceBitmap must be called before start, because run compresses
 * mSourceBitmap without a null check.
 */
package com.drarorel.android.cnkimoble.message;

import android.graphics.Bitmap;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.BitmapUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 消息图片下载，将原图和缩略图保存到本地
 *
 */
public class MessageImageDownloadThread extends Thread {
    private String mStrUrl;
    private Bitmap mSourceBitmap;

    private String mStrDownloadDir;
    private String mStrThumbnailDir;

    /**
     * Both directories are read from the current account at construction, so the thread writes
     * where that account pointed when it was built.
     */
    public MessageImageDownloadThread(String strUrl) {
        mStrUrl = strUrl;
        mStrDownloadDir = MainActivity.getMyCnkiAccount().getUserMessageImgDownloadDir();
        mStrThumbnailDir = MainActivity.getMyCnkiAccount().getUserMessageImgThumbnailDir();
    }

    public void setSourceBitmap(Bitmap bmp) {
        mSourceBitmap = bmp;
    }

    @Override
    public void run() {
        String picName = MessageUtil.parsePicName(mStrUrl);
        picName = MessageUtil.getFormatPicName(picName);
        if (picName == null) {
            return;
        }

        File file = new File(mStrDownloadDir,picName);

        if (file.exists()){
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bmp = mSourceBitmap;
            String fileName = file.getName();
            // Quality 100 gives maximum JPEG quality; PNG is lossless and ignores it.
            bmp.compress(getFormat(fileName), 100, fos);
            fos.flush();
            fos.close();

            File fileThumbnail = new File(mStrThumbnailDir, picName);
            int maxWidthPix = MessageUtil.dp2Px(MessageImageSizeConstant.IMAGE_MAX_WIDTH_DP);
            int maxHeightPix = MessageUtil.dp2Px(MessageImageSizeConstant.IMAGE_MAX_HEIGHT_DP);
            // 20K
            long maxBytes = 20L * 1024L;
            // The thumbnail is made from the saved file on disk, so it must come after the write
            // and close above. Its limits are 140 dp per side and 20 KB.
            BitmapUtil.compressPicture(file.getAbsolutePath(), fileThumbnail.getAbsolutePath(), maxWidthPix, maxHeightPix, maxBytes);
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", "url=" + mStrUrl + ",保存图片出错,e=" + e);
        }
    }

    /**
     * "a.jpg" gives JPEG, and "a.jpeg" or any other ending falls back to PNG.
     */
    private Bitmap.CompressFormat getFormat(String fileName) {
        if (fileName.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (fileName.endsWith(".jpg")) {
            return Bitmap.CompressFormat.JPEG;
        }

        return Bitmap.CompressFormat.PNG;
    }
}
