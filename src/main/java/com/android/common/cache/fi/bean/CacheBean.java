/*
 * A plain holder for one cached result, with a getter and a setter for each field and no checks: a
 * URL, result bytes, a cache time kept as a String, and an int cache type.
 */
package com.android.common.cache.fi.bean;

/**
 * 一条 HTTP 结果缓存：地址、结果字节、缓存时间（毫秒的文字形式）与缓存类型。
 */
public class CacheBean {

    private String url;
    /**
     * The array is stored and returned by reference, so a caller that changes it changes the
     * bean's data.
     */
    private byte[] parseResult;
    private String cacheTime;
    private int cacheType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getParseResult() {
        return parseResult;
    }

    public void setParseResult(byte[] parseResult) {
        this.parseResult = parseResult;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
