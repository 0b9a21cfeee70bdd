/*
 * Implemented by AbsHandlePrize: handlePrize loads the count and state, and onPrize submits.
 */
package com.drarorel.android.cnkimobile.detail;

public interface IhandlePrize {

    void handlePrize();

    void onPrize();
}
