/*
 * Size limits for message images: the display bound in dp, the thumbnail byte cap, and the ratio
 * and 2 MB cap for large images.
 */
package com.drarorel.android.cnkimoble.message;

public class MessageImageSizeConstant {
    /**
     * 图片最大宽 140dp 单位dp ,显示限制
     */
    public static final int IMAGE_MAX_WIDTH_DP = 140;
    /**
     * 图片最大高 140dp 单位dp
     */
    public static final int IMAGE_MAX_HEIGHT_DP = 140;


    /**
     * 缩略图规则：最大宽高都是 140dp，size限制20k
     */
    public interface ThumbnailSize{

        // 因为图片最大宽高为dp，所以此压缩比为 1:1
        int THUMBNAIL_PIX_RATIO = 1;

        /**
         * 20480 bytes, the same cap MessageImageDownloadThread uses for thumbnails.
         */
        int THUMBNAIL_MAX_BYTES = 20 * 1024;
    }

    /**
     * 大图规则
     */
    public interface CompressSize{
        int COMPRESS_PIX_RATIO = 4;

        // 2M
        int COMPRESS_MAX_BYTES = 2 * 1024 * 1024;
    }
}
