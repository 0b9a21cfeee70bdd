/*
 * Single-method check of whether a string value is valid.
 */
package com.drarorel.android.cnkimobile.search.filter;

public interface IisValidData
{
    public boolean isValid(String value);
}
