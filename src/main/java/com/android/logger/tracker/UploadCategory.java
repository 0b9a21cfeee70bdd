/*
 * Two upload categories, each holding a fixed int code in value.
 */
package com.android.logger.tracker;

public enum UploadCategory {

    REAL_TIME(0),
    NEXT_LAUNCH(1);

    int value;

    UploadCategory(int value) {
        this.value = value;
    }
}
