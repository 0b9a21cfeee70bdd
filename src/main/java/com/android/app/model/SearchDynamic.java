/*
 * Bean for one search result with a getter and setter per field; it also tells a multi-type list
 * adapter which row layout to use. getItemType derives the type from the image list alone, so
 * replacing imgUrls changes the row type. showType is stored but never consulted here.
 */
package com.android.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 工作动态搜索结果中的一条（由接口返回的 JSON 解析）；按图片数分为纯文字、单图、三图三种行。
 */
public class SearchDynamic implements MultiItemEntity {

    private String title;
    private String contentUrl;
    private String showType;
    private String releaseTime;
    /**
     * Both the display time and the timestamp are strings; nothing here converts between them.
     */
    private String releaseTimestamp;
    private int commentCount;
    private int likeCount;
    private List<String> imgUrls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseTimestamp() {
        return releaseTimestamp;
    }

    public void setReleaseTimestamp(String releaseTimestamp) {
        this.releaseTimestamp = releaseTimestamp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    /**
     * 0 无图，1 一到两张图（显示一张），2 三张及以上。
     */
    @Override
    public int getItemType() {
        // A null list and an empty list both mean the text-only row.
        if (imgUrls == null || imgUrls.isEmpty()) {
            return 0;
        }
        // Examples: 1 or 2 images give type 1, while 3 or 5 images give type 2.
        return imgUrls.size() >= 3 ? 2 : 1;
    }
}
