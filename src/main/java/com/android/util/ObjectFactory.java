/*
 * Creates empty HashMap, ArrayList and LinkedList instances whose type parameters are inferred
 * from the assignment target, so callers need not repeat them.
 */
package com.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 集合对象的创建入口，由调用处推断泛型。
 */
public class ObjectFactory {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<T>();
    }
}
