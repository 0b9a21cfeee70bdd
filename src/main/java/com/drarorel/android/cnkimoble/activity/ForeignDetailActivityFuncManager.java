/*
 * Maps one key to a callback that calls existInMyFavorite on its target when that target is a
 * ForeignDetailActivity, and does nothing for any other object.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class ForeignDetailActivityFuncManager implements IFunction {

    /**
     * Keys are the init argument's toString plus ".existInMyFavorite.existInMyFavorite"; for "ui"
     * the key is "ui.existInMyFavorite.existInMyFavorite", and a second init whose argument has
     * the same toString replaces the entry.
     */
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object wvUICallBackUtil) {
        mFunctionMap.put(wvUICallBackUtil.toString() + ".existInMyFavorite.existInMyFavorite", new Function() {
            @Override
            public void function(Object object, Object[] args) {
                if (object instanceof ForeignDetailActivity) {
                    ((ForeignDetailActivity) object).existInMyFavorite();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
