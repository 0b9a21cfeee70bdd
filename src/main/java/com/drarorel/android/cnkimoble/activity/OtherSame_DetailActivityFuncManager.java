/*
 * Registers one callable entry that runs existInMyFavorite on an OtherSame_DetailActivity, keyed
 * by the given instance's toString plus ".existInMyFavorite.existInMyFavorite".
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class OtherSame_DetailActivityFuncManager implements IFunction {

    /**
     * Returned directly by getFunctionMap; each init call adds the entry for that instance's key
     * or overwrites it.
     */
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object instance) {
        mFunctionMap.put(instance.toString() + ".existInMyFavorite." + "existInMyFavorite", new Function() {
            @Override
            public void function(Object target, Object[] args) {
                // Any other target type is silently ignored.
                if (target instanceof OtherSame_DetailActivity) {
                    ((OtherSame_DetailActivity) target).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
