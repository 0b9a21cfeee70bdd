/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.drarorel.android.cnkimoble.activity;

public class MapActivity {}
