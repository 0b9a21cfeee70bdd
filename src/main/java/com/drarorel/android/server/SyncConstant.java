/*
 * Key strings for the per-book reading state exchanged during sync: progress, last page, status,
 * duration, open count and the epub position fields.
 */
package com.drarorel.android.server;

public class SyncConstant {

    public static final String LATEST_READ_TIME = "latest-read-time";
    //完成百分比
    public static final String PROGRESS_PERCENT = "progress-per";
    //上次阅读到哪一页
    public static final String LATESTPAGE = "latest-page";
    //平台字段，设备类型
    public static final String PLATFORM = "platform";
    //阅读状态字段
    public static final String READSTATUS = "read-status";
    //阅读时间
    public static final String READ_DURATION = "read-duration";

    public static final String OPEN_TIMES = "open-times";
    //进度页
    public static final String PROGRESS_PAGE = "progress-page";

    public static final String PAGECOUNT = "PageCount";

    public static final String EPUB_PROGRESS_PER = "epub-progress-per";

    /**
     * Epub position is kept as a character, a paragraph and a paragraph count, not as pages.
     */
    public static final String EPUB_CURRENT_CHARACTOR = "epub-current-char";

    public static final String EPUB_CURRENT_PARAGRAPH = "epub-current-para";

    public static final String EPUB_PARAGRAPH_COUNT = "epub-para-count";
}
