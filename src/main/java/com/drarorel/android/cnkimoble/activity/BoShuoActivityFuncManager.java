/*
 * Maps one function key to code that runs the favorite check on a BoShuoActivity, so callers of
 * getFunctionMap can run it by key.
 */
package com.drarorel.android.cnkimoble.activity;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class BoShuoActivityFuncManager implements IFunction {

    /*方法映射*/
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override
    public void init(Object obj) {
        // The key is obj.toString() plus ".existInMyFavorite.existInMyFavorite"; because of the
        // instanceof check, any other source type does nothing.
        mFunctionMap.put(obj.toString() + ".existInMyFavorite" + ".existInMyFavorite",
                new Function() {
                    @Override
                    public void function(Object source, Object[] args) {
                        if (source instanceof BoShuoActivity) {
                            ((BoShuoActivity) source).existInMyFavorite();
                        }
                    }
                }
        );
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }

}
