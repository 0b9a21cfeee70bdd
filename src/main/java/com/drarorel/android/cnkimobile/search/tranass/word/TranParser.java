/*
 * Two-step contract: call parser with an XML string, then read the built result through getObject.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

public interface TranParser<T> {

    void parser(String xml);
    T getObject();
}
