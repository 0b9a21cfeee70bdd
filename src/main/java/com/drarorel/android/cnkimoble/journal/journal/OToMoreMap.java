/*
 * Keys and value lists sit in two parallel lists at the same index; a key is found with a linear
 * indexOf, so put gets slower as keys grow.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import java.util.ArrayList;
import java.util.List;

/**
 * A map from one key to several values that keeps its keys in the order they were first put.
 */
public class OToMoreMap<K, V> {

    private final List<K> mKeys = new ArrayList<K>();
    private final List<List<V>> mValues = new ArrayList<List<V>>();

    public void put(K key, V value) {
        // indexOf uses equals, so a null key is allowed. put(a,1), put(b,2), put(a,3) gives keys
        // [a,b] and values [[1,3],[2]].
        int index = mKeys.indexOf(key);
        if (index < 0) {
            mKeys.add(key);
            mValues.add(new ArrayList<V>());
            index = mKeys.size() - 1;
        }
        mValues.get(index).add(value);
    }

    public int getSize() {
        return mKeys.size();
    }

    public K getkey(int index) {
        return mKeys.get(index);
    }

    /**
     * Returns the stored list itself, so changes to it change the map.
     */
    public List<V> getvalue(int index) {
        return mValues.get(index);
    }
}
