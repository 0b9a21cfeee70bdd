/*
 * Saves one item per book directory, reads it back, deletes it by name or by item, and converts
 * items to and from JSON strings.
 */
package com.drarorel.android.cnkimobile.library.re;

import java.io.File;

public interface ILocalBook<T> {
    public void saveBook(File bookDir, T t);
    public T getBook(File bookDir);
    public void delete(File bookDir,String bookName);
    public void delete(File bookDir, T t);
    public String item2Json(T t);
    public T json2Item(String json);
}
