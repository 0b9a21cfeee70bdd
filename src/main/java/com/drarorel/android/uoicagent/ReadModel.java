/*
 * Record of one reading event, built with the nested Builder or filled through setters, then
 * serialized with the BaseModel fields by getJsonStr. Every field holds zero or null until set.
 */
package com.drarorel.android.uoicagent;

import android.text.TextUtils;

public class ReadModel extends BaseModel{
    private String type;
    private String fn;
    private String subjectid;
    private long starttime;
    private long endtime;
    /**
     * Duration, filled directly or derived by setEndtime from the two timestamps.
     */
    private long time;
    private int moduleid;
    private int eventid;
    private int sourceid;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    /**
     * Derives time only when both stamps are non-zero and uses the start already stored, so set
     * the start first: start 1000 and end 4000 give time 3000, while setting the end first with
     * start 0 leaves time unchanged.
     */
    public void setEndtime(long endtime) {
        if(endtime!=0&&starttime!=0)
            this.time = endtime-this.starttime;
        this.endtime = endtime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid =sourceid;
    }

    /**
     * Copies time from the builder as given; unlike setEndtime, building with starttime and
     * endtime does not compute it.
     */
    private ReadModel(Builder builder) {
        this.type = builder.type;
        this.fn = builder.fn;
        this.subjectid = builder.subjectid;
        this.starttime = builder.starttime;
        this.endtime = builder.endtime;
        this.time = builder.time;
        this.moduleid = builder.moduleid;
        this.eventid = builder.eventid;
        this.sourceid = builder.sourceid;
        // Only a zero start is replaced, by the current time in milliseconds.
        if ((starttime == 0)|| TextUtils.isEmpty(starttime+""))
        starttime = System.currentTimeMillis();
    }
    //定义builder
    public static final class Builder {
        private String type;
        private String fn;
        private String subjectid;
        private long starttime;
        private long endtime;
        private long time;
        private int moduleid;
        private int eventid;
        private int sourceid;
        public Builder() {
        }

        public Builder type(String val) {
            type = val;
            return this;
        }
        public Builder fn(String val) {
            fn = val;
            return this;
        }
        public Builder subjectid(String val) {
            subjectid = val;
            return this;
        }
        public Builder starttime(long val) {
            starttime = val;
            return this;
        }
        public Builder endtime(long val) {
            endtime =val;
            return this;
        }
        public Builder time(long val) {
            time = val;
            return this;
        }
        public Builder moduleid(int val) {
            moduleid = val;
            return this;
        }
        public Builder eventid(int val) {
            eventid = val;
            return this;
        }
        public Builder sourceid(int val) {
            sourceid = val;
            return this;
        }
        /**
         * Each call makes a new ReadModel from the builder's current values, so one builder can
         * produce several models.
         */
        public ReadModel build() {
            return new ReadModel(this);
        }
    }
}
