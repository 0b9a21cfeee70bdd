/*
 * Mutable record for one bookmarked item: its titles, author, file names and download URLs in
 * plain and epub forms, reading progress and several int flags. Each of the 24 private fields has
 * exactly one getter and one setter, and none of them checks or changes the value, so callers own
 * every range and null rule. Strings start null and numbers start at zero, except lastReadPages,
 * which starts at 1. toString gathers every field into one line for logging.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class BookMarkBean {

    /**
     * Separate from bookmarkId below; neither setter keeps the two in step, so callers must set
     * each one.
     */
    private String id;
    private String bookmarkId;
    private String bookmarkTitle;
    private String bookmarkImageResource;

    private String publishyear;
    private String type;
    private int cam;
    private int block;
    private String password;
    private String filename;
    private String filename_epub;
    /**
     * Kept apart from filename and filename_epub; nothing here derives one from another.
     */
    private String file;
    private int downloadState;
    private String downloadurl;
    private String downloadurl_epub;
    private String thname;
    /**
     * The only field with an explicit start value, so a freshly built bean reports page 1 rather
     * than 0.
     */
    private int lastReadPages = 1;
    private String author;
    /**
     * Declared long while the other numeric fields are int, so assigning it to an int needs a
     * cast.
     */
    private long pageCount;
    private String resource;
    private String kindName;
    /**
     * sync, cloud and deletelocal are plain ints; a bean whose setters were never called reads 0
     * for all three.
     */
    private int sync;
    private int cloud;
    private int deletelocal;


    @Override
    public String toString() {
        // String fields are quoted and numeric ones are not, so an unset string prints as
        // id='null' while an unset int prints as cam=0.
        return "BookMarkBean{" +
                "id='" + id + '\'' +
                ", bookmarkId='" + bookmarkId + '\'' +
                ", bookmarkTitle='" + bookmarkTitle + '\'' +
                ", bookmarkImageResource='" + bookmarkImageResource + '\'' +
                ", publishyear='" + publishyear + '\'' +
                ", type='" + type + '\'' +
                ", cam=" + cam +
                ", block=" + block +
                ", password='" + password + '\'' +
                ", filename='" + filename + '\'' +
                ", filename_epub='" + filename_epub + '\'' +
                ", file='" + file + '\'' +
                ", downloadState=" + downloadState +
                ", downloadurl='" + downloadurl + '\'' +
                ", downloadurl_epub='" + downloadurl_epub + '\'' +
                ", thname='" + thname + '\'' +
                ", lastReadPages=" + lastReadPages +
                ", author='" + author + '\'' +
                ", pageCount=" + pageCount +
                ", resource='" + resource + '\'' +
                ", kindName='" + kindName + '\'' +
                ", sync=" + sync +
                ", cloud=" + cloud +
                ", deletelocal=" + deletelocal +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename_epub() {
        return filename_epub;
    }

    /**
     * Stored independently of filename; setting one leaves the other unchanged.
     */
    public void setFilename_epub(String filename_epub) {
        this.filename_epub = filename_epub;
    }

    public String getDownloadurl_epub() {
        return downloadurl_epub;
    }

    /**
     * Stored independently of downloadurl, so the plain and epub URLs can differ or one can stay
     * null.
     */
    public void setDownloadurl_epub(String downloadurl_epub) {
        this.downloadurl_epub = downloadurl_epub;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getCloud() {
        return cloud;
    }

    public void setCloud(int cloud) {
        this.cloud = cloud;
    }

    public int getDeletelocal() {
        return deletelocal;
    }

    public void setDeletelocal(int deletelocal) {
        this.deletelocal = deletelocal;
    }


    public int getLastReadPages() {
        return lastReadPages;
    }

    /**
     * No lower bound: 0 or a negative value is stored as given and replaces the starting value of
     * 1.
     */
    public void setLastReadPages(int lastReadPages) {
        this.lastReadPages = lastReadPages;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getPageCount() {
        return pageCount;
    }

    /**
     * Takes a long, so counts above Integer.MAX_VALUE fit without overflow.
     */
    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * Any int is accepted; the allowed states are not checked here.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getThname() {
        return thname;
    }

    public void setThname(String thname) {
        this.thname = thname;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getCam() {
        return cam;
    }

    public void setCam(int cam) {
        this.cam = cam;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishyear() {
        return publishyear;
    }

    public void setPublishyear(String publishyear) {
        this.publishyear = publishyear;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getBookmarkImageResource() {
        return bookmarkImageResource;
    }

    public void setBookmarkImageResource(String bookmarkImageResource) {
        this.bookmarkImageResource = bookmarkImageResource;
    }
}
