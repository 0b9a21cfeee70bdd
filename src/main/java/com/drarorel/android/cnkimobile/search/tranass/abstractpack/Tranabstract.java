/*
 * Holds a paged abstract response: error code and message, total Count, Start offset and Rows of
 * named cells. listToMap copies each row's cells into mPropertyMap keyed by cell name, which is
 * the map ActivityAbstractDetail reads for the EN and CN values.
 */
package com.drarorel.android.cnkimobile.search.tranass.abstractpack;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class Tranabstract {

    public int ErrorCode;
    public String ErrorMessage;
    public int Count;
    public int Start;
    public List<Row> Rows;

    /**
     * 将每行的 Cells 按 Name 存入 mPropertyMap
     */
    public void listToMap() {
        if (Rows == null) {
            return;
        }

        for (Row row : Rows) {
            if (row == null) {
                continue;
            }
            if (row.mPropertyMap == null) {
                // An existing map is kept, and cells are added to it.
                row.mPropertyMap = new HashMap<>();
            }

            // A later cell with the same name overwrites an earlier one. A null cell ends the
            // whole method, so the remaining rows are not mapped.
            for (Cell cell : row.Cells) {
                if (cell == null) {
                    return;
                }
                if (TextUtils.isEmpty(cell.Name)) {
                    continue;
                }
                row.mPropertyMap.put(cell.Name, cell.Value);
            }
        }
    }



    public static class Row {
        public String Type;
        public String Id;
        public List<Cell> Cells;
        public HashMap<String, String> mPropertyMap;
    }



    public static class Cell {
        public String Name;
        public String Value;
    }
}
