/*
 * Generic contract with a single getter that returns a value of type T.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

public interface Iindex<T> {

	T getIndex();
}
