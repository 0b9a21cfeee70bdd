/*
 * Keeps a registry of watchers keyed by tag and sends an integer flag to the watcher registered
 * under a given tag. Attaching under an existing tag replaces that watcher, and a null or empty
 * tag makes every method return without doing anything.
 */
package com.drarorel.android.cnkimobile.search;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IWatched;
import com.drarorel.android.cnkimobile.library.interfaces.IWatcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Title 观察者接口实现类，管理adapter中item被过滤标识的需求
 */
public class AbsSelfBaseAdapter implements IWatched {

    protected Map<String, IWatcher> mWatcherMap;

    public AbsSelfBaseAdapter() {
        mWatcherMap = new LinkedHashMap<>();
    }

    @Override
    public void attach(String tag, IWatcher watcher) {
        if (TextUtils.isEmpty(tag)) return;
        mWatcherMap.put(tag, watcher);
    }

    @Override
    public void detach(String tag, IWatcher watcher) {
        if (TextUtils.isEmpty(tag)) return;
        // Removal goes by tag only; the watcher argument is never compared with the stored one.
        if (mWatcherMap.containsKey(tag))
            mWatcherMap.remove(tag);
    }

    @Override
    public void update(String tag, int flag) {
        if (TextUtils.isEmpty(tag)) return;
        IWatcher watcher = mWatcherMap.get(tag);
        if (watcher != null) watcher.update(flag);
    }
}
