/*
 * Has no constructor arguments or setters, so its private fields can only be set by reflection, as
 * JSON parsing does; until then, strings read null and the ints read 0.
 */
package com.drarorel.android.cnkimoble.journal.journal;

/**
 * The download answer of one journal issue: the CAJ and EPUB links, the file name, cover, title, year and issue, and the CAJ reader's cam, block and password.
 */
public class DownloadLinkBean {

    private String downloadurl;
    private String downloadurl_epub;
    private String filename;
    private String coverurl;
    private String title;
    private String year;
    private String issue;
    /**
     * Plain ints, so a missing value reads 0, not null.
     */
    private int cam;
    private int block;
    private String password;

    /**
     * password is left out, so logging the bean does not print it.
     */
    @Override
    public String toString() {
        return "DownloadLinkBean{" +
                "downloadurl='" + downloadurl + '\'' +
                ", downloadurl_epub='" + downloadurl_epub + '\'' +
                ", filename='" + filename + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", title='" + title + '\'' +
                ", year='" + year + '\'' +
                ", issue='" + issue + '\'' +
                ", cam=" + cam +
                ", block=" + block +
                '}';
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getDownloadurl_epub() {
        return downloadurl_epub;
    }

    public String getFilename() {
        return filename;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getIssue() {
        return issue;
    }

    public int getCam() {
        return cam;
    }

    public int getBlock() {
        return block;
    }

    public String getPassword() {
        return password;
    }
}
