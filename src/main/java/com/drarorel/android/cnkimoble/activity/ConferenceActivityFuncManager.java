/*
 * Maps a string key to a callback for ConferenceActivity: init stores one Function under a key
 * built from the given object's toString(), and getFunctionMap returns that same map.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ConferenceActivityFuncManager implements IFunction {

    // 存放当前activity中的函数
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Object clazz) {
        // If toString() gives "X", the key is "X.existInMyFavorite.existInMyFavorite"; calling
        // init again with the same object replaces the entry.
        mFunctionMap.put(clazz.toString() + "." + "existInMyFavorite" + "." + "existInMyFavorite", new Function() {
            @Override
            public void function(Object clazz, Object[] arg) {
                // Any other object type is ignored, and arg is not used.
                if (clazz instanceof ConferenceActivity) {
                    ((ConferenceActivity) clazz).existInMyFavorite();
                }

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }

}
