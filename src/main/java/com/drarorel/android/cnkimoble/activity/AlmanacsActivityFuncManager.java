/*
 * Maps one key, made of the given object's toString plus the same two names afterinit passes to
 * CnkiTask, to a function that calls existInMyFavorite when its target is an AlmanacsActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class AlmanacsActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object object) {
        mFunctionMap.put(object.toString() + ".existInMyFavorite.existInMyFavorite",
                new Function() {
                    @Override
                    public void function(Object t, Object[] msgs) {
                        if (t instanceof AlmanacsActivity)
                            ((AlmanacsActivity) t).existInMyFavorite();
                    }
                });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
