/*
 * A mutable holder with a getter and setter for each of its four String fields. There is no
 * validation and no defaults, so every field is null until set.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * A journal found when adding an attention: id, title, author and type.
 */
public class PagerAttentionBean implements java.io.Serializable {

    private String author;
    private String id;
    private String title;
    private String type;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
