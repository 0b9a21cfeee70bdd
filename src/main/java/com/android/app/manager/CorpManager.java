/*
 * Keeps one process-wide map of corporation settings, stored as JSON in the app's private file
 * corp.txt. The singleton loads the file when it is built. resetCorpInfo overwrites the file,
 * drops the singleton and empties the cached map. getCorpInfo then rereads the file whenever the
 * cached map is empty, and a missing or unparsable file yields an empty map instead of an
 * exception.
 */
package com.android.app.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.custom.MainApp;
import com.android.util.IoUtil;
import com.android.util.ObjectFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class CorpManager {
    private static CorpManager instance;
    private Map<String, Object> corpData = ObjectFactory.newHashMap();

    private CorpManager() {
        corpData = this.initCorpInfo();
    }

    public static CorpManager getInstance() {
        if(instance == null) {
            instance = new CorpManager();
        }

        return instance;
    }

    /**
     * Copies each entry into a JSON object and passes it to the string overload, so the file ends
     * up holding exactly these keys and none of the earlier settings.
     */
    public boolean resetCorpInfo(Context context, Map<String, Object> settingMap) {
        JSONObject json = new JSONObject();
        Iterator<String> iterator = settingMap.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            json.put(key, settingMap.get(key));
        }

        return this.resetCorpInfo(context, json.toJSONString());
    }

    public boolean resetCorpInfo(Context context, String setting) {
        FileOutputStream fos = null;

        boolean result;
        try {
            // Private mode, so each call replaces the whole file rather than appending to it.
            fos = context.openFileOutput("corp.txt", Context.MODE_PRIVATE);
            fos.write(setting.getBytes());
            // Dropping the instance makes the next getInstance build a manager that rereads the
            // file, and clearing the map makes callers still holding this object reload on their
            // next getCorpInfo.
            instance = null;
            this.corpData.clear();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    private Map<String, Object> initCorpInfo() {
        FileInputStream fis = null;

        Object fallback;
        try {
            String path = MainApp.getApp().getFilesDir().getAbsolutePath() + "/corp.txt";
            if(!IoUtil.isFileExist(path)) {
                return ObjectFactory.newHashMap();
            }

            fis = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read, then the bytes are
            // parsed as a JSON object into a Map.
            byte[] content = new byte[fis.available()];
            fis.read(content);
            fis.close();
            return (Map)JSON.parseObject(content, Map.class);
        } catch (Exception e) {
            // Any read or parse failure falls back to an empty map, which getCorpInfo later treats
            // as a cue to try loading again.
            fallback = ObjectFactory.newHashMap();
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return (Map<String, Object>)fallback;
    }

    public Map<String, Object> getCorpInfo() {
        // An empty map from a missing file, a failed parse or a reset triggers a reread, so a file
        // holding an empty JSON object is reread on every call.
        if(this.corpData.isEmpty()) {
            this.corpData = this.initCorpInfo();
        }

        return this.corpData;
    }
}
