/*
 * Two static lookups for the advanced search: one maps a relation label to and/or/not by its
 * position in a string-array resource, the other maps a database display title to its type code
 * using parallel lists from SearchParmJsonUtils.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

public class SeniorSearchUtil {
    /**
     * Only array position matters: trimmed input equal to entry 0 gives "and", entry 1 "or", entry
     * 2 "not". No match, or an array shorter than three entries, gives an empty string.
     */
    public static String oper2English(String oper) {
        Context context = CnkiApplication.getInstance();
        String[] operArray = context.getResources().getStringArray(R.array.search_conditions_relation_list);
        if (operArray.length < 3) {
            return "";
        }

        oper = oper.trim();
        if (oper.equals(operArray[0])) {
            return "and";
        }

        if (oper.equals(operArray[1])) {
            return "or";
        }

        if (oper.equals(operArray[2])) {
            return "not";
        }

        return "";
    }

    /**
     * The index into the titles list is reused on the types list and bounds-checked against its
     * size; a missing title (index -1) or an out-of-range index gives an empty string.
     */
    public static String dataBase2En(String type) {
        int index = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(type);

        if (index > -1 && index < SearchParmJsonUtils.getInstance().getAllTypes().size()) {
            return SearchParmJsonUtils.getInstance().getAllTypes().get(index);
        }

        return "";
    }
}
