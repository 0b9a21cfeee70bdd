/*
 * Every list goes through getList and saveList. The key is made per user by userKey, the value is
 * the whole list as Gson JSON, and each add or delete reads the full list, changes it and writes
 * it all back. Adds put a new item first and ignore an id already present; deletes remove every
 * item with the id. The theme pattern is kept as a raw string, and the literature lists are read
 * element by element into a class the caller names.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.bean.BaseLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.bean.ThemeLiteraListItemBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The local copies of "my library": the followed subjects, journals, scholars, hot spots,
 * projects, meetings and themes, and the literature lists shown for them. Each is kept as JSON
 * in the shared preferences under a key of the current user (see UserCacheDataHelperManager), so
 * a visitor's follows live only here. A list that was never saved reads as empty.
 */
public class MyLibraryCacheDataManager {

    /**
     * Base names only; userKey turns each into the current user's key, so a change of user
     * switches all lists.
     */
    private static final String KEY_SUBJECT = "mylibrary_subject";
    private static final String KEY_JOURNAL = "mylibrary_journal";
    private static final String KEY_CREATOR = "mylibrary_creator";
    private static final String KEY_HOTSPOT = "mylibrary_hotspot";
    private static final String KEY_PROJECT = "mylibrary_project";
    private static final String KEY_MEET = "mylibrary_meet";
    private static final String KEY_THEME = "mylibrary_theme";
    private static final String KEY_MY_THEME = "mylibrary_my_theme";
    private static final String KEY_THEME_LITERA = "mylibrary_theme_litera";

    /**
     * One Gson shared by every method, for reading and writing alike.
     */
    private static final Gson sGson = new Gson();

    /*------------------------------ 学科 ------------------------------*/

    public static List<SubjectDataBean> getSubjectCacheData() {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds SubjectDataBean
        // items rather than generic maps.
        return getList(KEY_SUBJECT, new TypeToken<List<SubjectDataBean>>() {
        }.getType());
    }

    public static void saveSubjectData2Cache(List<SubjectDataBean> list) {
        saveList(KEY_SUBJECT, list);
    }

    /**
     * Duplicates are found by code, with two null codes matching. [A(code 1)] plus B(code 2) gives
     * [B, A]; adding another code-1 bean returns early and writes nothing.
     */
    public static void addItemSubject(SubjectDataBean bean) {
        List<SubjectDataBean> list = getSubjectCacheData();
        for (SubjectDataBean item : list) {
            if (equals(item.getCode(), bean.getCode())) {
                return;
            }
        }
        list.add(0, bean);
        saveSubjectData2Cache(list);
    }

    /**
     * Removes every item with the code and saves even when nothing matched.
     */
    public static void delItemSubject(String code) {
        List<SubjectDataBean> list = getSubjectCacheData();
        for (Iterator<SubjectDataBean> it = list.iterator(); it.hasNext(); ) {
            if (equals(it.next().getCode(), code)) {
                it.remove();
            }
        }
        saveSubjectData2Cache(list);
    }

    /*------------------------------ 期刊 ------------------------------*/

    public static List<JournalItemBean> getPagerCacheData() {
        return getList(KEY_JOURNAL, new TypeToken<List<JournalItemBean>>() {
        }.getType());
    }

    public static void savePagerData2Cache(List<JournalItemBean> list) {
        saveList(KEY_JOURNAL, list);
    }

    /**
     * Same rule as subjects, but items are matched on the ationid field.
     */
    public static void addItemJournal(JournalItemBean bean) {
        List<JournalItemBean> list = getPagerCacheData();
        for (JournalItemBean item : list) {
            if (equals(item.ationid, bean.ationid)) {
                return;
            }
        }
        list.add(0, bean);
        savePagerData2Cache(list);
    }

