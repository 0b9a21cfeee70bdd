/*
 * Holds one special-topic column, with its id, name and introduction, plus the list of entries
 * shown under it, each a ColumnChildItemBean. Both classes are Serializable, and the nested class
 * is static, so an entry can be created and serialized without a column instance. Serializing a
 * column also requires the List object held in cells to be serializable.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题栏目
 */

public class SpecialTopicColumnBean implements Serializable {
    public String columnid;//所属栏目ID
    public String column;//所属栏目
    public String intro;//栏目简介
    public List<ColumnChildItemBean> cells; //栏目内文

    @Override
    public String toString() {
        // cells is printed through the list's own toString, which calls each entry's toString, so
        // one log line grows with the number of entries; a null list prints as null.
        return "SpecialTopicColumnBean{" +
                "columnid='" + columnid + '\'' +
                ", column='" + column + '\'' +
                ", intro='" + intro + '\'' +
                ", cells=" + cells +
                '}';
    }

    public static class ColumnChildItemBean implements Serializable {
        public String fileid;//栏目内文fileID
        public String title;//名字
        public String source;
        public String year;//年
        public String issue;//期
        public String author;//作者
        public String brief;//摘要
        public String citedtimes;//被引数
        public String downloadedtimes;//下载数
        public String updatetime;//最新时间
        public String date;

        @Override
        public String toString() {
            // Every field is printed quoted in declaration order, and null values show as 'null'.
            return "ColumnChildItemBean{" +
                    "fileid='" + fileid + '\'' +
                    ", title='" + title + '\'' +
                    ", source='" + source + '\'' +
                    ", year='" + year + '\'' +
                    ", issue='" + issue + '\'' +
                    ", author='" + author + '\'' +
                    ", brief='" + brief + '\'' +
                    ", citedtimes='" + citedtimes + '\'' +
                    ", downloadedtimes='" + downloadedtimes + '\'' +
                    ", updatetime='" + updatetime + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }
    }
}
