/*
 * Describes search configuration as three lists of Data entries, each carrying its own search and
 * order property lists.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class SearchParmJsonBean {
    public ArrayList<Data> objects;
    public ArrayList<Data> models;
    public ArrayList<Data> publication;

    /**
     * Data, SearchData and OrderData are inner, non-static classes, so creating one directly needs
     * an enclosing SearchParmJsonBean instance.
     */
    public class Data {
        public String type;
        public String typech;
        public String queryfield;
        public ArrayList<SearchData> searchproperty;
        public ArrayList<OrderData> orderproperty;

    }

    public class SearchData {
        public String name;
        public String order_prior;
        public String mapping;
        public String filter;
    }

    public class OrderData {
        public String name;
        public String mapping;
        public String filter;
    }
}
