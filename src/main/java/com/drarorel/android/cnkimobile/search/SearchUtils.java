/*
 * Static helper that maps one type code to another, ignoring case, and folds several codes into a
 * single group name.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;

public class SearchUtils {

    /**
     * 入口是 CAPJ/CJFD -> 应该用CJFD
     * 入口是 CCND -> 应该用CCNDQ
     * 入口是 CPFD/IPFD -> 应该用 CONFERENCE{CPFD,IPFD}
     * 入口是 SCSD/SOSD/SCHF -> 应该用STANDARD{SCSD,SOSD,SCHF}
     * 其它类型返回大写形式，空输入返回空串
     */
    public static String convertOdataType2ConfigType(String odataType) {
        if (TextUtils.isEmpty(odataType)) {
            return "";
        }
        String configType;

        // The input is upper-cased before matching, so "capj" and "Capj" both give "CJFD".
        switch (odataType.toUpperCase()) {
            case "CAPJ":
            case "CJFD":
                configType = "CJFD";
                break;
            case "CCND":
                configType = "CCNDQ";
                break;
            case "CPFD":
            case "IPFD":
                configType = "CONFERENCE{CPFD,IPFD}";
                break;
            case "SCSD":
            case "SOSD":
            case "SCHF":
                configType = "STANDARD{SCSD,SOSD,SCHF}";
                break;
            default: {
                // Unlisted codes pass through upper-cased; for example, "abcd" becomes "ABCD".
                configType = odataType.toUpperCase();
            }
        }

        return configType;
    }
}
