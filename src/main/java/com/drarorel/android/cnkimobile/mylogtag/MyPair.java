/*
 * Mutable key-value holder; TagListAdapter reads k as a tag's text and v as its checked flag.
 */
package com.drarorel.android.cnkimobile.mylogtag;

public class MyPair<K, V> {
    public K k;
    public V v;

    public MyPair(K k, V v) {
        this.k = k;
        this.v = v;
    }
}
