/*
 * Plain data holder that the encyclopedia XML parser fills: tab maps each tab name to its words,
 * each word holds its resource items, and more holds one URL.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia;

import java.util.List;
import java.util.Map;

/**
 * 百科数据
 */
public class Encyclopedia {

    /**
     * A tab's value is null when that tab closed before any word was parsed inside it.
     */
    public Map<String, List<Word>> tab;
    public String more;

    /**
     * 百科词条
     */
    public static class Word {
        public String word;
        public List<Item> items;
    }

    /**
     * 资源数据
     */
    public static class Item {
        public String detailurl;
        public String itemcode;
        public String itemcls;
        public String wordscount;
        public String summary;
        public String bookname;
        public String bookcode;
    }
}
