/*
 * Registers two named actions for a PersonFragment in a map that callers look up by key.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

public class PersonFragmentFuncManager implements IFunction {
    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object obj) {
        // Keys start with obj.toString(), so a caller must use the same object's string to find
        // them; calling init again with the same object replaces the entries.
        mFunctionMap.put(obj.toString() + ".initCnkiAccount.initCnkiAccount", new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                // The param array is ignored, and a receiver that is not a PersonFragment makes
                // the call do nothing.
                if(obj instanceof PersonFragment) {
                    ((PersonFragment) obj).initCnkiAccount();
                }
            }
        });

        mFunctionMap.put(obj.toString() + ".syncBook.syncBooks", new Function() {
            @Override
            public void function(Object obj, Object[] param) {
                if(obj instanceof PersonFragment) {
                    ((PersonFragment) obj).syncBook();
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
