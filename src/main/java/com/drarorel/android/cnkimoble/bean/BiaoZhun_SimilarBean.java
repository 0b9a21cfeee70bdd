/*
 * Holds a standard recommendation response: rows of name-value cells, plus a count, description,
 * error code, error message and processing time.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

/**
 * 标准推荐实体
 */
public class BiaoZhun_SimilarBean extends ParentBean {

    public ArrayList Info;
    public ArrayList<SimilarBean> Rows;
    public int Count;
    public String Description;
    public int ErrorCode;
    public String ErrorMessage;
    public int ProcessingTime;


    /**
     * SimilarBean and Bean are non-static inner classes, so each instance needs an enclosing
     * BiaoZhun_SimilarBean instance.
     */
    public class SimilarBean {
        public String Id;
        public String Type;
        public ArrayList<Bean> Cells;
    }

    public class Bean {
        public String Value;
        public String Name;
    }


    /**
     * Returns null, so this bean supplies no number to ParentBean callers.
     */
    @Override
    public String getNO() {
        return null;
    }
}
