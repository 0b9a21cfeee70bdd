package com.drarorel.android.epub3;

/* SKELETON-D */
public interface ViewClick {
}
