/*
 * A plain holder for one cached image, with a getter and a setter for each field and no checks: a
 * URL, an image name, a last-modified value kept as a String, and a long cache date.
 */
package com.android.common.cache.fi.bean;

/**
 * 一张缓存图片：地址、本地文件、服务端的 Last-Modified 与缓存时间。
 */
public class CacheImageBean {

    private String url;
    private String imageName;
    private String lastModified;
    private long cacheDate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public long getCacheDate() {
        return cacheDate;
    }

    public void setCacheDate(long cacheDate) {
        this.cacheDate = cacheDate;
    }
}
