/*
 * Same registration as Patent_DetailActivityFuncManager, but for Patent_DetailNewActivity: one map
 * entry, keyed by the target's toString plus ".existInMyFavorite.existInMyFavorite", that calls
 * its existInMyFavorite.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class Patent_DetailNewActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override
    public void init(Object target) {
        //existInMyFavorite
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object target, Object[] args) {
                if (target instanceof Patent_DetailNewActivity) {
                    ((Patent_DetailNewActivity) target).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
