package com.drarorel.android.cnkimoble;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * An article put on the shelf: title, author, cover, the id its reader URL is asked with, the
 * journal and issue it comes from, and whether it is selected. Kept by greenDAO and read from
 * the server's JSON rows.
 */
@Entity
public class CnkiArticleBean {

    @Id(autoincrement = true)
    public Long id;
    public String title;
    public String creator;
    public String photoUrl;
    public String downloadUrl;
    public String bookTitle;
    public String yearIssue;
    public String selected;

    @Generated(hash = 1364939226)
    public CnkiArticleBean(Long id, String title, String creator, String photoUrl,
            String downloadUrl, String bookTitle, String yearIssue, String selected) {
        this.id = id;
        this.title = title;
        this.creator = creator;
        this.photoUrl = photoUrl;
        this.downloadUrl = downloadUrl;
        this.bookTitle = bookTitle;
        this.yearIssue = yearIssue;
        this.selected = selected;
    }

    @Generated(hash = 1609106004)
    public CnkiArticleBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getBookTitle() {
        return this.bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getYearIssue() {
        return this.yearIssue;
    }

    public void setYearIssue(String yearIssue) {
        this.yearIssue = yearIssue;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
