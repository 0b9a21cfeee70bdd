package com.drarorel.android.cnkimobile.searchpattern;

/* SKELETON-D */
public class SearchPatternManager {
}
