/*
 * Plain holder for one comment: file type and id, title, content, score, numeric id, time, table
 * name, and start/length paging values. CommentNetImp fills it from a map, from its init arguments
 * or from each element of a server reply, and reads it back when building add, delete and
 * batch-delete requests. Each setter pairs with one getter and none of them checks its input.
 */
package com.drarorel.android.cnkimobile.person.net;

public class CommentInnerData {
    /**
     * 评论
     */
    private String typeid;

    private String fileid;

    private String title;

    private String content;

    private String score;

    /**
     * Stays 0 when never set; batch delete sends this value formatted as a decimal string key.
     */
    private int id;

    private String time;

    /**
     * Set only from a server reply in CommentNetImp; batch delete pairs it with the id, so a
     * record built by hand leaves it null.
     */
    private String tablename;

    /**
     * start and length are set by CommentNetImp.init(Map) but its paging reads its own mStart and
     * mLength, not these two fields.
     */
    private int start;

    private int length;

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Stores into content; setCotent and getCotent are the only accessors for that field.
     */
    public void setCotent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTableName(String tableName) {
        tablename = tableName;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Stores into length; callers must use this name when setting and getLength when reading.
     */
    public void setLenght(int lenght) {
        this.length = lenght;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getFileid() {
        return fileid;
    }

    public String getTitle() {
        return title;
    }

    public String getCotent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getTableName() {
        return tablename;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
