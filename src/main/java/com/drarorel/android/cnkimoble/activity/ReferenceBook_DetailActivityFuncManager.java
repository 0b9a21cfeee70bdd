/*
 * Maps one key, the target's toString plus ".existInMyFavorite.existInMyFavorite", to a Function
 * that calls existInMyFavorite on the owner. The call happens only when the owner is a
 * ReferenceBook_DetailActivity; any other owner is ignored.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ReferenceBook_DetailActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object target) {
        // Calling init again with the same target replaces this entry. getFunctionMap returns the
        // live map, so it stays empty until init has run.
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object owner, Object[] args) {
                if (owner instanceof ReferenceBook_DetailActivity) {
                    ((ReferenceBook_DetailActivity) owner).existInMyFavorite();

                }
            }
        });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
