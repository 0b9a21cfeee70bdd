/*
 * Reduces a table name to a known database code. It uppercases the name and returns the first code
 * from a fixed list that occurs inside it. A null or empty name comes back unchanged, and a name
 * with no match comes back uppercased.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

public class TranTypeHandle {
    /**
     * 转换传过来的数据库类型
     * @param type 数据库类型
     * @return 转换后的数据类型
     */
    public static String handleType(String type){
        if(TextUtils.isEmpty(type)){
            return type;
        }
        type = type.toUpperCase();
        // Checks run top to bottom, so order matters when a name contains several codes, e.g.
        // "cjfdtotal" becomes "CJFDTOTAL" and matches "CJFD", while "xskb_wwwx2020" yields
        // "XSKB_WWWX".
        if(type.contains("CYFD"))
            return "CYFD";
        if(type.contains("XSKB_WWWX"))
                return"XSKB_WWWX";
        if(type.contains("SCSD"))
                return "SCSD";
        if(type.contains("SOSD"))
                return"SOSD";
        if(type.contains("SCHF"))
                return"SCHF";
        if(type.contains("SCPD"))
                return"SCPD";
        if(type.contains("SSJD"))
                return"SSJD";
        if(type.contains("ACHIEVEMENT"))
                return"ACHIEVEMENT";
        if(type.contains("CRLDENG"))
                return"CRLDENG";
        if(type.contains("CBBD"))
                return"CBBD";
        if(type.contains("DKFX"))
                return "DKFX";
        if(type.contains("CJFD"))
                return "CJFD";
        if(type.contains("CRFD"))
                return  "CRFD";
        if(type.contains("CAPJ"))
                return  "CAPJ";
        if(type.contains("CDFD"))
                return  "CDFD";
        if(type.contains("CMFD"))
                return  "CMFD";
        if(type.contains("CPFD"))
                return  "CPFD";
        if(type.contains("CCND"))
                return  "CCND";
        return type;
    }
}
