/*
 * Holds the upload category for Tracker; the setter returns this so configuration calls can be
 * chained.
 */
package com.android.logger;

import com.android.logger.tracker.UploadCategory;

public class TrackerConfiguration {
    
    private UploadCategory category;


    public TrackerConfiguration setUploadCategory(UploadCategory category) {
        this.category = category;
        return this;
    }

    public UploadCategory getUploadCategory() {
        return this.category;
    }
}
