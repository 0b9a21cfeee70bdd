package com.drarorel.android.customview;

/* SKELETON-D */
public class CustomLayout {
}
