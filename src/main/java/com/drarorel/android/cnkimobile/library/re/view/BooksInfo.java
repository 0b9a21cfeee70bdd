/*
 * Declares an empty class with no fields or methods.
 */
package com.drarorel.android.cnkimobile.library.re.view;

public class BooksInfo {
}
