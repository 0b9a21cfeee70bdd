/*
 * Supplies the dispatch table that maps string keys to Functions for AbsBaseFragmentSyncLocal
 * jobs. init adds one entry. Its key is the target's toString() followed by the method and task
 * names that sortBookByAddTime passes to addJob. Its Function casts the target and params[0] and
 * calls sortBookByAddTimeImp.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsBaseFragmentSyncLocalFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();

    @Override public void init(final Object o) {
        mFunctionMap.put(o.toString() + ".sortBookByAddTimeImp.sortBookByAddTimeImp",
                new Function() {

                    @Override public void function(Object t, Object[] params) {
                        // A target of any other type is ignored without error.
                        if (t instanceof AbsBaseFragmentSyncLocal) {
                            AbsBaseFragmentSyncLocal obj = (AbsBaseFragmentSyncLocal) t;
                            obj.sortBookByAddTimeImp((List<CnkiTreeMap<String, Object>>) params[0]);
                        }
                    }

                });
    }

    @Override public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
    
    
}
