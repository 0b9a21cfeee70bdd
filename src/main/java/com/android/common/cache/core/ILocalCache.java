/*
 * Generic key-value cache contract with lookup, store, delete, clear and expiry check.
 */
package com.android.common.cache.core;

public interface ILocalCache<K, V> {
    V get(K key);

    void put(K key, V value);

    void clear();

    void delete(K key);

    boolean isExpire(K key);
}
