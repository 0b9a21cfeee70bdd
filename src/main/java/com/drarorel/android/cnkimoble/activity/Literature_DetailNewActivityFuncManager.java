/*
 * Builds the function table for the literature detail screen, with a single entry that forwards to
 * that activity's existInMyFavorite.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class Literature_DetailNewActivityFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();
    /**
     * 函数表初始化
     */
    @Override
    public void init(Object owner) {
        // Keys are prefixed with the owner's string form, so tables for different owners do not
        // collide; calling init again for the same owner replaces the entry.
        String pre = owner.toString();

        mFunctionMap.put(pre + "." + "existInMyFavorite." + "existInMyFavorite",
                new Function() {

                    @Override
                    public void function(Object owner, Object[] args) {
                        // The function acts only when its owner is a Literature_DetailNewActivity
                        // and does nothing for any other owner.
                        if (owner instanceof Literature_DetailNewActivity) {
                            Literature_DetailNewActivity activity = (Literature_DetailNewActivity) owner;
                            activity.existInMyFavorite();
                        }

                    }
                });
    }
    /**
     * 返回函数表
     */
    @Override
    public Map<String, Function> getFunctionMap() {
        // Returns the live map, which stays empty until init has run.
        return mFunctionMap;
    }
}
