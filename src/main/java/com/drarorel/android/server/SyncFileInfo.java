/*
 * Holds one book file's sync record as plain strings, on top of the fields in BaseSyncFileInfo.
 * Each setter returns the object itself, so a record can be filled in one chained expression.
 * appendChildString adds these fields to the parent's text form.
 */
package com.drarorel.android.server;

public class SyncFileInfo extends BaseSyncFileInfo {

    private String sAuthor;
    private String sFn;
    private String sPassWord;
    private String sTitle;
    private String iBlocksize;
    /**
     * Size and page values are stored as text, not numbers; nothing here parses or checks them.
     */
    private String sType;
    //文件加入时间
    private String sAddTime;
    //上次阅读到哪一页
    private String iLatestPage;
    private String iPageCount;

    public String getAuthor() {
        return sAuthor;
    }

    /**
     * Returns this for chaining, like every setter here, e.g. new
     * SyncFileInfo().setFn(fn).setTitle(title).
     */
    public SyncFileInfo setAuthor(String sAuthor) {
        this.sAuthor = sAuthor;
        return this;
    }

    public String getFn() {
        return sFn;
    }

    public SyncFileInfo setFn(String sFn) {
        this.sFn = sFn;
        return this;
    }

    public String getPassWord() {
        return sPassWord;
    }

    public SyncFileInfo setPassWord(String sPassWord) {
        this.sPassWord = sPassWord;
        return this;
    }

    public String getTitle() {
        return sTitle;
    }

    public SyncFileInfo setTitle(String sTitle) {
        this.sTitle = sTitle;
        return this;
    }

    public String getBlocksize() {
        return iBlocksize;
    }

    public SyncFileInfo setBlocksize(String iBlocksize) {
        this.iBlocksize = iBlocksize;
        return this;
    }

    public String getType() {
        return sType;
    }

    public SyncFileInfo setType(String sType) {
        this.sType = sType;
        return this;
    }

    public String getAddTime() {
        return sAddTime;
    }

    public SyncFileInfo setAddTime(String sAddTime) {
        this.sAddTime = sAddTime;
        return this;
    }

    public String getLatestPage() {
        return iLatestPage;
    }

    public SyncFileInfo setLatestPage(String iLatestPage) {
        this.iLatestPage = iLatestPage;
        return this;
    }

    public String getPageCount() {
        return iPageCount;
    }

    public SyncFileInfo setPageCount(String iPageCount) {
        this.iPageCount = iPageCount;
        return this;
    }

    //append this class's fields to the parent's string
    @Override
    public String appendChildString() {
        // Joins the parent's string and each field as name:value pairs separated by full-width
        // commas. An unset field shows as, for example, sAuthor:null, because a null concatenates
        // as the text null.
        return super.appendChildString() + "，"
                + "sAuthor:" + sAuthor + "，"
                + "sFn:" + sFn + "，"
                + "sPassWord:" + sPassWord + "，"
                + "sTitle:" + sTitle + "，"
                + "iblocksize:" + iBlocksize + "，"
                + "sType:" + sType + "，"
                + "sAddTime:" + sAddTime + "，"
                + "iLatestPage:" + iLatestPage + "，"
                + "iPageCount:" + iPageCount;
    }
}
