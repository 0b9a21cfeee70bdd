/*
 * Holds one almanac entry as private Strings. Every field has a setter, but only some have
 * getters, so the rest are stored and never read through this class. It extends ParentBean and
 * answers getNO with the record id.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * The details of one almanac (yearbook) entry.
 */
public class NianJian_DetailBean extends ParentBean {

    private String citedTimes;
    private String contributor;
    private String creator;
    private String date;
    private String downloadedTimes;
    private String fileName;
    /**
     * Backs both getId and getNO. The two always agree, because getNO calls getId rather than
     * keeping its own copy.
     */
    private String id;
    private String keyWords;
    private String source;
    private String subject;
    private String summary;
    private String tableName;
    private String title;
    private String type;

    public void setCitedTimes(String citedTimes) {
        this.citedTimes = citedTimes;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDownloadedTimes(String downloadedTimes) {
        this.downloadedTimes = downloadedTimes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The document number is the record Id.
     */
    @Override
    public String getNO() {
        // Returns null until setId has been called.
        return getId();
    }
}
