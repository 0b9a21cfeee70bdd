/*
 * Base presenter that holds its view through a weak reference, so the presenter does not keep the
 * view alive. attach sets the reference, dettach clears it, and get returns the view or null.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.interfaces.IPresent;

import java.lang.ref.WeakReference;

public abstract class Presenter<V> implements IPresent<V> {

    protected WeakReference<V> mRef;

    public Presenter() {

    }

    public void clear() {
    }

    public abstract void fetch();

    public abstract void fetch(int id);

    public void fetch(String interfac) {

    }

    public void fetch(String interfac, Object[] args) {
    }

    /**
     * Returns null unless a subclass overrides it; clear and the non-abstract fetch overloads do
     * nothing here.
     */
    public <T> T fetchRes(String interfac, Object[] args) {
        return null;
    }

    @Override
    public void attach(V v) {
        mRef = new WeakReference<>(v);
    }

    @Override
    public void dettach() {
        if (mRef != null) {
            mRef.clear();
            mRef = null;
        }

    }

    public V get() {
        return mRef != null ? mRef.get() : null;
    }
}
