package com.drarorel.android.cnkimobile.library.re.synclocal;

/* SKELETON-D */
public class SyncLocalViewPagerAdapter {
}
