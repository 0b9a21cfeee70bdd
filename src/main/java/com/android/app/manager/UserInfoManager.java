/*
 * Keeps the current user's key-value info in a process-wide singleton, loaded lazily from a JSON
 * file in the app's private files directory. getUserInfo reads the file on its first call and then
 * returns the same cached map, so a caller's edits are visible to every caller. Those edits reach
 * the file only through resetUserInfo, which replaces the cache with a copy and rewrites the file.
 * Both methods lock on the instance.
 */
package com.android.app.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.custom.MainApp;
import com.android.util.IoUtil;
import com.android.util.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 当前用户信息（memberId、corpId、check 等），以 JSON 存于应用 files 目录的 userinfo.txt。
 * 调用方改动取得的表后用 {@link #resetUserInfo} 保存。
 */
public class UserInfoManager {

    private static final String FILE_NAME = "userinfo.txt";

    private static UserInfoManager instance;

    /**
     * Null until the first read or reset; afterwards it holds the map shared with every caller.
     */
    private Map<String, Object> userInfo;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * 保存的用户信息；没有时为空表。
     */
    @SuppressWarnings("unchecked")
    public synchronized <V> Map<String, V> getUserInfo() {
        if (userInfo == null) {
            userInfo = readUserInfo();
        }
        // The double cast only changes the static type; the entries are whatever the JSON or a
        // caller put in.
        return (Map<String, V>) (Map<String, ?>) userInfo;
    }

    /**
     * 以 info 替换保存的用户信息。
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean resetUserInfo(Context context, Map info) {
        // Copying keeps later changes to info out of the cache; the cache is replaced even if the
        // write below fails.
        Map<String, Object> copy = ObjectFactory.newHashMap();
        copy.putAll(info);
        userInfo = copy;
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            out.write(JSON.toJSONString(copy).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readUserInfo() {
        String path = MainApp.getApp().getFilesDir().getAbsolutePath() + File.separator + FILE_NAME;
        // A missing file gives an empty map rather than null.
        if (!IoUtil.isFileExist(path)) {
            return ObjectFactory.newHashMap();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] b = new byte[in.available()];
            in.read(b);
            Map<String, Object> map = JSON.parseObject(b, Map.class);
            Map<String, Object> result = ObjectFactory.newHashMap();
            if (map != null) {
                result.putAll(map);
            }
            return result;
        } catch (Exception e) {
            // Any read or parse error also yields an empty map, so callers never get an exception
            // or null from loading.
            return ObjectFactory.newHashMap();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
