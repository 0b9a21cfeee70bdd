package com.drarorel.android.cnkimobile.standard;

/**
 * Callback that receives the system pop menu in use and returns a result of type T.
 */
public interface ISystemPopMenuHandle<T> {

    /**
     * @param menu the system PopMenu in use
     */
    public T handleMenu(Object menu);
}
