/*
 * A named function bound to an outer object. FunctionManager stores it by getFuncName, and
 * unregister removes it when getOuter is the very object being unregistered.
 */
package com.drarorel.android.cnkimobile.frame.function;

public abstract class FunctionEx {
    private String mFunName;
    private Object mOuter;

    public FunctionEx(Object obj, String funcName) {
        mFunName = funcName;
        mOuter = obj;
    }

    public Object getOuter() {
        return mOuter;
    }


    public String getFuncName() {
        return mFunName;
    }


    public abstract <Result> Result runFunction(Object... args);
}
