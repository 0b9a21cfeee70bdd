package com.drarorel.android.epub3.webviewmaker;

/* SKELETON-D */
public class TextSelectionSupport {
}
