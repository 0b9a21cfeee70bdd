/*
 * Registers one named Function per activity that calls existInMyFavorite on a
 * ReferBook_PubActivity. init fills the map, which getFunctionMap then hands out.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ReferBook_PubActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override
    public void init(Object activity) {
        // The single key is the activity's toString() followed by
        // ".existInMyFavorite.existInMyFavorite".
        String baseKey = activity.toString() + ".existInMyFavorite.";
        mFunctionMap.put(baseKey + "existInMyFavorite", new Function() {

            @Override
            public void function(Object reference, Object[] objs) {
                // Any other reference type is ignored, so the call does nothing for it.
                if (reference instanceof ReferBook_PubActivity) {
                    ((ReferBook_PubActivity) reference).existInMyFavorite();
                }

            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }

}
