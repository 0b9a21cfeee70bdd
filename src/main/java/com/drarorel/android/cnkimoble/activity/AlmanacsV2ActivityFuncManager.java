/*
 * Maps a string key to a callback that calls existInMyFavorite on its target only when that target
 * is an AlmanacsV2Activity. init fills the map, and getFunctionMap returns that same map instance.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class AlmanacsV2ActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap=new HashMap<>();

    @Override
    public void init(Object target) {
        // The key is the target's toString plus the two names that AlmanacsV2Activity.afterinit
        // passes to CnkiTask.addJob; a second init with an equal toString replaces the entry.
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object target, Object[] parameter) {
                if (target instanceof AlmanacsV2Activity) {
                    ((AlmanacsV2Activity) target).existInMyFavorite();
                }
            }
        });

    }


    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
