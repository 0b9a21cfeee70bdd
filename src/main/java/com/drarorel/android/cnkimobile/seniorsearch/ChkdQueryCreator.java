package com.drarorel.android.cnkimobile.seniorsearch;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the filter string from the search word and an optional JSON array of objects that carry a
 * "Code" field. Any empty input or parse failure falls back to the query without codes. The search
 * word has each single quote doubled before it is placed between quotes.
 */
public class ChkdQueryCreator {
    /**
     * 格式 <p/>
     * ((MMAINKEY eq '' and (MCNTEXT eq '' or MENTEXT eq '')) or MMAINKEY eq '')
     * or
     * ((MMAINKEY eq '' and (MCNTEXT eq '' or MENTEXT eq ''))
     * or (MMAINKEY eq '' and (MCNTEXT eq '' or MENTEXT eq '')...))
     */
    public static String getChkdQuery(String searchWord, String mainkeyJson) {
        if (searchWord != null) {
            searchWord = searchWord.replace("'", "''");
        }
        StringBuilder chkdQueryBuider = new StringBuilder();
        try {
            if (TextUtils.isEmpty(mainkeyJson)) {
                return getChkdQueryWithNoCode(searchWord);
            }
            JSONArray mainkeyArray = new JSONArray(mainkeyJson);
            if (mainkeyArray.length() > 0) {

                for (int i = 0; i < mainkeyArray.length(); i++) {
                    JSONObject obj = mainkeyArray.getJSONObject(i);
                    if (obj != null && obj.has("Code")) {
                        String mainKey = obj.getString("Code");
                        if (!TextUtils.isEmpty(mainKey)) {
                            // The opening parenthesis is written only before the first code that
                            // is actually used. A separator is added only once the builder holds
                            // text, so skipped entries leave no dangling "or".
                            if (i > 0 && !TextUtils.isEmpty(chkdQueryBuider.toString())){
                                chkdQueryBuider.append(" or ");
                            }else {
                                chkdQueryBuider.append("(");
                            }
                            chkdQueryBuider.append("((MMAINKEY eq '").append(mainKey)
                                    .append("' and(MCNTEXT eq '").append(searchWord)
                                    .append("' or MENTEXT eq '").append(searchWord).append("')")
                                    .append(") or MMAINKEY eq '")
                                    .append(mainKey).append("')");
                        }

                    }
                }
                // This closing parenthesis is always added, even when no code was used. In that
                // case the builder holds only ")", which has length 1.
                chkdQueryBuider.append(")");
                // A length below 2 means no code was used and only the lone ")" is present. The
                // method then falls back to the query without codes.
                if (chkdQueryBuider.toString().length() < 2){
                    return getChkdQueryWithNoCode(searchWord);
                }else {
                    return chkdQueryBuider.toString();
                }

            }else {
                return getChkdQueryWithNoCode(searchWord);
            }
        }catch (Exception e){
            e.printStackTrace();
            return getChkdQueryWithNoCode(searchWord);
        }

    }

    /**
     * 不带code的查询
     */
    private static String getChkdQueryWithNoCode(String searchWord) {
        // Matches the word against the text fields combined with the subject and classification
        // fields, or against the subject and classification fields alone.
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("((")
                .append("( MCNTEXT eq '").append(searchWord).append("' or MENTEXT eq '").append(searchWord).append("') and ")
                .append("((")
                .append("( Subject eq '").append(searchWord).append("' or MICD eq '").append(searchWord).append("')")
                .append(" or MSUBRELATED eq '").append(searchWord).append("'")
                .append(")))")
                .append(" or ")
                .append("(")
                .append("( Subject eq '").append(searchWord).append("' or MICD eq '").append(searchWord).append("')")
                .append(" or MSUBRELATED eq '").append(searchWord).append("'")
                .append("))");

        return queryBuilder.toString();
    }
}
