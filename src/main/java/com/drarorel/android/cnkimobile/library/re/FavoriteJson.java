/*
 * Empty class that declares no fields, methods or constructors of its own.
 */
package com.drarorel.android.cnkimobile.library.re;

public class FavoriteJson {
}
