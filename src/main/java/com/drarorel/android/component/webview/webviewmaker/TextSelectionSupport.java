package com.drarorel.android.component.webview.webviewmaker;

/* SKELETON-D */
public class TextSelectionSupport {
}
