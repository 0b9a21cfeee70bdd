/*
 * Formats a millisecond duration as a clock string, truncating partial seconds.
 */
package com.android.app.manager.media;

import java.util.Locale;

public class MediaUtils {

    /**
     * 毫秒转为播放时间：不到一小时为 mm:ss，否则 h:mm:ss。
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Example: 3,725,000 ms is 3725 s and gives 1:02:05, while 65,000 ms gives 01:05;
        // Locale.US keeps the digits ASCII.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
