/*
 * Keeps one on/off flag per log tag and persists the whole set as a JSON object string in shared
 * preferences under the key taglist. getTagList builds the map once, from the stored string or,
 * failing that, from MyLogTagHelper's list of every MyLogTag value set to false, and both sources
 * go through parser. The map is kept in mList and returned as is, so callers change flags in place
 * and then call saveTagSetting to store them.
 */
package com.drarorel.android.cnkimobile.mylogtag;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.Singleton;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogTagManager {
    private static final String LOGTAG = "taglist";
    // 单例工厂
    private static Singleton<LogTagManager> mSingleton = new Singleton<LogTagManager>() {
        @Override
        protected LogTagManager create() {
            return new LogTagManager();
        }
    };

    // 单例私有构造
    private LogTagManager() {
    }

    // 单例构造
    public static LogTagManager getInstance() {
        return mSingleton.getInstance();
    }

    // tag列表
    private Map<String, Boolean> mList;

    // 从缓存取tag列表
    private Map<String, Boolean> getTagListFromCache() {
        String list = MySharedPreferences.getMySharedPreferences().getValue(LOGTAG, "");
        return parser(list);
    }

    // 从类中取tag列表
    private Map<String, Boolean> getTagListFromClazz() {
        String list = MyLogTagHelper.getTag();
        return parser(list);
    }

    /**
     * Returns null for empty text, a non-object top value, or any value getBoolean rejects, so one
     * bad entry discards the whole map.
     */
    private Map<String, Boolean> parser(String list) {

        if (TextUtils.isEmpty(list))
            return null;

        Map<String, Boolean> map = new HashMap<>();
        JSONTokener jsonTokener = new JSONTokener(list);
        try {
            Object obj = jsonTokener.nextValue();
            if (obj == null)
                return null;

            JSONObject object = null;
            try {
                // A top-level array or string makes the cast throw; it is caught here and falls
                // through to the null check below.
                object = JSONObject.class.cast(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (object == null)
                return null;

            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getBoolean(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    public Map<String, Boolean> getTagList() {
        // mList stays null when both sources fail, so each later call retries the cache and the
        // reflection fallback until one succeeds.
        if (mList != null)
            return mList;
        Map<String, Boolean> list = getTagListFromCache();
        if (list == null)
            list = getTagListFromClazz();
        mList = list;
        return mList;
    }

    public void saveTagSetting() {
        // Nothing is written until getTagList has produced a map.
        if (mList == null)
            return;
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> entry : mList.entrySet()) {
                if (entry == null)
                    continue;
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MySharedPreferences.getMySharedPreferences().setValue(LOGTAG, object.toString());
    }
}
