package com.drarorel.android.cajreader;

/* SKELETON-D */
public class TextSearchResultItem {
}
