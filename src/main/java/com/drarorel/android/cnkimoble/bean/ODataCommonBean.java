/*
 * Holds cells as a list rather than a map, so finding a value means scanning Cells for its Name.
 * Count is a separate total, not derived from Rows.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

/**
 * The common OData reply: the total count and the rows, each row a list of name/value cells.
 */
public class ODataCommonBean {

    public int Count;
    public List<Row> Rows;

    public static class Row {
        public String Id;
        public String Type;
        public List<NameValueCell> Cells;

        public static class NameValueCell {
            public String Name;
            public String Value;
        }
    }
}
