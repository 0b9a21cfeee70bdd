/*
 * Registers, per owner, a named callback that forwards to
 * SourceJournalDetailActivity.existInMyFavorite(), and exposes the map so callers can look
 * functions up by key.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class SourceJournalDetailActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object owner) {
        // The key is the owner's toString() plus a fixed suffix; a repeated init with the same
        // owner string replaces the entry.
        mFunctionMap.put(owner.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object object, Object[] params) {
                // Objects of any other type are ignored.
                if (object instanceof SourceJournalDetailActivity) {
                    ((SourceJournalDetailActivity) object).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