    /**
     * An empty list is still saved, as "[]", and reads back as empty.
     */
    public static void delItemJournal(String ationid) {
        List<JournalItemBean> list = getPagerCacheData();
        for (Iterator<JournalItemBean> it = list.iterator(); it.hasNext(); ) {
            if (equals(it.next().ationid, ationid)) {
                it.remove();
            }
        }
        savePagerData2Cache(list);
    }

    /*------------------------------ 学者 ------------------------------*/

    public static List<WriterBean> getCreatorCacheDataList() {
        return getList(KEY_CREATOR, new TypeToken<List<WriterBean>>() {
        }.getType());
    }

    public static void saveCreatorData2Cache(List<WriterBean> list) {
        saveList(KEY_CREATOR, list);
    }

    /**
     * Same rule, matched on getCode.
     */
    public static void addCreator2Cache(WriterBean bean) {
        List<WriterBean> list = getCreatorCacheDataList();
        for (WriterBean item : list) {
            if (equals(item.getCode(), bean.getCode())) {
                return;
            }
        }
        list.add(0, bean);
        saveCreatorData2Cache(list);
    }

    public static void delItemCreator(String code) {
        List<WriterBean> list = getCreatorCacheDataList();
        for (Iterator<WriterBean> it = list.iterator(); it.hasNext(); ) {
            if (equals(it.next().getCode(), code)) {
                it.remove();
            }
        }
        saveCreatorData2Cache(list);
    }

    /*------------------------------ 热点 ------------------------------*/

    public static List<HotTopic> getHotspotCacheDataList() {
        return getList(KEY_HOTSPOT, new TypeToken<List<HotTopic>>() {
        }.getType());
    }

    public static void saveHotspotData2Cache(List<HotTopic> list) {
        saveList(KEY_HOTSPOT, list);
    }

    /**
     * Same rule, matched on spotid.
     */
    public static void addHotspot2Cache(HotTopic bean) {
        List<HotTopic> list = getHotspotCacheDataList();
        for (HotTopic item : list) {
            if (equals(item.spotid, bean.spotid)) {
                return;
            }
        }
        list.add(0, bean);
        saveHotspotData2Cache(list);
    }

    public static void delItemHotspot(String spotid) {
        List<HotTopic> list = getHotspotCacheDataList();
        for (Iterator<HotTopic> it = list.iterator(); it.hasNext(); ) {
            if (equals(it.next().spotid, spotid)) {
                it.remove();
            }
        }
        saveHotspotData2Cache(list);
    }

    /*------------------------------ 项目 ------------------------------*/

    public static List<ProjectAttentionTitleBean> getProjectCacheDataList() {
        return getList(KEY_PROJECT, new TypeToken<List<ProjectAttentionTitleBean>>() {
        }.getType());
    }

    public static void saveProjectData2Cache(List<ProjectAttentionTitleBean> list) {
        saveList(KEY_PROJECT, list);
    }

    /**
     * Same rule, matched on sortcode.
     */
    public static void addProject2Cache(ProjectAttentionTitleBean bean) {
        List<ProjectAttentionTitleBean> list = getProjectCacheDataList();
        for (ProjectAttentionTitleBean item : list) {
            if (equals(item.sortcode, bean.sortcode)) {
                return;
            }
        }
        list.add(0, bean);
        saveProjectData2Cache(list);
    }

    /**
     * Removes every project with the sortcode and saves the rest.
     */
    public static void delItemProjct(String sortcode) {
        List<ProjectAttentionTitleBean> list = getProjectCacheDataList();
        for (Iterator<ProjectAttentionTitleBean> it = list.iterator(); it.hasNext(); ) {
            if (equals(it.next().sortcode, sortcode)) {
                it.remove();
            }
        }
        saveProjectData2Cache(list);
    }

    /*------------------------------ 会议 ------------------------------*/

    public static List<MeetBean> getMeetCacheDataList() {
        // Meetings are only read and saved as a whole list; there is no per-item add or delete
        // here.
        return getList(KEY_MEET, new TypeToken<List<MeetBean>>() {
        }.getType());
    }

