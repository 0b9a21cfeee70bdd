/*
 * Holds a row-and-cell response; listToMap copies each row's named cells into that row's mProperty
 * and leaves Rows in place.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranWorddict {
    public int ErrorCode;
    public String ErrorMessage;
    public String Description;
    public int Start;
    public int Count;
    public List<Row> Rows;

    public static class Row
    {
        public String Type;
        public String Id;
        /**
         * Filled by listToMap and created once the row has a non-null cell, so a row whose cells
         * all lack a Name gets an empty map.
         */
        public Map<String,Object> mProperty;
        public List<Cell> Cells;
    }
    public static class Cell
    {
        public String Name;
        public String Value;
    }
    public void listToMap(){

        if(Rows == null){
            return;
        }
        for(Row row : Rows){
            if(row == null || row.Cells == null){
                continue;
            }
            for(Cell cell : row.Cells){
                if(cell == null){
                    continue;
                }
                if(row.mProperty == null){
                    row.mProperty = new HashMap<>();
                }
                if(TextUtils.isEmpty(cell.Name)){
                    continue;
                }
                // A repeated Name keeps the later Value.
                row.mProperty.put(cell.Name,cell.Value);
            }
        }
    }

}
