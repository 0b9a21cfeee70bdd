/*
 * Holds a result flag, a count and a list of SearchPattern entries, each with an id, a time
 * string, a formal string and a map from string keys to lists of PatternContent. A PatternContent
 * carries three string fields that describe one condition. All classes only store values through
 * plain getters and setters, and nothing checks that count agrees with the size of the list.
 */
package com.drarorel.android.cnkimobile.searchpattern;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownSearchPattern {

    private boolean result;
    private int count;
    /**
     * Stored and returned as given, without a copy, so the caller that set it and any caller that
     * reads it share the same list.
     */
    private List<SearchPattern> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchPattern> getData() {
        return data;
    }

    public void setData(List<SearchPattern> data) {
        this.data = data;
    }

    public static class SearchPattern {

        private int id;
        private String time;
        private String formal;
        /**
         * Exposed through getContentMap and setContentMap; may be null, in which case toString
         * prints patternContentMap=null.
         */
        private Map<String, List<PatternContent>> content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFormal() {
            return formal;
        }

        public void setFormal(String formal) {
            this.formal = formal;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Map<String, List<PatternContent>> getContentMap() {
            return content;
        }

        public void setContentMap(Map<String, List<PatternContent>> patternContentMap) {
            this.content = patternContentMap;
        }

        @Override
        public String toString() {
            return "SearchPattern{" +
                    "id=" + id +
                    ", formal='" + formal + '\'' +
                    ", time='" + time + '\'' +
                    ", patternContentMap=" + content +
                    '}';
        }

        /**
         * Appends the toString of each PatternContent under one map key. The loop ends with break
         * after its first pass, so only the first key the iterator returns is used, and which key
         * that is depends on the map's iteration order. A null map, or a null list for that key,
         * adds nothing.
         */
        private String getContentStr() {
            String contentStr = null;
            if (content != null) {
                Iterator<String> keyIterator = content.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    List<PatternContent> patternContentList = content.get(key);
                    if (patternContentList != null) {
                        for (int i = 0; i < patternContentList.size(); i++) {
                            contentStr += patternContentList.get(i).toString();
                        }
                    }
                    break;
                }
            }
            return contentStr;
        }
    }

    /**
     * One entry in a SearchPattern content list; toString wraps each field in single quotes and
     * prints a null field as the text null.
     */
    public static class PatternContent {

        private String typeen;
        private String seaval;
        private String searlation;

        public String getTypeen() {
            return typeen;
        }

        public void setTypeen(String typeen) {
            this.typeen = typeen;
        }

        public String getSeaval() {
            return seaval;
        }

        public void setSeaval(String seaval) {
            this.seaval = seaval;
        }

        public String getSearlation() {
            return searlation;
        }

        public void setSearlation(String searlation) {
            this.searlation = searlation;
        }

        @Override
        public String toString() {
            return "PatternContent{" +
                    "typeen='" + typeen + '\'' +
                    ", seaval='" + seaval + '\'' +
                    ", searlation='" + searlation + '\'' +
                    '}';
        }
    }
}