    public static void saveMeetData2Cache(List<MeetBean> list) {
        saveList(KEY_MEET, list);
    }

    /*------------------------------ 主题 ------------------------------*/

    /**
     * The search pattern of the themes as the JSON text it was saved in; "" when none.
     */
    public static String getThemeCacheData() {
        // Returned as stored, without parsing; callers parse it themselves.
        return SPUtil.getInstance().getString(userKey(KEY_THEME), "");
    }

    public static void saveThemeData2Cached(String json) {
        // Stored as given, under the current user's theme key.
        SPUtil.getInstance().putString(userKey(KEY_THEME), json);
    }

    public static List<ThemeAttentionBean> getMyThemeCacheData() {
        return getList(KEY_MY_THEME, new TypeToken<List<ThemeAttentionBean>>() {
        }.getType());
    }

    public static void saveMyThemeData2Cached(List<ThemeAttentionBean> list) {
        saveList(KEY_MY_THEME, list);
    }

    public static List<ThemeLiteraListItemBean> getThemeLiteraListCache() {
        return getList(KEY_THEME_LITERA, new TypeToken<List<ThemeLiteraListItemBean>>() {
        }.getType());
    }

    public static void saveThemeLiteraListData2Cache(List<ThemeLiteraListItemBean> list) {
        saveList(KEY_THEME_LITERA, list);
    }

    /*------------------------------ 文献列表 ------------------------------*/

    /**
     * The literature list saved under the key, each item read as the given bean class.
     */
    public static List<BaseLiteraListItemBean> getLiteraListCacheData(Class beanClass, String key) {
        // beanClass is raw, so each element is read as that class and then cast; a class outside
        // BaseLiteraListItemBean's family makes the cast throw into the catch.
        List<BaseLiteraListItemBean> result = new ArrayList<BaseLiteraListItemBean>();
        String json = SPUtil.getInstance().getString(userKey(key), "");
        if (json == null || json.length() == 0) {
            return result;
        }
        try {
            // The text is split into elements first, so each one can be read as the caller's
            // class; the declared list type names only the base class.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                result.add((BaseLiteraListItemBean) sGson.fromJson(element, beanClass));
            }
        } catch (Exception e) {
            // One bad element empties the whole result, so a partial list is never returned.
            result.clear();
        }
        return result;
    }

    public static void saveLiteraListData2Cache(List<BaseLiteraListItemBean> list, String key) {
        // Written under the current user's form of the caller's key, the same key
        // getLiteraListCacheData reads.
        SPUtil.getInstance().putString(userKey(key), sGson.toJson(list));
    }

    /*------------------------------------------------------------------*/

    private static String userKey(String key) {
        // The per-user prefix comes from UserCacheDataHelperManager, so every read and write goes
        // through the current user's key.
        return UserCacheDataHelperManager.getUserCachePrefixName(key);
    }

    private static <T> List<T> getList(String key, Type type) {
        // A missing key reads as "", which skips parsing below.
        String json = SPUtil.getInstance().getString(userKey(key), "");
        List<T> list = null;
        if (json != null && json.length() > 0) {
            try {
                // Gson returns null for the text "null" and throws on malformed JSON; both end as
                // an empty list.
                list = sGson.fromJson(json, type);
            } catch (Exception e) {
                list = null;
            }
        }
        // Always a list, so callers can add to it and save it back without a null check.
        return list == null ? new ArrayList<T>() : list;
    }

    private static void saveList(String key, List<?> list) {
        // A null list is stored as the text "null", which getList reads back as empty.
        SPUtil.getInstance().putString(userKey(key), sGson.toJson(list));
    }

    private static boolean equals(String a, String b) {
        // Null-safe comparison: two null ids match, and null never matches a non-null id.
        return a == null ? b == null : a.equals(b);
    }
}
