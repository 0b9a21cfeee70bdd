package com.drarorel.android.cnkimobile.library.re;

/* SKELETON-D */
public class MyPagerAdapter {
}
