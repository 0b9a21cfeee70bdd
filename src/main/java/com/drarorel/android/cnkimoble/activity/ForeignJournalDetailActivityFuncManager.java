/*
 * Builds a per-instance lookup table that maps a string key to a callback, which calls
 * existInMyFavorite on a ForeignJournalDetailActivity; init fills the map and getFunctionMap
 * exposes it.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ForeignJournalDetailActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object object) {

        // The key is the instance's toString plus the method name twice, so each instance gets its
        // own entry; the instanceof check ignores any other receiver.
        mFunctionMap.put(object
                .toString()
                + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object objectInner, Object[] args) {
                if(objectInner instanceof ForeignJournalDetailActivity) {
                    ((ForeignJournalDetailActivity)objectInner).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
