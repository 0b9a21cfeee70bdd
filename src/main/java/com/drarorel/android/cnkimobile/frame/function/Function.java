/*
 * Callback the executors run, given the job's object and its argument array.
 */
package com.drarorel.android.cnkimobile.frame.function;

public abstract class Function {
    public abstract void function(Object obj, Object[] args);
}
