/*
 * Keeps two search histories and per-category attention lists in SharedPreferences. The plain
 * history is one string under "record" in "searchrecord", newest first, with entries joined by
 * PLIST. The structured history is one JSON object under RECORD_KEY, keyed by title. Attention
 * lists live in a per-user preferences file, one key per classify, with entries joined by "-.-"
 * and multi-field entries packed with "_._". Each writer reads the current list, edits it,
 * rebuilds the joined string and commits synchronously.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.manager.UserCacheDataHelperManager;
import com.drarorel.android.component.GeneralUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchRecordUtil {
    /**
     * A digest computed once at class load and used as the history separator. getRecord passes it
     * to split unquoted, so it is treated as a regular expression. An entry that contains this
     * string would be split apart on read.
     */
    private static final String PLIST = GeneralUtil.CalcMd5("{~!@#$%^&*())(*&^%$#@!~}");
    private static final String RECORD_KEY = "record_key";
    private static final String SEARCH_RECORD = "search_record_json";
    public static final String VERSION1 = "111";
    public static final String VERSION2 = "112";

    public interface Classify {
        public static final String FASTNEWS = "fastnews";
        public static final String MEET = "meet";
        public static final String MEET_CODE = "meet_code";
        public static final String PROJECT = "project";
        public static final String SCHOLAR_HOME = "scholar_home";
        public static final String SUBJECT_CODE = "subject_code";
    }

    /**
     * Moves name to the front: an existing copy is removed first, so no duplicate remains, and the
     * list has no size cap. Example: stored ["a","b"] and a new "b" give ["b","a"], written as "b"
     * + PLIST + "a".
     */
    public static void putRecord(Context context, String name) {
        Application application = CnkiApplication.getInstance();
        SharedPreferences record = application.getSharedPreferences("searchrecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = record.edit();
        ArrayList<String> rList = getRecord(context);
        if (rList.contains(name)) {
            rList.remove(name);
        }
        rList.add(0, name);
        String rStr = "";
        for (int i = 0; i < rList.size(); i++) {
            if (i == rList.size() - 1) {
                rStr = rStr + rList.get(i);
            } else {
                rStr = rStr + rList.get(i) + PLIST;
            }
        }
        editor.putString("record", rStr).commit();
    }

    /**
     * Without the separator, the stored string is either one entry or "", and "" gives an empty
     * list. String.split drops trailing empty pieces.
     */
    public static ArrayList<String> getRecord(Context context) {
        ArrayList<String> rList = new ArrayList();
        String rStr = CnkiApplication.getInstance().getSharedPreferences("searchrecord", Context.MODE_PRIVATE).getString("record", "");
        if (rStr.contains(PLIST)) {
            try {
                for (String str : rStr.split(PLIST)) {
                    rList.add(str);
                }
            } catch (Exception e) {
            }
        } else if (!"".equals(rStr)) {
            rList.add(rStr);
        }

        return rList;
    }

    /**
     * Builds one JSON object of type and field details per title. Removing before putting replaces
     * any earlier entry for the same title. Any exception is swallowed, and the object is still
     * written as built so far.
     */
    public static void putRecord(String title, String typeKey, String typeCn, String typeEn, String fieldKey, String fieldCn, String fieldEn, int count) {
        JSONObject jsonObject = getRecordJson();
        JSONObject childJsonObject;
        try {
            childJsonObject = new JSONObject();
            childJsonObject.put("typeKey", typeKey);
            childJsonObject.put("typeCn", typeCn);
            childJsonObject.put("typeEn", typeEn);
            childJsonObject.put("fieldKey", fieldKey);
            childJsonObject.put("fieldCn", fieldCn);
            childJsonObject.put("fieldEn", fieldEn);
            childJsonObject.put("count", count);
            if(jsonObject == null)  jsonObject = new JSONObject();
            if(jsonObject.has(title))   jsonObject.remove(title);
            jsonObject.put(title, childJsonObject);
        } catch (Exception e) {}
        MyLog.v("searhclog", "history = " + jsonObject.toString());
        CnkiApplication.getInstance().getSharedPreferences(SEARCH_RECORD, Context.MODE_PRIVATE).edit().putString(RECORD_KEY, jsonObject.toString()).commit();
    }

    /**
     * Returns null for an empty, unparseable or non-object value. For example, a stored "[1]"
     * parses to a JSONArray, the cast fails, and null is returned.
     */
    public static JSONObject getRecordJson() {
        String json = CnkiApplication.getInstance().getSharedPreferences(SEARCH_RECORD, Context.MODE_PRIVATE).getString(RECORD_KEY, "");
        if(TextUtils.isEmpty(json)) return null;
        JSONTokener parser = new JSONTokener(json);
        Object object;
        try { object = parser.nextValue();} catch (Exception e) {return null; }
        if(object == null)  return null;
        try { return JSONObject.class.cast(object); } catch (Exception e) { return null; }
    }

    /**
     * Writes "" instead of removing the key, and getRecordJson treats "" as no record.
     */
    public static void clearRecordJson() {
        CnkiApplication.getInstance().getSharedPreferences(SEARCH_RECORD, Context.MODE_PRIVATE).edit().putString(RECORD_KEY, "").commit();
    }

    public static void clearRecord(Context context) {
        CnkiApplication.getInstance().getSharedPreferences("searchrecord", Context.MODE_PRIVATE).edit().putString("record", "").commit();
    }

    /**
     * Pattern.quote makes split treat "-.-" literally; unquoted, the dot would match any
     * character. Example: "a-.-b" gives ["a","b"].
     */
    public static ArrayList<String> getAttentionList(Context context, String classify) {
        ArrayList<String> cList = new ArrayList();
        String cStr = context.getSharedPreferences(getUserAttentionXmlName(), 0).getString(classify, "");
        if (cStr.contains("-.-")) {
            for (String str : cStr.split(Pattern.quote("-.-"))) {
                cList.add(str);
            }
        } else if (!"".equals(cStr)) {
            cList.add(cStr);
        }
        return cList;
    }

    /**
     * Appends only when str is absent, so a duplicate neither reorders the list nor writes
     * anything.
     */
    public static void putAttention(Context context, String classify, String str) {
        SharedPreferences record = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        SharedPreferences.Editor editor = record.edit();
        ArrayList<String> cList = getAttentionList(context, classify);
        if (!cList.contains(str)) {
            cList.add(str);
            String sStr = "";
            for (int i = 0; i < cList.size(); i++) {
                if (i == cList.size() - 1) {
                    sStr = sStr + cList.get(i);
                } else {
                    sStr = sStr + cList.get(i) + "-.-";
                }
            }
            editor.putString(classify, sStr).commit();
        }
    }

    /**
     * Packs the fields into a single attention entry. For example, ("x","y") becomes "x_._y",
     * which parse2Array splits back apart.
     */
    public static void putAttention2List(Context context, String classify, String... strs) {
        if (strs != null && strs.length != 0) {
            String combine = combineData(strs);
            putAttention(context, classify, combine);
        }
    }

    /**
     * Each element goes through its own read, edit and commit, so duplicates within cList are
     * added once.
     */
    public static void putAttentionList(Context context, String classify, List<String> cList) {
        for (int i = 0; i < cList.size(); i++) {
            SearchRecordUtil.putAttention(context, classify, cList.get(i));
        }
    }

    public static String combineData(String... strs) {
        String str = "";
        for (int i = 0; i < strs.length; i++) {
            if (i == strs.length - 1) {
                str = str + strs[i];
            } else {
                str = str + strs[i] + "_._";
            }
        }

        return str;
    }

    /**
     * Quoted split, so "_._" is matched literally. Trailing empty fields are dropped by
     * String.split.
     */
    public static String[] parse2Array(String data) {
        return data.split(Pattern.quote("_._"));
    }

    /**
     * Returns true only when an entry was removed. Only the first equal entry is removed, and
     * removing the last entry writes "".
     */
    public static boolean deleteAttention(Context context, String classify, String str) {
        boolean hasChanged = false;
        SharedPreferences record = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        SharedPreferences.Editor editor = record.edit();
        ArrayList<String> cList = getAttentionList(context, classify);
        if (cList.contains(str)) {
            cList.remove(str);
            hasChanged = true;
            String sStr = "";
            for (int i = 0; i < cList.size(); i++) {
                if (i == cList.size() - 1) {
                    sStr = sStr + cList.get(i);
                } else {
                    sStr = sStr + cList.get(i) + "-.-";
                }
            }
            editor.putString(classify, sStr).commit();
        }
        return hasChanged;
    }

    public static void deleteAttentionList(Context context, String classify) {
        context.getSharedPreferences(getUserAttentionXmlName(), 0).edit().putString(classify, "").commit();
    }

    /**
     * Returns true once per stored version and then records VERSION2, so later calls return false.
     * A stored "111" returns true and is overwritten. This flag uses the plain "attention" file,
     * not the per-user one.
     */
    public static boolean isFirst(Context context) {
        SharedPreferences record = context.getSharedPreferences("attention", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = record.edit();
        String isfirst = record.getString("isfirst", "");
        if (!isfirst.isEmpty() && isfirst.equals(VERSION2)) {
            return false;
        }
        editor.putString("isfirst", VERSION2).commit();
        return true;
    }

    /**
     * Every attention method resolves the file name through this call each time it runs, so reads
     * and writes go to whatever name it returns at that moment.
     */
    private static String getUserAttentionXmlName() {
        return UserCacheDataHelperManager.getUserCachePrefixName("attention");
    }
}
