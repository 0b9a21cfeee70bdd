/*
 * Supplies a name-to-function map so a queued job can be turned back into a call on a
 * CompatCnkiAccount.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class CompatCnkiAccountFuncManager implements IFunction {


    @Override
    public void init(Object obj) {
        // The key is the object's string form plus the two names syncClass passes to addJob;
        // changing either name in only one place would leave the key unmatched. Objects of other
        // types are ignored.
        mFunctionMap.put(obj.toString()+".syncClassImp.sycnClass", new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if(obj instanceof CompatCnkiAccount){
                    CompatCnkiAccount account=( CompatCnkiAccount)obj;
                    account.syncClassImp();
                }
            }
        });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }

    private final Map<String, Function> mFunctionMap=new HashMap<>();
}
