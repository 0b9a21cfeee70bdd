/*
 * Registers a named callback for a target object. The callback calls existInMyFavorite on an
 * Achievement_DetailNewActivity. init fills the map, and getFunctionMap hands it to whoever looks
 * up functions by key.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The function that Achievement_DetailNewActivity queues (existInMyFavorite), under the key built
 * from the activity's toString, as for the other detail pages.
 */
public class Achievement_DetailNewActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    /**
     * The key starts with target.toString(), so each target gets its own entry. Calling init again
     * with the same target replaces that entry.
     */
    @Override
    public void init(Object target) {
        //existInMyFavorite
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object target, Object[] args) {
                // A target of any other type is ignored without error.
                if (target instanceof Achievement_DetailNewActivity) {
                    ((Achievement_DetailNewActivity) target).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
