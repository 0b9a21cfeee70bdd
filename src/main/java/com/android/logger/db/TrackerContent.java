/*
 * Persists one tracking record as a single text column in the tracker_content table. Callers must
 * serialize each record to a string, such as the JSON built by TrackerDataManager, before saving
 * it.
 */
package com.android.logger.db;

import com.android.logger.activeandroid.Model;
import com.android.logger.activeandroid.annotation.Column;
import com.android.logger.activeandroid.annotation.Table;

/**
 * description: detail info of every trace data
 * 每条trace数据的详细信息
 */
@Table(name = "tracker_content")
public class TrackerContent extends Model {

    @Column
    private String content;

    public TrackerContent(String value) {
        content = value;
    }

    public TrackerContent() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
