/*
 * Generic key-value map contract: put, remove, get, clear, and key and value containment checks.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

public interface ICnkiMap<K,V>{
    void put(K k,V v);
    void remove(K k);
    V get(K k);
    void clear();
    boolean containsKey(K k);
    boolean containsValue(V v);
}
