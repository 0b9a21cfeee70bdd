package com.drarorel.android.cnkimobile.library.re;

/* SKELETON-D */
public class ShowShareDialog {
}
