package com.drarorel.android.cnkimobile.search.tranass.word;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a row-and-cell response; listToMap flattens each row's Name/Value cells into one map in
 * mTranCell, which stays null until that call.
 */
public class TranWord {

    public int ErrorCode;
    public String ErrorMessage;
    public String Description;
    public int Count;
    public List<Cells> Rows;

    /**
     * One map per usable row in Rows order; null rows or rows without Cells are skipped, so
     * indexes may not match Rows.
     */
    public List<HashMap<String,String>> mTranCell;

    public static class Cells
    {
        public String Type;
        public String Id;
        public List<Property> Cells;
    }

    public static class Property {
        public String Name;
        public String Value;
    }

    public void listToMap(){
        if(Rows == null){
            return;
        }
        mTranCell = new ArrayList<>();
        for(TranWord.Cells t : Rows){
            if(t == null || t.Cells == null){
                continue;
            }
            HashMap<String,String> map = new HashMap<>();
            for(TranWord.Property p : t.Cells){
                // Null or empty names are dropped; a repeated Name keeps the last Value, so cells
                // (a,1),(a,2) give {a=2}.
                if(p == null || TextUtils.isEmpty(p.Name)){
                    continue;
                }
                map.put(p.Name,p.Value);
            }
            mTranCell.add(map);
        }
    }
}
