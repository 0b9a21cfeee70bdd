/*
 * Carries one item of the yearly special feature and makes it Parcelable. writeToParcel writes the
 * seven fields in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.drarorel.android.cnkimoble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：年度特别策划Bean
 */

public class CycleViewPagerItemBean implements Parcelable {
    /**
     * 文章标题-{@code title}
     */
    public String title;
    /**
     * 作者 -{@code author}
     */
    public String author;
    /**
     * 总刊期-{@code issue}
     */
    public String issue;
    /**
     * 封面内容 -{@code content}
     */
    public int content;
    /**
     * 年 -{@code pubyear}
     */
    public String pubyear;
    /**
     * 文章ID-{@code id}
     */
    public String id;
    /**
     * 文章类型-{@code ARTICLE/PICTURES}
     */
    public String type;

    public CycleViewPagerItemBean() {
    }

    /**
     * Reads title, author, pubyear, issue, content, id, type; this order differs from the field
     * declarations (pubyear comes before issue) and must match writeToParcel, not the
     * declarations.
     */
    protected CycleViewPagerItemBean(Parcel in) {
        title = in.readString();
        author = in.readString();
        pubyear = in.readString();
        issue = in.readString();
        // content is read with readInt to match writeInt; reading it as a string would misalign
        // every field after it.
        content = in.readInt();
        id = in.readString();
        type = in.readString();
    }

    public static final Creator<CycleViewPagerItemBean> CREATOR = new Creator<CycleViewPagerItemBean>() {
        @Override
        public CycleViewPagerItemBean createFromParcel(Parcel in) {
            return new CycleViewPagerItemBean(in);
        }

        @Override
        public CycleViewPagerItemBean[] newArray(int size) {
            return new CycleViewPagerItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(pubyear);
        dest.writeString(issue);
        dest.writeInt(content);
        dest.writeString(id);
        dest.writeString(type);
    }
}
