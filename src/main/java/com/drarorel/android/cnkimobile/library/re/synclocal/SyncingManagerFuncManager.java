/*
 * Maps job keys to the SyncingManager methods that carry them out. init builds three entries, each
 * keyed by the owner's string form followed by a job name and function name pair that
 * SyncingManager passes to addJob. Each function calls the matching method on the object it is
 * given.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class SyncingManagerFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap;

    public SyncingManagerFuncManager() {
        mFunctionMap = new HashMap<String, Function>();
    }

    @Override
    public void init(Object owner) {
        mFunctionMap.put(owner.toString() + ".doSyncAllImp.doSyncAllImp", new Function() {
            @Override
            public void function(Object object, Object[] objects) {
                // The instanceof check makes a call with any other target do nothing.
                if (object instanceof SyncingManager) {
                    ((SyncingManager) object).doSyncAllImp();
                }
            }
        });
        // The first element of objects is the item passed to doAddAndSync, which may be null for a
        // plain sync pass.
        mFunctionMap.put(owner.toString() + ".doSyncImp.doSync", new Function() {
            @Override
            public void function(Object object, Object[] objects) {
                if (object instanceof SyncingManager) {
                    ((SyncingManager) object)
                            .doSyncImp((CnkiTreeMap<String, Object>) objects[0]);
                }
            }
        });
        // The first element of objects is the output receiver passed to getData.
        mFunctionMap.put(owner.toString() + ".getDataImp.getDataImp", new Function() {
            @Override
            public void function(Object object, Object[] objects) {
                if (object instanceof SyncingManager) {
                    ((SyncingManager) object).getDataImp((SyncingManager.OnGetAllLocalBook) objects[0]);
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
