/*
 * Registers a single callable under a string key that other code looks up through getFunctionMap.
 * The key is the proxy's toString() followed by ".scanFileExist.scanFileExist". The function calls
 * scanFileExist only when the target is a HomeFragment.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class HomeFragmentFuncManager implements IFunction {
    /**
     * getFunctionMap returns this same map, and it stays empty until init has run.
     */
    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override
    public void init(Object oProxy) {
        mFunctionMap.put(oProxy.toString() + ".scanFileExist.scanFileExist", new Function() {
            @Override
            public void function(Object object, Object[] args) {
                // Objects of any other type are ignored without error.
                if (object instanceof HomeFragment) {
                    ((HomeFragment) object).scanFileExist();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
