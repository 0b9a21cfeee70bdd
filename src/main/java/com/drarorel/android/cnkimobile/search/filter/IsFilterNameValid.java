/*
 * Validity check that returns false for every input value.
 */
package com.drarorel.android.cnkimobile.search.filter;

public class IsFilterNameValid implements IisValidData
{

    @Override
    public boolean isValid(String value)
    {
        return false;
    }
}
