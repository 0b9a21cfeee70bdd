/*
 * Storage contract for books keyed by String: save, fetch one by key, fetch all as a CnkiTreeMap,
 * and delete by key or by item.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

public interface IBooksDao<T> {
    public void saveBook(T book);
    public T getBook(String key);
    public CnkiTreeMap<String,T> getAllBook();
    public void delete(String key);
    public void delete(T book);
}
