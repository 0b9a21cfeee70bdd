/*
 * Single-method contract that converts an item of type T from CAJ to PDF.
 */
package com.drarorel.android.cnkimobile.library.re;

public interface IConvertCaj2Pdf<T> {
    public void convertCaj2Pdf(T t);
}
