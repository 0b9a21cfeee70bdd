/*
 * Generic contract that turns one string into a value of type T.
 */
package com.drarorel.android.cnkimobile.search.filter;

public interface IParser<T>
{
     public T parser(String date);
}
