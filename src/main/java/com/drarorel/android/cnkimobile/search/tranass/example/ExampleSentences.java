/*
 * Holds an example-sentence response as deserialized from JSON: error fields, count, start, rows
 * of name/value cells and the parsed AllSentence. listToMap copies each row's cells into mProperty
 * so that values can be looked up by name.
 */
package com.drarorel.android.cnkimobile.search.tranass.example;

import java.util.HashMap;
import java.util.List;

public class ExampleSentences {

    public int ErrorCode;
    public String ErrorMessage;
    public int Count;
    public int Start;
    public ExampleSentenceCell AllSentence;
    public List<Row> Rows;

    public static class Cell {
        public String Name;
        public String Value;
    }

    public static class Row {
        public String Id;
        public String Type;
        public List<ExampleSentences.Cell> Cells;
        public HashMap<String, String> mProperty;
    }

    /**
     * Null rows and null cell lists are skipped, and a row's map is only created once it has a
     * non-null cell, so rows without cells keep a null mProperty. Cells sharing a Name overwrite
     * each other: two cells named SENTENCE leave the second value.
     */
    public void listToMap() {
        if (Rows == null) {
            return;
        }
        for (ExampleSentences.Row row : Rows) {
            if (row == null || row.Cells == null) {
                continue;
            }
            for (ExampleSentences.Cell cell : row.Cells) {
                if (cell == null) {
                    continue;
                }
                if (row.mProperty == null) {
                    row.mProperty = new HashMap<>();
                }
                row.mProperty.put(cell.Name, cell.Value);
            }
        }
    }

}
