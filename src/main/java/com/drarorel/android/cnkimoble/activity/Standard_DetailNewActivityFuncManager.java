/*
 * Registers callable functions for Standard_DetailNewActivity in a map that other code looks up by
 * string key. init adds one entry keyed by the activity's toString followed by
 * ".existInMyFavorite.existInMyFavorite". Calling init again for the same activity replaces that
 * entry.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class Standard_DetailNewActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();


    @Override
    public void init(Object activity) {

        mFunctionMap.put(activity.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object object, Object[] args) {
                // Any other target is ignored silently.
                if (object instanceof Standard_DetailNewActivity) {
                    ((Standard_DetailNewActivity) object).existInMyFavorite();
                }
            }
        });


    }

    @Override
    public Map<String, Function> getFunctionMap() {
        // Returns the live map, not a copy, so entries added by later init calls are visible to
        // holders.
        return mFunctionMap;
    }
}
