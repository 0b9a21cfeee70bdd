package com.drarorel.android.cnkimoble;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A video put on the shelf: title, cover and the page that plays it. Kept by greenDAO and read
 * from the server's JSON rows.
 */
@Entity
public class CnkiVideoBean {

    @Id(autoincrement = true)
    public Long id;
    public String title;
    public String photoUrl;
    public String videoUrl;
    public String selected;

    @Generated(hash = 1045624170)
    public CnkiVideoBean(Long id, String title, String photoUrl, String videoUrl, String selected) {
        this.id = id;
        this.title = title;
        this.photoUrl = photoUrl;
        this.videoUrl = videoUrl;
        this.selected = selected;
    }

    @Generated(hash = 2092207281)
    public CnkiVideoBean() {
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

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
