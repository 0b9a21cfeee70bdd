/*
 * Holds one stored timestamp; time() reads the clock without changing it, so a caller can compare
 * time() with getTime() before calling setTime.
 */
package com.drarorel.android.cnkimoble.util;

/**
 * Remembers one time (of the last click), to tell quick repeats apart.
 */
public class TimeRecord {

    private long time;

    /**
     * The current time in milliseconds.
     */
    public long time() {
        return System.currentTimeMillis();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
