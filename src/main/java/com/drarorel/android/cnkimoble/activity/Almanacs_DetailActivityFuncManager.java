/*
 * Maps a string key to a callback that calls existInMyFavorite on its target only when that target
 * is an Almanacs_DetailActivity. init fills the map, and getFunctionMap returns that same map
 * instance.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class Almanacs_DetailActivityFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap=new HashMap<>();

    @Override
    public void init(Object target) {
        // The key joins the target's toString with the method name written twice; a second init
        // with an equal toString replaces the entry instead of adding one.
        mFunctionMap.put(target.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object target, Object[] parameter) {
                if (target instanceof Almanacs_DetailActivity) {
                    ((Almanacs_DetailActivity) target).existInMyFavorite();
                }
            }
        });

    }


    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
