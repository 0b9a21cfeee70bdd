package com.drarorel.android.cajreader.pageview;

/* SKELETON-D */
public class LayoutObject {
}
