/*
 * Maps one key, the target's toString plus ".existInMyFavorite.existInMyFavorite", to a Function
 * that calls existInMyFavorite on a ReferenceBook_DetailNewActivity owner. That activity's
 * afterinit queues a job under the same two names, and other owners are ignored.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ReferenceBook_DetailNewActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object target) {
        // Calling init again with the same target replaces this entry. getFunctionMap returns the
        // live map.
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object owner, Object[] args) {
                if (owner instanceof ReferenceBook_DetailNewActivity) {
                    ((ReferenceBook_DetailNewActivity) owner).existInMyFavorite();

                }
            }
        });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
