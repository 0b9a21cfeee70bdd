/*
 * Maps a TipManager's getTips job to a Function so a queued job can run it. init stores one entry
 * keyed by the owner's toString plus ".getTips.getTips".
 */
package com.drarorel.android.cnkimobile.tip;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 类功能描述:TipManger功能管理对象
 */


public class TipManagerFuncManager implements IFunction {
    private final Map<String,Function> mFunctionMap = new HashMap<String,Function>();
    @Override
    public void init(Object owner) {
        mFunctionMap.put(owner.toString() + ".getTips.getTips",new Function(){

            @Override
            public void function(Object caller, Object[] args) {
                // Callers other than a TipManager are ignored; args[0] must be a String or null,
                // and null makes getTips read the asset.
                if(caller instanceof TipManager){
                    TipManager tipManager = (TipManager) caller;
                    tipManager.getTips((String) args[0]);
                }
            }
        });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap ;
    }
}
