/*
 * Handler that holds its referent only through a WeakReference, so queued messages do not keep it
 * reachable. getObject returns null once the referent is collected, or if null was passed in.
 */
package com.drarorel.android.cnkimobile.standard;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler{

    private WeakReference<T> mReference;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public WeakHandler(T referent) {
        super();
        if(null != referent){
            mReference = new WeakReference(referent);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public WeakHandler(T referent, HandlerThread handlerThread) {
        // The HandlerThread must already be started, otherwise getLooper returns null.
        super(handlerThread.getLooper());
        if(null != referent){
            mReference = new WeakReference(referent);
        }
    }

    public T getObject(){
        return (null == mReference)?null:mReference.get();
    }
}
