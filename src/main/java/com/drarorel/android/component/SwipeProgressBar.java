package com.drarorel.android.component;

/* SKELETON-D */
public class SwipeProgressBar {
}
